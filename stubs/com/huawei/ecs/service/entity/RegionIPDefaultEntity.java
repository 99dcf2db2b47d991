/*
 * Stand-in for com.huawei.ecs.service.entity.RegionIPDefaultEntity of the maker's service-data library,
 * written anew from its callers: data/cache/ServerAddrCache.java.
 * One row of T_REGION_IP_DEFAULT: an IP range (dotted IPv4) of the local network.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_REGION_IP_DEFAULT")
public class RegionIPDefaultEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "STARTIP")
	private String startIP;

	@Column(name = "ENDIP")
	private String endIP;

	public String getStartIP() {
		return startIP;
	}

	public String getEndIP() {
		return endIP;
	}
}
