/*
 * Stand-in for com.huawei.ecs.egroup.entity.MAARegisterPushInfoEntity of the maker's data-layer library,
 * written anew from its callers: the MAA push registration of a user, table T_MAA_PUSH_INFO.
 */
package com.huawei.ecs.egroup.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_MAA_PUSH_INFO")
public class MAARegisterPushInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String staffaccount;

	private String devicetoken;

	private byte pushtype;

	private byte flag;

	private String maaip;

	private String language;

	private String nopushstarttime;

	private String nopushendtime;

	private String modifytime;

	private String apnsserver;

	private String apnscer;

	private byte pushbytimeswitch;

	private String hwmobiletmid;


	@Id
	@Column(name = "STAFFACCOUNT")
	public String getStaffaccount() {
		return staffaccount;
	}

	public void setStaffaccount(String staffaccount) {
		this.staffaccount = staffaccount;
	}

	@Column(name = "DEVICETOKEN")
	public String getDevicetoken() {
		return devicetoken;
	}

	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}

	@Column(name = "PUSHTYPE")
	public byte getPushtype() {
		return pushtype;
	}

	public void setPushtype(byte pushtype) {
		this.pushtype = pushtype;
	}

	@Column(name = "FLAG")
	public byte getFlag() {
		return flag;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	@Column(name = "MAAIP")
	public String getMaaip() {
		return maaip;
	}

	public void setMaaip(String maaip) {
		this.maaip = maaip;
	}

	@Column(name = "LANGUAGE")
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@Column(name = "NOPUSHSTARTTIME")
	public String getNopushstarttime() {
		return nopushstarttime;
	}

	public void setNopushstarttime(String nopushstarttime) {
		this.nopushstarttime = nopushstarttime;
	}

	@Column(name = "NOPUSHENDTIME")
	public String getNopushendtime() {
		return nopushendtime;
	}

	public void setNopushendtime(String nopushendtime) {
		this.nopushendtime = nopushendtime;
	}

	@Column(name = "MODIFYTIME")
	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

	@Column(name = "APNSSERVER")
	public String getApnsserver() {
		return apnsserver;
	}

	public void setApnsserver(String apnsserver) {
		this.apnsserver = apnsserver;
	}

	@Column(name = "APNSCER")
	public String getApnscer() {
		return apnscer;
	}

	public void setApnscer(String apnscer) {
		this.apnscer = apnscer;
	}

	@Column(name = "PUSHBYTIMESWITCH")
	public byte getPushbytimeswitch() {
		return pushbytimeswitch;
	}

	public void setPushbytimeswitch(byte pushbytimeswitch) {
		this.pushbytimeswitch = pushbytimeswitch;
	}

	@Column(name = "HWMOBILETMID")
	public String getHwmobiletmid() {
		return hwmobiletmid;
	}

	public void setHwmobiletmid(String hwmobiletmid) {
		this.hwmobiletmid = hwmobiletmid;
	}

}
