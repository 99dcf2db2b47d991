/*
 * Stand-in for com.huawei.ecs.echannel.connector.ChannelConnectorBuilder of the maker's channel library
 * (echannel), written anew from s2s/ChannelManager (method names as called there, wtithMsgAgent included).
 */
package com.huawei.ecs.echannel.connector;

import java.util.ArrayList;
import java.util.List;

import com.huawei.ecs.echannel.common.ChannelMsgAgent;
import com.huawei.ecs.echannel.common.MessageService;
import com.huawei.ecs.echannel.common.PkgAgent;

public class ChannelConnectorBuilder {

	private MessageService localService;

	private List<MessageService> serverServices = new ArrayList<MessageService>();

	private PkgAgent pkgAgent;

	private ChannelMsgAgent msgAgent;

	private boolean needHeartBeat = false;

	private ChannelConnectorBuilder() {
	}

	public static ChannelConnectorBuilder create() {
		return new ChannelConnectorBuilder();
	}

	public ChannelConnectorBuilder withLocalService(MessageService service) {
		this.localService = service;
		return this;
	}

	public ChannelConnectorBuilder withServerServices(List<MessageService> services) {
		this.serverServices = new ArrayList<MessageService>(services);
		return this;
	}

	public ChannelConnectorBuilder withPkgAgent(PkgAgent agent) {
		this.pkgAgent = agent;
		return this;
	}

	public ChannelConnectorBuilder wtithMsgAgent(ChannelMsgAgent agent) {
		this.msgAgent = agent;
		return this;
	}

	public ChannelConnectorBuilder setNeedHeartBeat(boolean needHeartBeat) {
		this.needHeartBeat = needHeartBeat;
		return this;
	}

	public ChannelConnector build() {
		return new ChannelConnector(localService, serverServices, pkgAgent, msgAgent, needHeartBeat);
	}
}
