/*
 * Stand-in for com.huawei.ecs.service.entity.ComponentParamEntity of the maker's service-data library,
 * written anew from its callers: data/cache/CommonCache.java, data/userdata/process/DataConvert.java.
 * One row of T_COMPONENT_PARAM: a key/value parameter of a component.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_COMPONENT_PARAM")
public class ComponentParamEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "COMPONENTID")
	private Long componentID;

	@Column(name = "PROGID")
	private String progID;

	@Column(name = "PARAMKEY")
	private String key;

	@Column(name = "PARAMVALUE")
	private String value;

	public Long getComponentID() {
		return componentID;
	}

	public String getProgID() {
		return progID;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
