/*
 * Stand-in for com.huawei.ecs.service.entity.ComponentEntity of the maker's service-data library,
 * written anew from its callers: data/cache/CommonCache.java, data/userdata/process/DataConvert.java.
 * One row of T_COMPONENT: a client add-on component shown in a panel (FUNCTIONID: the role function it needs).
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "T_COMPONENT")
public class ComponentEntity {

	@Id
	@Column(name = "COMPONENTID")
	private Long componentID;

	@Column(name = "PROGID")
	private String progID;

	@Column(name = "NAME")
	private String name;

	@Column(name = "PANELID")
	private Long panelID;

	@Column(name = "FUNCTIONID")
	private Long functionID;

	@Column(name = "INDEXNO")
	private Long indexNO;

	@Column(name = "SERVERID")
	private Long serverID;

	@Column(name = "TYPE")
	private String type;

	@Column(name = "PATH")
	private String path;

	@Lob
	@Column(name = "ICON")
	private byte[] icon;

	@Column(name = "STATE")
	private String state;

	@Column(name = "PROTOCOL")
	private String protocol;

	@Column(name = "UPDATETIME")
	private String updateTime;

	public Long getComponentID() {
		return componentID;
	}

	public String getProgID() {
		return progID;
	}

	public String getName() {
		return name;
	}

	public Long getPanelID() {
		return panelID;
	}

	public Long getFunctionID() {
		return functionID;
	}

	public Long getIndexNO() {
		return indexNO;
	}

	public Long getServerID() {
		return serverID;
	}

	public String getType() {
		return type;
	}

	public String getPath() {
		return path;
	}

	public byte[] getIcon() {
		return icon;
	}

	public String getState() {
		return state;
	}

	public String getProtocol() {
		return protocol;
	}
}
