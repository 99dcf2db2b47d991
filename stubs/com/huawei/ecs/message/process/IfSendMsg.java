/*
 * Stand-in for com.huawei.ecs.message.process.IfSendMsg of the maker's message library, written from its callers
 * (data/Data.java, data/IfData.java only pass it through to the unread-message queries; no method is called).
 */
package com.huawei.ecs.message.process;

public interface IfSendMsg {
}
