/*
 * Stand-in for com.huawei.ecs.service.entity.AppIDURLEntity of the maker's service-data library,
 * written anew from its callers: data/cache/CommonCache.java.
 * One row of T_APPID_URL: the URL of an application id.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_APPID_URL")
public class AppIDURLEntity {

	@Id
	@Column(name = "APPID")
	private String appID;

	@Column(name = "APPURL")
	private String appURL;

	public String getAppID() {
		return appID;
	}

	public String getAppURL() {
		return appURL;
	}
}
