/*
 * Stand-in for com.huawei.ecs.egroup.bean.StaffAndDeptBean of the maker's data-layer library,
 * written anew from its callers: a staff with the names of its dept (corp staff queries, lucene index).
 */
package com.huawei.ecs.egroup.bean;

import java.io.Serializable;

public class StaffAndDeptBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long staffid;

	private Long deptid;

	private Long userlevel;

	private String staffaccount;

	private String staffno;

	private String staffname;

	private String nativename;

	private String qpinyin;

	private String sex;

	private String mobile;

	private String homephone;

	private String officephone;

	private String shortphone;

	private String otherphone;

	private String otherphone2;

	private String fax;

	private String email;

	private String underwrite;

	private String addr;

	private String zip;

	private String picid;

	private String svoip;

	private String voipmobile;

	private String voipother;

	private String seat;

	private String title;

	private String credit;

	private String issecrecy;

	private String bindno;

	private String deptnamecn;

	private String alldeptname;

	private String state;

	private String modifytime;


	public Long getStaffid() {
		return staffid;
	}

	public void setStaffid(Long staffid) {
		this.staffid = staffid;
	}

	public Long getDeptid() {
		return deptid;
	}

	public void setDeptid(Long deptid) {
		this.deptid = deptid;
	}

	public Long getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(Long userlevel) {
		this.userlevel = userlevel;
	}

	public String getStaffaccount() {
		return staffaccount;
	}

	public void setStaffaccount(String staffaccount) {
		this.staffaccount = staffaccount;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getUnderwrite() {
		return underwrite;
	}

	public void setUnderwrite(String underwrite) {
		this.underwrite = underwrite;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getPicid() {
		return picid;
	}

	public void setPicid(String picid) {
		this.picid = picid;
	}

	public String getSvoip() {
		return svoip;
	}

	public void setSvoip(String svoip) {
		this.svoip = svoip;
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

	public String getAlldeptname() {
		return alldeptname;
	}

	public void setAlldeptname(String alldeptname) {
		this.alldeptname = alldeptname;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

}
