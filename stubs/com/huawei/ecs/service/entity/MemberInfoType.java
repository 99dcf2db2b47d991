/*
 * Stand-in for com.huawei.ecs.service.entity.MemberInfoType of the maker's service-data library,
 * written anew from its callers: data/cache/CommonCache.java.
 * One row of T_MEMBER_INFO_TYPE: the visibility type of a member information field.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_MEMBER_INFO_TYPE")
public class MemberInfoType {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "SINFOTYPE")
	private String sinfoType;

	@Column(name = "SMEMBERINFO")
	private String smemberInfo;

	public String getSinfoType() {
		return sinfoType;
	}

	public String getSmemberInfo() {
		return smemberInfo;
	}
}
