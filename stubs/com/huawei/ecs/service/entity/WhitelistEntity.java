/*
 * Stand-in for com.huawei.ecs.service.entity.WhitelistEntity of the maker's service-data library,
 * written anew from its callers: data/userdata/process/DataConvert.java.
 * One row of T_WHITELIST: a W3 URL the client may open.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_WHITELIST")
public class WhitelistEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "URL")
	private String url;

	@Column(name = "APPDESC")
	private String appdesc;

	@Column(name = "VALIDITY")
	private String validity;

	public Long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getAppdesc() {
		return appdesc;
	}

	public String getValidity() {
		return validity;
	}
}
