/*
 * Part of the stand-in for the maker's message library (com.huawei.ecs.message.bean), written anew: the fields that
 * GroupMsgBean and P2PMsgBean share (a message queued for the roaming tables, read by their insert handlers).
 */
package com.huawei.ecs.message.bean;

public abstract class RoamingMsgBean {

	protected String sender;

	private final String msgContent;

	private final int compressed;

	private final byte msgCode;

	private final long utc;

	private final long msgId;

	private String receiver;

	private final boolean offLine;

	private final String msgContentStr;

	private final byte contentTypeForMobile;

	/**
	 * @param msgContent Base64 of the encoded message
	 * @param compressed 1 when msgContentStr is gzip+Base64 of msgContent
	 * @param msgContentStr content to store in MSGCONTENTSTR
	 */
	protected RoamingMsgBean(String sender, String msgContent, int compressed, byte msgCode, long utc, long msgId,
			String receiver, boolean offLine, String msgContentStr, byte contentTypeForMobile) {
		this.sender = sender;
		this.msgContent = msgContent;
		this.compressed = compressed;
		this.msgCode = msgCode;
		this.utc = utc;
		this.msgId = msgId;
		this.receiver = receiver;
		this.offLine = offLine;
		this.msgContentStr = msgContentStr;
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

	public boolean isOffLine() {
		return offLine;
	}

	public String getMsgContentStr() {
		return msgContentStr;
	}

	public byte getContentTypeForMobile() {
		return contentTypeForMobile;
	}
}
