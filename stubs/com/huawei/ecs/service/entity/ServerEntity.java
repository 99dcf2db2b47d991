/*
 * Stand-in for com.huawei.ecs.service.entity.ServerEntity of the maker's service-data library,
 * written anew from its callers: data/cache/ServerAddrCache.java, data/userdata/process/DataConvert.java.
 * One row of T_SERVER: a server of the system by type (SERVERTYPE "0" IM server, "1" IM group server...), group (production/alpha/beta) and node.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_SERVER")
public class ServerEntity {

	@Id
	@Column(name = "SERVERID")
	private Long serverID;

	@Column(name = "SERVERNAME")
	private String serverName;

	@Column(name = "SERVERTYPE")
	private String serverType;

	@Column(name = "SERVERGROUP")
	private String serverGroup;

	@Column(name = "NODEID")
	private Long nodeID;

	@Column(name = "GUID")
	private String guID;

	@Column(name = "DEFAULTADDR")
	private String defaultAddr;

	@Column(name = "PWD")
	private String pwd;

	@Column(name = "SALT")
	private String salt;

	public Long getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public String getServerGroup() {
		return serverGroup;
	}

	public String getGuID() {
		return guID;
	}

	public String getDefaultAddr() {
		return defaultAddr;
	}

	public String getPwd() {
		return pwd;
	}

	public String getSalt() {
		return salt;
	}
}
