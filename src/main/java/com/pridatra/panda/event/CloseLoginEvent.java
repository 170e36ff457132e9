package com.pridatra.panda.event;

/**
 * function: 关闭登录事件
 */
public class CloseLoginEvent {
}
