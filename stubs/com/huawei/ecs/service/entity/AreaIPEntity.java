/*
 * Stand-in for com.huawei.ecs.service.entity.AreaIPEntity of the maker's service-data library,
 * written anew from its callers: data/cache/SoftCoAreaAddrCache.java.
 * One row of T_AREA_IP: an IP range (dotted IPv4 addresses) of an area.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_AREA_IP")
public class AreaIPEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "AREAID")
	private Long areaID;

	@Column(name = "STARTIP")
	private String startIP;

	@Column(name = "ENDIP")
	private String endIP;

	public Long getAreaID() {
		return areaID;
	}

	public String getStartIP() {
		return startIP;
	}

	public String getEndIP() {
		return endIP;
	}
}
