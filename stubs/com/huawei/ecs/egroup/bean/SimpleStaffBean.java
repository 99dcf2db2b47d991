/*
 * Stand-in for com.huawei.ecs.egroup.bean.SimpleStaffBean of the maker's data-layer library,
 * written anew from its callers: the staff fields shown to other users (profiles, friends, group members).
 */
package com.huawei.ecs.egroup.bean;

import java.io.Serializable;

public class SimpleStaffBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long staffid;

	private long deptid;

	private String staffaccount;

	private String oldstaffaccount;

	private String staffno;

	private String staffname;

	private String nativename;

	private String nickname;

	private String qpinyin;

	private String sex;

	private String birthday;

	private String age;

	private String mobile;

	private String originmobile;

	private String homephone;

	private String officephone;

	private String shortphone;

	private String otherphone;

	private String otherphone2;

	private String fax;

	private String email;

	private String website;

	private String underwrite;

	private String des;

	private String addr;

	private String picid;

	private String country;

	private String province;

	private String city;

	private String zip;

	private String ucno;

	private String voip;

	private String voipmobile;

	private String voipother;

	private String seat;

	private String title;

	private String credit;

	private String issecrecy;

	private String bindno;

	private String deptnamecn;

	private String state;

	private String notifyflag;

	private String imagemodifiedtime;

	private String modifytime;


	public Long getStaffid() {
		return staffid;
	}

	public void setStaffid(Long staffid) {
		this.staffid = staffid;
	}

	public long getDeptid() {
		return deptid;
	}

	public void setDeptid(long deptid) {
		this.deptid = deptid;
	}

	public String getStaffaccount() {
		return staffaccount;
	}

	public void setStaffaccount(String staffaccount) {
		this.staffaccount = staffaccount;
	}

	public String getOldstaffaccount() {
		return oldstaffaccount;
	}

	public void setOldstaffaccount(String oldstaffaccount) {
		this.oldstaffaccount = oldstaffaccount;
	}

	public String getStaffno() {
		return staffno;
	}

	public void setStaffno(String staffno) {
		this.staffno = staffno;
	}

	public String getStaffname() {
		return staffname;
	}

	public void setStaffname(String staffname) {
		this.staffname = staffname;
	}

	public String getNativename() {
		return nativename;
	}

	public void setNativename(String nativename) {
		this.nativename = nativename;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getQpinyin() {
		return qpinyin;
	}

	public void setQpinyin(String qpinyin) {
		this.qpinyin = qpinyin;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOriginmobile() {
		return originmobile;
	}

	public void setOriginmobile(String originmobile) {
		this.originmobile = originmobile;
	}

	public String getHomephone() {
		return homephone;
	}

	public void setHomephone(String homephone) {
		this.homephone = homephone;
	}

	public String getOfficephone() {
		return officephone;
	}

	public void setOfficephone(String officephone) {
		this.officephone = officephone;
	}

	public String getShortphone() {
		return shortphone;
	}

	public void setShortphone(String shortphone) {
		this.shortphone = shortphone;
	}

	public String getOtherphone() {
		return otherphone;
	}

	public void setOtherphone(String otherphone) {
		this.otherphone = otherphone;
	}

	public String getOtherphone2() {
		return otherphone2;
	}

	public void setOtherphone2(String otherphone2) {
		this.otherphone2 = otherphone2;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getUnderwrite() {
		return underwrite;
	}

	public void setUnderwrite(String underwrite) {
		this.underwrite = underwrite;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPicid() {
		return picid;
	}

	public void setPicid(String picid) {
		this.picid = picid;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getUcno() {
		return ucno;
	}

	public void setUcno(String ucno) {
		this.ucno = ucno;
	}

	public String getVoip() {
		return voip;
	}

	public void setVoip(String voip) {
		this.voip = voip;
	}

	public String getVoipmobile() {
		return voipmobile;
	}

	public void setVoipmobile(String voipmobile) {
		this.voipmobile = voipmobile;
	}

	public String getVoipother() {
		return voipother;
	}

	public void setVoipother(String voipother) {
		this.voipother = voipother;
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getIssecrecy() {
		return issecrecy;
	}

	public void setIssecrecy(String issecrecy) {
		this.issecrecy = issecrecy;
	}

	public String getBindno() {
		return bindno;
	}

	public void setBindno(String bindno) {
		this.bindno = bindno;
	}

	public String getDeptnamecn() {
		return deptnamecn;
	}

	public void setDeptnamecn(String deptnamecn) {
		this.deptnamecn = deptnamecn;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getNotifyflag() {
		return notifyflag;
	}

	public void setNotifyflag(String notifyflag) {
		this.notifyflag = notifyflag;
	}

	public String getImagemodifiedtime() {
		return imagemodifiedtime;
	}

	public void setImagemodifiedtime(String imagemodifiedtime) {
		this.imagemodifiedtime = imagemodifiedtime;
	}

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

}
