/*
 * Stand-in for com.huawei.ecs.service.entity.ServerAddrEntity of the maker's service-data library,
 * written anew from its callers: data/cache/ServerAddrCache.java.
 * One row of T_SERVER_ADDR: the address ("ip:port") of a T_SERVER server as seen from a region.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_SERVER_ADDR")
public class ServerAddrEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "SERVERID")
	private Long serverID;

	@Column(name = "REGIONID")
	private Long regionID;

	@Column(name = "ADDR")
	private String addr;

	public Long getServerID() {
		return serverID;
	}

	public Long getRegionID() {
		return regionID;
	}

	public String getAddr() {
		return addr;
	}
}
