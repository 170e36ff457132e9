package com.pridatra.panda.event;

/**
 * function: 提现信息修改事件
 */
public class WithDrawInfoModifyEvent {
}
