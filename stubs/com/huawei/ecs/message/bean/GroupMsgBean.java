/*
 * Stand-in for com.huawei.ecs.message.bean.GroupMsgBean of the maker's message library, written from its callers
 * (imserver/roaming/GroupMsgHandler.java): a group message queued to GroupMsgContentInsertHandler / GroupMsgInsertHandler.
 */
package com.huawei.ecs.message.bean;

public class GroupMsgBean extends RoamingMsgBean {

	private final long groupId;

	private final boolean needToSetRead;

	public GroupMsgBean(String sender, String msgContent, int compressed, byte msgCode, long utc, long msgId,
			String receiver, long groupId, boolean offLine, String msgContentStr, boolean needToSetRead,
			boolean insertSenderTable, byte contentTypeForMobile) {
		super(sender, msgContent, compressed, msgCode, utc, msgId, receiver, offLine, msgContentStr, contentTypeForMobile);
		this.groupId = groupId;
		this.needToSetRead = needToSetRead;
	}

	public long getGroupId() {
		return groupId;
	}

	public boolean isNeedToSetRead() {
		return needToSetRead;
	}
}
