/*
 * Declares an empty public class; it holds no fields or methods.
 */
package com.pridatra.panda.util;

public class RxHelper {
}
