/*
 * Stand-in for com.huawei.ecs.echannel.common.MessageService of the maker's channel library (echannel),
 * written anew from s2s/ChannelManager: a service on the channel (type, name and, for a server, its address).
 */
package com.huawei.ecs.echannel.common;

public class MessageService {

	private final int serviceType;

	private final String name;

	private final String ip;

	private final int port;

	public MessageService(int serviceType, String name, String ip, int port) {
		this.serviceType = serviceType;
		this.name = name;
		this.ip = ip;
		this.port = port;
	}

	public MessageService(int serviceType, String name) {
		this(serviceType, name, null, 0);
	}

	public int getServiceType() {
		return serviceType;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MessageService)) {
			return false;
		}
		MessageService m = (MessageService) o;
		return serviceType == m.serviceType && port == m.port && eq(name, m.name) && eq(ip, m.ip);
	}

	private static boolean eq(String a, String b) {
		return null == a ? null == b : a.equals(b);
	}

	@Override
	public int hashCode() {
		return serviceType * 31 + port + (null == ip ? 0 : ip.hashCode()) + (null == name ? 0 : name.hashCode());
	}

	@Override
	public String toString() {
		return "MessageService[" + serviceType + "," + name + "," + ip + ":" + port + "]";
	}
}
