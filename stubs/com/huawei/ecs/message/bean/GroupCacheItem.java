/*
 * Stand-in for com.huawei.ecs.message.bean.GroupCacheItem of the maker's message library, written from its callers
 * (data/Data.java, data/cache/UserIMGroupFriendInfoCache.java, imserver/UserSession.java, redis/*):
 * a group of a user with the first message id the user may see and the server group. Kept in Redis (serializable).
 */
package com.huawei.ecs.message.bean;

import java.io.Serializable;

public class GroupCacheItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;

	private Long initMsgId;

	private String serverGroup;

	public GroupCacheItem(String groupId, long initMsgId, String serverGroup) {
		this.groupId = groupId;
		this.initMsgId = initMsgId;
		this.serverGroup = serverGroup;
	}

	public String getGroupId() {
		return groupId;
	}

	public Long getInitMsgId() {
		return initMsgId;
	}

	public String getServerGroup() {
		return serverGroup;
	}
}
