/*
 * Stand-in for com.huawei.ecs.message.bean.P2PMsgBean of the maker's message library, written from its callers
 * (imserver/roaming/P2PMsgHandler.java, P2PMsgInsertHandler.java): a point-to-point message queued for the roaming tables.
 */
package com.huawei.ecs.message.bean;

public class P2PMsgBean extends RoamingMsgBean {

	private final boolean insertSenderTable;

	/**
	 * @param msgCode message code (5 chat, 22 SMS, 105 chat file/special, 25, 29, 32 notices)
	 * @param insertSenderTable true: copy for the sender's own history (sender and receiver are swapped on insert)
	 */
	public P2PMsgBean(String sender, String msgContent, int compressed, byte msgCode, long utc, long msgId,
			String receiver, boolean offLine, String msgContentStr, boolean needToSetRead, boolean insertSenderTable,
			byte contentTypeForMobile) {
		super(sender, msgContent, compressed, msgCode, utc, msgId, receiver, offLine, msgContentStr, contentTypeForMobile);
		this.insertSenderTable = insertSenderTable;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public boolean isInsertSenderTable() {
		return insertSenderTable;
	}
}
