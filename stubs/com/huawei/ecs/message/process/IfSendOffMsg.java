/*
 * Stand-in for com.huawei.ecs.message.process.IfSendOffMsg of the maker's message library, written from its callers
 * (implemented by imserver/UserManager.java; called by the roaming writer threads once a message is stored).
 */
package com.huawei.ecs.message.process;

public interface IfSendOffMsg {

	/**
	 * @param target receiver account
	 * @param msgContent Base64 of the encoded message
	 */
	void sendOffMsg(String target, String msgContent);
}
