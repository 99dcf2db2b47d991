/*
 * Stand-in for com.huawei.ecs.service.entity.RegionCtrlEntity of the maker's service-data library,
 * written anew from its callers: data/cache/ServerAddrCache.java, data/userdata/process/DataConvert.java.
 * One row of T_REGION_CTRL: a restriction of a function (33 chat, 66 file transfer...) between two regions; AUTHFLAG "2" both ways, "3" reverse, "4" forward.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_REGION_CTRL")
public class RegionCtrlEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "SRCREGIONID")
	private Long srcRegionID;

	@Column(name = "DESTREGIONID")
	private Long destRegionID;

	@Column(name = "FUNCTIONID")
	private Long functionID;

	@Column(name = "AUTHFLAG")
	private String authFlag;

	public Long getSrcRegionID() {
		return srcRegionID;
	}

	public Long getDestRegionID() {
		return destRegionID;
	}

	public Long getFunctionID() {
		return functionID;
	}

	public String getAuthFlag() {
		return authFlag;
	}
}
