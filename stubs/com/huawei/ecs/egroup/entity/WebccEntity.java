/*
 * Stand-in for com.huawei.ecs.egroup.entity.WebccEntity of the maker's data-layer library,
 * written anew from its callers: a web control (menu) shown in the client, table T_WEBCC.
 */
package com.huawei.ecs.egroup.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "T_WEBCC")
public class WebccEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String menunamecn;

	private String menunameen;

	private String menuurl;

	private byte[] icon;

	private Byte type;

	private String ishuaweionly;

	private String state;

	private String createtime;

	private String modifytime;


	@Id
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "MENUNAMECN")
	public String getMenunamecn() {
		return menunamecn;
	}

	public void setMenunamecn(String menunamecn) {
		this.menunamecn = menunamecn;
	}

	@Column(name = "MENUNAMEEN")
	public String getMenunameen() {
		return menunameen;
	}

	public void setMenunameen(String menunameen) {
		this.menunameen = menunameen;
	}

	@Column(name = "MENUURL")
	public String getMenuurl() {
		return menuurl;
	}

	public void setMenuurl(String menuurl) {
		this.menuurl = menuurl;
	}

	@Lob
	@Column(name = "ICON")
	public byte[] getIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	@Column(name = "TYPE")
	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	@Column(name = "ISHUAWEIONLY")
	public String getIshuaweionly() {
		return ishuaweionly;
	}

	public void setIshuaweionly(String ishuaweionly) {
		this.ishuaweionly = ishuaweionly;
	}

	@Column(name = "STATE")
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Column(name = "CREATETIME")
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	@Column(name = "MODIFYTIME")
	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

}
