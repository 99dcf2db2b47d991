/*
 * Stand-in for com.huawei.ecs.service.entity.CodeVersionEntity of the maker's service-data library,
 * written anew from its callers: imserver/CodeVersionInfo.java, data/servicedata/ServiceData.java.
 * One row of T_CODE_VERSION: the software version of a component running on a server.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "T_CODE_VERSION")
public class CodeVersionEntity {

	@Id
	@SequenceGenerator(name = "T_CODE_VERSION_ID", sequenceName = "T_CODE_VERSION_ID", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "T_CODE_VERSION_ID")
	@Column(name = "ID")
	private Long id;

	@Column(name = "COMPONENT")
	private String component;

	@Column(name = "MAINVERSION")
	private String mainversion;

	@Column(name = "SUBVERSION")
	private String subversion;

	@Column(name = "UPDATETIME")
	private String updatetime;

	@Column(name = "IP")
	private String ip;

	@Column(name = "SERVERNAME")
	private String serverName;

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public void setMainversion(String mainversion) {
		this.mainversion = mainversion;
	}

	public void setSubversion(String subversion) {
		this.subversion = subversion;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
