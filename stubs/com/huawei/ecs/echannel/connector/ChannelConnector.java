/*
 * Stand-in for com.huawei.ecs.echannel.connector.ChannelConnector of the maker's channel library (echannel),
 * written anew from s2s/ChannelManager: a Guava service keeping one TCP channel to each server service
 * (reconnecting every 10 s while it is connected), handing received packages to the PkgAgent.
 * After connecting it sends a hello control frame (message id 0, header source = local service name,
 * target = server name); with heart beat it sends the same frame every 30 s.
 */
package com.huawei.ecs.echannel.connector;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import com.google.common.util.concurrent.AbstractIdleService;
import com.huawei.ecs.echannel.common.Channel;
import com.huawei.ecs.echannel.common.ChannelMsgAgent;
import com.huawei.ecs.echannel.common.MessageService;
import com.huawei.ecs.echannel.common.Package;
import com.huawei.ecs.echannel.common.PkgAgent;
import com.huawei.ecs.ems.MsgHeader;
import com.huawei.ecs.ems.Protocol;

public class ChannelConnector extends AbstractIdleService {

	private static final Logger LOGGER = Logger.getLogger(ChannelConnector.class);

	private static final int CONNECT_TIMEOUT_MS = 5000;

	private static final long RETRY_MS = 10000L;

	private static final long HEART_BEAT_S = 30L;

	private final MessageService localService;

	private final List<MessageService> serverServices;

	private final PkgAgent pkgAgent;

	private final ChannelMsgAgent msgAgent;

	private final boolean needHeartBeat;

	private final Map<MessageService, Link> links = new ConcurrentHashMap<MessageService, Link>();

	private final Random random = new Random();

	private ScheduledExecutorService heartBeat = null;

	ChannelConnector(MessageService localService, List<MessageService> serverServices, PkgAgent pkgAgent,
			ChannelMsgAgent msgAgent, boolean needHeartBeat) {
		this.localService = localService;
		this.serverServices = serverServices;
		this.pkgAgent = pkgAgent;
		this.msgAgent = msgAgent;
		this.needHeartBeat = needHeartBeat;
	}

	public ChannelMsgAgent getMsgAgent() {
		return msgAgent;
	}

	@Override
	protected void startUp() {
		for (MessageService s : serverServices) {
			connect(s);
		}
		if (needHeartBeat) {
			heartBeat = Executors.newSingleThreadScheduledExecutor();
			heartBeat.scheduleWithFixedDelay(new Runnable() {
				public void run() {
					for (Link l : links.values()) {
						l.sendControl();
					}
				}
			}, HEART_BEAT_S, HEART_BEAT_S, TimeUnit.SECONDS);
		}
	}

	@Override
	protected void shutDown() {
		if (null != heartBeat) {
			heartBeat.shutdownNow();
		}
		for (MessageService s : new ArrayList<MessageService>(links.keySet())) {
			disconnect(s);
		}
	}

	public void connect(MessageService service) {
		Link l = new Link(service);
		if (null == links.putIfAbsent(service, l)) {
			Thread t = new Thread(l, "echannel-" + service.getName());
			t.setDaemon(true);
			t.start();
		}
	}

	public void disconnect(MessageService service) {
		Link l = links.remove(service);
		if (null != l) {
			l.close();
		}
	}

	/** @return a connected channel to a service of this type, null if there is none */
	public Channel getChannelByRandom(int serviceType) {
		List<Channel> channels = new ArrayList<Channel>();
		for (Link l : links.values()) {
			Channel c = l.channel;
			if (null != c && l.service.getServiceType() == serviceType) {
				channels.add(c);
			}
		}
		return channels.isEmpty() ? null : channels.get(random.nextInt(channels.size()));
	}

	private final class Link implements Runnable {

		final MessageService service;

		volatile boolean active = true;

		volatile Channel channel = null;

		Link(MessageService service) {
			this.service = service;
		}

		void sendControl() {
			Channel c = channel;
			if (null != c) {
				c.sendPkg(Protocol.JSON, new MsgHeader(null == localService ? null : localService.getName(),
						service.getName()), new Package(0L, Channel.CONTROL_MSG_ID, null));
			}
		}

		public void run() {
			while (active) {
				Socket socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(service.getIp(), service.getPort()), CONNECT_TIMEOUT_MS);
					Channel c = new Channel(service, socket);
					channel = c;
					sendControl();
					LOGGER.info("channel connected: " + service);
					c.receive(pkgAgent);
				} catch (IOException e) {
					if (active) {
						LOGGER.warn("channel to " + service + " down: " + e);
					}
				} finally {
					channel = null;
					try {
						socket.close();
					} catch (IOException ignored) {
					}
				}
				if (active) {
					try {
						Thread.sleep(RETRY_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}

		void close() {
			active = false;
			Channel c = channel;
			if (null != c) {
				c.close();
			}
		}
	}
}
