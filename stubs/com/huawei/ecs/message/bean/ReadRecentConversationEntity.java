/*
 * Stand-in for com.huawei.ecs.message.bean.ReadRecentConversationEntity of the maker's message library, written from
 * its callers (message/Chat.java, imserver/roaming/SetRecentConversationRead*.java): a recent conversation read up to a message.
 */
package com.huawei.ecs.message.bean;

public class ReadRecentConversationEntity {

	private final String fromId;

	private final String toId;

	private final Long msgId;

	private final byte msgType;

	/**
	 * @param fromId the reader
	 * @param toId the peer account or group id
	 * @param msgType 0 p2p, 1 group
	 */
	public ReadRecentConversationEntity(String fromId, String toId, long msgId, byte msgType) {
		this.fromId = fromId;
		this.toId = toId;
		this.msgId = msgId;
		this.msgType = msgType;
	}

	public String getFromId() {
		return fromId;
	}

	public String getToId() {
		return toId;
	}

	public Long getMsgId() {
		return msgId;
	}

	public byte getMsgType() {
		return msgType;
	}
}
