/*
 * Stand-in for com.huawei.ecs.service.entity.PanelEntity of the maker's service-data library,
 * written anew from its callers: data/userdata/process/DataConvert.java, XMLServiceHandler.java.
 * One row of T_PANEL: a panel of the client that holds components.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "T_PANEL")
public class PanelEntity {

	@Id
	@Column(name = "PANELID")
	private Long panelID;

	@Column(name = "NAME")
	private String name;

	@Column(name = "INDEXNO")
	private Long indexNO;

	@Lob
	@Column(name = "ICON")
	private byte[] icon;

	@Column(name = "STATE")
	private String state;

	@Column(name = "UPDATETIME")
	private String updateTime;

	public Long getPanelID() {
		return panelID;
	}

	public String getName() {
		return name;
	}

	public Long getIndexNO() {
		return indexNO;
	}

	public byte[] getIcon() {
		return icon;
	}

	public String getState() {
		return state;
	}
}
