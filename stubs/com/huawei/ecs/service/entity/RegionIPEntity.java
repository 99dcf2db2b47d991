/*
 * Stand-in for com.huawei.ecs.service.entity.RegionIPEntity of the maker's service-data library,
 * written anew from its callers: data/cache/ServerAddrCache.java.
 * One row of T_REGION_IP: an IP range (dotted IPv4) of a region.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_REGION_IP")
public class RegionIPEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "REGIONID")
	private Long regionID;

	@Column(name = "STARTIP")
	private String startIP;

	@Column(name = "ENDIP")
	private String endIP;

	public Long getRegionID() {
		return regionID;
	}

	public String getStartIP() {
		return startIP;
	}

	public String getEndIP() {
		return endIP;
	}
}
