/*
 * Stand-in for com.huawei.ecs.message.bean.ChatBean of the maker's message library, written from its callers
 * (imserver/roaming/SetReadHandler.java): a set-read request queued to SetReadInsertHandler.
 */
package com.huawei.ecs.message.bean;

public class ChatBean {

	private final String origin;

	private final String target;

	private final long chatID;

	private final String groupID;

	private final byte flag;

	/**
	 * @param origin sender of the read message (peer)
	 * @param target reader
	 * @param chatID message id read up to
	 * @param groupID group id (group chats)
	 * @param flag chat flag: 0 p2p, 2/6 group, 4 SMS, 5/10 system notice
	 * @param content message content (not stored)
	 */
	public ChatBean(String origin, String target, long chatID, String groupID, byte flag, String content) {
		this.origin = origin;
		this.target = target;
		this.chatID = chatID;
		this.groupID = groupID;
		this.flag = flag;
	}

	public String getOrigin() {
		return origin;
	}

	public String getTarget() {
		return target;
	}

	public long getChatID() {
		return chatID;
	}

	public String getGroupID() {
		return groupID;
	}

	public byte getFlag() {
		return flag;
	}
}
