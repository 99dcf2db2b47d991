/*
 * Stand-in for com.huawei.ecs.service.entity.HotlineGroupEntity of the maker's service-data library,
 * written anew from its callers: data/cache/CommonCache.java, data/userdata/process/DataConvert.java.
 * One row of T_HOTLINE_GROUP: a skill group of a hotline, per language.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_HOTLINE_GROUP")
public class HotlineGroupEntity {

	@Id
	@Column(name = "HOTLINEGROUPID")
	private long hotlineGroupId;

	@Column(name = "HOTLINEID")
	private long hotlineId;

	@Column(name = "HOTLINEGROUPNAME")
	private String hotlineGroupName;

	@Column(name = "DESCRIPTION")
	private String description;

	@Column(name = "LANGUAGE")
	private String language;

	@Column(name = "SERVICEWELCOME")
	private String serviceWelcome;

	@Column(name = "MAXCOUNT")
	private long maxCount;

	@Column(name = "POLICY")
	private long policy;

	public long getHotlineGroupId() {
		return hotlineGroupId;
	}

	public String getHotlineGroupName() {
		return hotlineGroupName;
	}

	public String getDescription() {
		return description;
	}

	public String getLanguage() {
		return language;
	}

	public String getServiceWelcome() {
		return serviceWelcome;
	}

	public long getMaxCount() {
		return maxCount;
	}

	public long getPolicy() {
		return policy;
	}
}
