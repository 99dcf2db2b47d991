/*
 * Stand-in for com.huawei.ecs.message.bean.GroupMsgBean of the maker's message library, written from its callers
 * (imserver/roaming/GroupMsgHandler.java): a group message queued to GroupMsgContentInsertHandler / GroupMsgInsertHandler.
 */
package com.huawei.ecs.message.bean;

public class GroupMsgBean {

	private final String sender;

	private final String msgContent;

	private final int compressed;

	private final byte msgCode;

	private final long utc;

	private final long msgId;

	private String receiver;

	private final long groupId;

	private final boolean offLine;

	private final String msgContentStr;

	private final boolean needToSetRead;

	private final byte contentTypeForMobile;

	/**
	 * @param msgContent Base64 of the encoded message
	 * @param compressed 1 when msgContentStr is gzip+Base64 of msgContent
	 * @param msgContentStr content to store in MSGCONTENTSTR
	 */
	public GroupMsgBean(String sender, String msgContent, int compressed, byte msgCode, long utc, long msgId,
			String receiver, long groupId, boolean offLine, String msgContentStr, boolean needToSetRead,
			boolean insertSenderTable, byte contentTypeForMobile) {
		this.sender = sender;
		this.msgContent = msgContent;
		this.compressed = compressed;
		this.msgCode = msgCode;
		this.utc = utc;
		this.msgId = msgId;
		this.receiver = receiver;
		this.groupId = groupId;
		this.offLine = offLine;
		this.msgContentStr = msgContentStr;
		this.needToSetRead = needToSetRead;
		this.contentTypeForMobile = contentTypeForMobile;
	}

	public String getSender() {
		return sender;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public int getCompressed() {
		return compressed;
	}

	public byte getMsgCode() {
		return msgCode;
	}

	public long getUtc() {
		return utc;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public long getGroupId() {
		return groupId;
	}

	public boolean isOffLine() {
		return offLine;
	}

	public String getMsgContentStr() {
		return msgContentStr;
	}

	public boolean isNeedToSetRead() {
		return needToSetRead;
	}

	public byte getContentTypeForMobile() {
		return contentTypeForMobile;
	}
}
