/*
 * Stand-in for com.huawei.ecs.service.entity.SysConfigEntity of the maker's service-data library,
 * written anew from its callers: data/cache/CommonCache.java.
 * One row of T_SYS_CONFIG: a system configuration item (name/value).
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_SYS_CONFIG")
public class SysConfigEntity {

	@Id
	@Column(name = "CONFIGNAME")
	private String configName;

	@Column(name = "CONFIGVALUE")
	private String configValue;

	public String getConfigName() {
		return configName;
	}

	public String getConfigValue() {
		return configValue;
	}
}
