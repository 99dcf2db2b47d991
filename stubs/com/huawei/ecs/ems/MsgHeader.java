/*
 * Stand-in for com.huawei.ecs.ems.MsgHeader of the maker's message service library (ems), written anew from
 * s2s/ChannelManager and s2s/ChannelPkgAgent: the header of a package. JSON coding (UTF-8):
 * {"sourceUser":"...","targetUser":"...","needPush":true|false}.
 */
package com.huawei.ecs.ems;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSONObject;

public class MsgHeader {

	private String sourceUser;

	private String targetUser;

	public boolean needPush_ = false;

	public MsgHeader() {
	}

	public MsgHeader(String sourceUser, String targetUser) {
		this.sourceUser = sourceUser;
		this.targetUser = targetUser;
	}

	public String getSourceUser() {
		return sourceUser;
	}

	public String getTargetUser() {
		return targetUser;
	}

	public byte[] encode(Protocol protocol) {
		JSONObject o = new JSONObject();
		o.put("sourceUser", sourceUser);
		o.put("targetUser", targetUser);
		o.put("needPush", needPush_);
		return o.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	public void decode(Protocol protocol, byte[] head) {
		if (Protocol.JSON != protocol || null == head || head.length == 0) {
			return;
		}
		JSONObject o = JSONObject.parseObject(new String(head, StandardCharsets.UTF_8));
		if (null != o) {
			sourceUser = o.getString("sourceUser");
			targetUser = o.getString("targetUser");
			needPush_ = Boolean.TRUE.equals(o.getBoolean("needPush"));
		}
	}

	@Override
	public String toString() {
		return "MsgHeader[source=" + sourceUser + ", target=" + targetUser + ", needPush=" + needPush_ + "]";
	}
}
