package imserver;

import java.net.SocketAddress;

/**
 * 服务器项：一台服务器的名称、地址与分组（由数据库的服务器配置 data.ServerData 生成，另含收发地址）
 * 
 * equals/hashCode 以 name + ip + port 为准（同 data.ServerData），字段为 null 时亦可比较。
 */
public class ServerItem {
	public String name;

	public long serverID = Integer.MIN_VALUE;

	public String ip;

	public int port;

	/** 客户端地址 ip:port */
	public SocketAddress addr;

	/** 服务器间转发地址 ip:RelayPort */
	public SocketAddress relayAddr;

	/** 应用服务器接入地址 ip:EquipPort */
	public SocketAddress equipAddr;

	public String pwd;

	/** production | alpha | beta */
	public String serverGroup;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ServerItem)) {
			return false;
		}
		ServerItem other = (ServerItem) obj;
		return port == other.port && same(name, other.name) && same(ip, other.ip);
	}

	@Override
	public int hashCode() {
		return (String.valueOf(name) + ip + port).hashCode();
	}

	private static boolean same(String a, String b) {
		return null == a ? null == b : a.equals(b);
	}

	@Override
	public String toString() {
		return "ServerItem[name=" + name + ", serverID=" + serverID + ", ip=" + ip + ", port=" + port
				+ ", serverGroup=" + serverGroup + "]";
	}
}
