/*
 * Stand-in for com.huawei.ecs.service.entity.StaffInfoEntity of the maker's service-data library,
 * written anew from its callers: data/servicedata/ServiceData.java, ServiceCommonQuery.java, imserver/UserManager.java,
 * data/userdata/process/XMLServiceHandler.java, data/cache/CommonCache.java.
 * Login, password and telephony data of a staff: columns of the egroup table T_STAFF (the service
 * columns are added to it by the service section of cfg/schema.sql).
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_STAFF")
public class StaffInfoEntity {

	@Id
	@Column(name = "STAFFID")
	private Long staffID;

	@Column(name = "STAFFACCOUNT")
	private String staffAccount;

	/** sha256 hash of the password with SALT */
	@Column(name = "STAFFPWD")
	private String staffPwd;

	@Column(name = "SALT")
	private String salt;

	/** old (md5) password; empty until the first password change */
	@Column(name = "OLDPWD")
	private String oldPwd;

	@Column(name = "BINDNO")
	private String bindNo;

	/** T_AREA id of the softswitch the user registered at last */
	@Column(name = "AREAID")
	private Long areaID;

	@Column(name = "CAFADDRESS")
	private String cafAddress;

	@Column(name = "CIRCLEFIRSTUSED")
	private String circleFirstUsed;

	/** client type of the last login (0 PC) */
	@Column(name = "CLIENTTYPE")
	private Byte clienttype;

	@Column(name = "CLIENTDES")
	private String clientDes;

	@Column(name = "CREATETIME")
	private String createTime;

	@Column(name = "ISACTIVE")
	private Long isActive;

	@Column(name = "LASTLOGINDATETIME")
	private String lastLoginDateTime;

	@Column(name = "LASTLOGINIP")
	private String lastLoginIp;

	@Column(name = "LASTMODPWDTIME")
	private String lastmodpwdtime;

	@Column(name = "ROLEID")
	private Long roleID;

	@Column(name = "SOFTSWITCHADDRESS")
	private String softSwitchAddress;

	@Column(name = "SOFTXPWD")
	private String softXPwd;

	@Column(name = "SOFTXUSER")
	private String softXUser;

	@Column(name = "TOKEN")
	private String token;

	@Column(name = "TOKENGENERATETIME")
	private String tokenGenerateTime;

	@Column(name = "UCPWD")
	private String ucPwd;

	@Column(name = "VERSIONNUM")
	private String versionNum;

	public Long getStaffID() {
		return staffID;
	}

	public String getStaffAccount() {
		return staffAccount;
	}

	public void setStaffAccount(String staffAccount) {
		this.staffAccount = staffAccount;
	}

	public String getStaffPwd() {
		return staffPwd;
	}

	public void setStaffPwd(String staffPwd) {
		this.staffPwd = staffPwd;
	}

	public String getBindNo() {
		return bindNo;
	}

	public void setBindNo(String bindNo) {
		this.bindNo = bindNo;
	}

	public Long getAreaID() {
		return areaID;
	}

	public void setAreaID(Long areaID) {
		this.areaID = areaID;
	}

	public void setCafAddress(String cafAddress) {
		this.cafAddress = cafAddress;
	}

	public String getCircleFirstUsed() {
		return circleFirstUsed;
	}

	public void setCircleFirstUsed(String circleFirstUsed) {
		this.circleFirstUsed = circleFirstUsed;
	}

	public Byte getClienttype() {
		return clienttype;
	}

	public void setClienttype(Byte clienttype) {
		this.clienttype = clienttype;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Long getIsActive() {
		return isActive;
	}

	public String getLastLoginDateTime() {
		return lastLoginDateTime;
	}

	public void setLastLoginDateTime(String lastLoginDateTime) {
		this.lastLoginDateTime = lastLoginDateTime;
	}

	public String getLastLoginIp() {
		return lastLoginIp;
	}

	public void setLastLoginIp(String lastLoginIp) {
		this.lastLoginIp = lastLoginIp;
	}

	public String getLastmodpwdtime() {
		return lastmodpwdtime;
	}

	public void setLastmodpwdtime(String lastmodpwdtime) {
		this.lastmodpwdtime = lastmodpwdtime;
	}

	public Long getRoleID() {
		return roleID;
	}

	public String getSoftSwitchAddress() {
		return softSwitchAddress;
	}

	public void setSoftSwitchAddress(String softSwitchAddress) {
		this.softSwitchAddress = softSwitchAddress;
	}

	public String getSoftXPwd() {
		return softXPwd;
	}

	public String getSoftXUser() {
		return softXUser;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenGenerateTime() {
		return tokenGenerateTime;
	}

	public void setTokenGenerateTime(String tokenGenerateTime) {
		this.tokenGenerateTime = tokenGenerateTime;
	}

	public String getUcPwd() {
		return ucPwd;
	}

	public String getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}
}
