/*
 * Stand-in for com.huawei.ecs.service.entity.RegionEntity of the maker's service-data library,
 * written anew from its callers: data/cache/ServerAddrCache.java, data/cache/CommonCache.java.
 * One row of T_REGION: a network region, its role and whether its users go through the tunnel.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_REGION")
public class RegionEntity {

	@Id
	@Column(name = "REGIONID")
	private Long regionID;

	@Column(name = "NAME")
	private String name;

	@Column(name = "ISDEFAULT")
	private String isDefault;

	@Column(name = "ROLEID")
	private Long roleID;

	@Column(name = "SECURITYLEVEL")
	private String securityLevel;

	@Column(name = "USERTUNNEL")
	private String userTunnel;

	public Long getRegionID() {
		return regionID;
	}

	public String getName() {
		return name;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public Long getRoleID() {
		return roleID;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public String getUserTunnel() {
		return userTunnel;
	}
}
