/*
 * Stand-in for com.huawei.ecs.message.bean.P2PMsgBean of the maker's message library, written from its callers
 * (imserver/roaming/P2PMsgHandler.java, P2PMsgInsertHandler.java): a point-to-point message queued for the roaming tables.
 */
package com.huawei.ecs.message.bean;

public class P2PMsgBean {

	private String sender;

	private final String msgContent;

	private final int compressed;

	private final byte msgCode;

	private final long utc;

	private final long msgId;

	private String receiver;

	private final boolean offLine;

	private final String msgContentStr;

	private final boolean insertSenderTable;

	private final byte contentTypeForMobile;

	/**
	 * @param msgContent Base64 of the encoded message
	 * @param compressed 1 when msgContentStr is gzip+Base64 of msgContent
	 * @param msgCode message code (5 chat, 22 SMS, 105 chat file/special, 25, 29, 32 notices)
	 * @param insertSenderTable true: copy for the sender's own history (sender and receiver are swapped on insert)
	 */
	public P2PMsgBean(String sender, String msgContent, int compressed, byte msgCode, long utc, long msgId,
			String receiver, boolean offLine, String msgContentStr, boolean needToSetRead, boolean insertSenderTable,
			byte contentTypeForMobile) {
		this.sender = sender;
		this.msgContent = msgContent;
		this.compressed = compressed;
		this.msgCode = msgCode;
		this.utc = utc;
		this.msgId = msgId;
		this.receiver = receiver;
		this.offLine = offLine;
		this.msgContentStr = msgContentStr;
		this.insertSenderTable = insertSenderTable;
		this.contentTypeForMobile = contentTypeForMobile;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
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

	public boolean isOffLine() {
		return offLine;
	}

	public String getMsgContentStr() {
		return msgContentStr;
	}

	public boolean isInsertSenderTable() {
		return insertSenderTable;
	}

	public byte getContentTypeForMobile() {
		return contentTypeForMobile;
	}
}
