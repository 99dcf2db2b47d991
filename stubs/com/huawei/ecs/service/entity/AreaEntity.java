/*
 * Stand-in for com.huawei.ecs.service.entity.AreaEntity of the maker's service-data library,
 * written anew from its callers: data/cache/SoftCoAreaAddrCache.java.
 * One row of T_AREA: a softswitch area (local station) and its number.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_AREA")
public class AreaEntity {

	@Id
	@Column(name = "AREAID")
	private Long areaID;

	@Column(name = "AREANAME")
	private String areaName;

	@Column(name = "AREANO")
	private String areaNo;

	public Long getAreaID() {
		return areaID;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAreaNo() {
		return areaNo;
	}
}
