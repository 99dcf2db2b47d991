/*
 * Stand-in for com.huawei.ecs.service.entity.LdapConfigEntity of the maker's service-data library,
 * written anew from its callers: data/cache/CommonCache.java.
 * One row of T_LDAP_CONFIG: the LDAP server the users authenticate against.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_LDAP_CONFIG")
public class LdapConfigEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "SERVERADDRESS")
	private String serverAddress;

	@Column(name = "SERVERPORT")
	private String serverPort;

	@Column(name = "DOMAIN")
	private String domain;

	@Column(name = "SSLSIGN")
	private String sslSign;

	@Column(name = "SERVERTYPE")
	private String serverType;

	@Column(name = "ROOTPATH")
	private String rootPath;

	public String getServerAddress() {
		return serverAddress;
	}

	public String getServerPort() {
		return serverPort;
	}

	public String getDomain() {
		return domain;
	}

	public String getSslSign() {
		return sslSign;
	}

	public String getServerType() {
		return serverType;
	}

	public String getRootPath() {
		return rootPath;
	}
}
