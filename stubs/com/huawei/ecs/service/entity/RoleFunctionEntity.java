/*
 * Stand-in for com.huawei.ecs.service.entity.RoleFunctionEntity of the maker's service-data library,
 * written anew from its callers: data/cache/CommonCache.java.
 * One row of T_ROLE_FUNCTION: a function granted to a role.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_ROLE_FUNCTION")
public class RoleFunctionEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "ROLEID")
	private Long roleID;

	@Column(name = "FUNCTIONID")
	private Long functionID;

	public Long getRoleID() {
		return roleID;
	}

	public Long getFunctionID() {
		return functionID;
	}
}
