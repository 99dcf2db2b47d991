/*
 * Stand-in for com.huawei.ecs.echannel.common.ChannelMsgAgent of the maker's channel library (echannel),
 * written anew from s2s/ChannelManager: the message agent of a connector, holding its callback factory.
 */
package com.huawei.ecs.echannel.common;

import com.huawei.ecs.ems.DefaultMsgCallbackFactory;

public class ChannelMsgAgent {

	private final DefaultMsgCallbackFactory callbackFactory;

	public ChannelMsgAgent(DefaultMsgCallbackFactory callbackFactory) {
		this.callbackFactory = callbackFactory;
	}

	public DefaultMsgCallbackFactory getCallbackFactory() {
		return callbackFactory;
	}
}
