/*
 * Stand-in for com.huawei.ecs.ems.MsgId of the maker's message service library (ems), written anew from
 * s2s/ChannelPkgAgent: a message id = send type (high byte, SendType ordinal) + message number (low 24 bits).
 */
package com.huawei.ecs.ems;

public class MsgId {

	private final int msgId;

	public MsgId(int msgId) {
		this.msgId = msgId;
	}

	/** @return the send type, null if the high byte is not one */
	public SendType getSendType() {
		int t = (msgId >>> 24) & 0xFF;
		return t < SendType.values().length ? SendType.values()[t] : null;
	}

	@Override
	public String toString() {
		return "MsgId[" + getSendType() + "," + (msgId & 0xFFFFFF) + "]";
	}
}
