/*
 * Stand-in for com.huawei.ecs.egroup.entity.TLogLoginlogoutEntity of the maker's data-layer library,
 * written anew from its callers: a login/logout log record, table T_LOG_LOGINLOGOUT.
 */
package com.huawei.ecs.egroup.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "T_LOG_LOGINLOGOUT")
public class TLogLoginlogoutEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String userid;

	private String loginip;

	private String loginServerAddr;

	private String logintime;

	private String logouttime;

	private long onlinetime;

	private byte clienttype;

	private String clientversion;

	private String clientdes;

	private String osDesc;

	private String deviceBrand;

	private String createtime;


	@Id
	@SequenceGenerator(name = "T_LOG_LOGINLOGOUT_ID", sequenceName = "T_LOG_LOGINLOGOUT_ID", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "T_LOG_LOGINLOGOUT_ID")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "USERID")
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	@Column(name = "LOGINIP")
	public String getLoginip() {
		return loginip;
	}

	public void setLoginip(String loginip) {
		this.loginip = loginip;
	}

	@Column(name = "LOGINSERVERADDR")
	public String getLoginServerAddr() {
		return loginServerAddr;
	}

	public void setLoginServerAddr(String loginServerAddr) {
		this.loginServerAddr = loginServerAddr;
	}

	@Column(name = "LOGINTIME")
	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	@Column(name = "LOGOUTTIME")
	public String getLogouttime() {
		return logouttime;
	}

	public void setLogouttime(String logouttime) {
		this.logouttime = logouttime;
	}

	@Column(name = "ONLINETIME")
	public long getOnlinetime() {
		return onlinetime;
	}

	public void setOnlinetime(long onlinetime) {
		this.onlinetime = onlinetime;
	}

	@Column(name = "CLIENTTYPE")
	public byte getClienttype() {
		return clienttype;
	}

	public void setClienttype(byte clienttype) {
		this.clienttype = clienttype;
	}

	@Column(name = "CLIENTVERSION")
	public String getClientversion() {
		return clientversion;
	}

	public void setClientversion(String clientversion) {
		this.clientversion = clientversion;
	}

	@Column(name = "CLIENTDES")
	public String getClientdes() {
		return clientdes;
	}

	public void setClientdes(String clientdes) {
		this.clientdes = clientdes;
	}

	@Column(name = "OSDESC")
	public String getOsDesc() {
		return osDesc;
	}

	public void setOsDesc(String osDesc) {
		this.osDesc = osDesc;
	}

	@Column(name = "DEVICEBRAND")
	public String getDeviceBrand() {
		return deviceBrand;
	}

	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}

	@Column(name = "CREATETIME")
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
