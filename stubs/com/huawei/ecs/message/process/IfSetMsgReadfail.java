/*
 * Stand-in for com.huawei.ecs.message.process.IfSetMsgReadfail of the maker's message library, written from its callers
 * (implemented by imserver.SetMsgReadFailCheck; called once a message is stored, to replay a set-read that came first).
 */
package com.huawei.ecs.message.process;

public interface IfSetMsgReadfail {

	void reSetMsgRead(long msgId);
}
