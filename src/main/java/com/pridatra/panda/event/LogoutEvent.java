/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.pridatra.panda.event;

public class LogoutEvent {
}
