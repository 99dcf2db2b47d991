/*
 * Stand-in for com.huawei.ecs.message.bean.UnReadChatListBean of the maker's message library, written from its callers
 * (data/Data.java, data/IfData.java): one conversation with unread messages.
 */
package com.huawei.ecs.message.bean;

public class UnReadChatListBean {

	private final String chatId;

	private final byte msgType;

	private final int unReadCount;

	private final long lastMsgId;

	/**
	 * @param chatId peer account, group id or system sender
	 * @param msgType 0 p2p, 1 group, 2 SMS, 3 system
	 */
	public UnReadChatListBean(String chatId, byte msgType, int unReadCount, long lastMsgId) {
		this.chatId = chatId;
		this.msgType = msgType;
		this.unReadCount = unReadCount;
		this.lastMsgId = lastMsgId;
	}

	public String getChatId() {
		return chatId;
	}

	public byte getMsgType() {
		return msgType;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public long getLastMsgId() {
		return lastMsgId;
	}
}
