/*
 * Stand-in for com.huawei.ecs.egroup.bean.UserBean of the maker's data-layer library,
 * written anew from its callers: the cached data of a user (UserInfoCache, kept in Redis as JSON); equal beans have equal data.
 */
package com.huawei.ecs.egroup.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long staffid;

	private Long deptid;

	private long userlevel;

	private String staffaccount;

	private String oldstaffaccount;

	private String initstaffaccount;

	private String staffno;

	private String staffname;

	private String nativenname;

	private String nickname;

	private String qpinyin;

	private String sex;

	private String birthday;

	private String age;

	private String mobile;

	private String originalmobile;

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

	private String picmodifytime;

	private String country;

	private String province;

	private String city;

	private String zip;

	private String ucno;

	private String voip;

	private String voipmobile;

	private String voipother;

	private String ipphone;

	private String seat;

	private String title;

	private String credit;

	private String issecrecy;

	private String isvip;

	private String bindno;

	private String bindchange;

	private String maincallisipphone;

	private String thirdcontent;

	private String deptnamecn;

	private String state;

	private String modifytime;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UserBean)) {
			return false;
		}
		UserBean o = (UserBean) obj;
		return java.util.Objects.equals(staffid, o.staffid)
				&& java.util.Objects.equals(deptid, o.deptid)
				&& java.util.Objects.equals(userlevel, o.userlevel)
				&& java.util.Objects.equals(staffaccount, o.staffaccount)
				&& java.util.Objects.equals(oldstaffaccount, o.oldstaffaccount)
				&& java.util.Objects.equals(initstaffaccount, o.initstaffaccount)
				&& java.util.Objects.equals(staffno, o.staffno)
				&& java.util.Objects.equals(staffname, o.staffname)
				&& java.util.Objects.equals(nativenname, o.nativenname)
				&& java.util.Objects.equals(nickname, o.nickname)
				&& java.util.Objects.equals(qpinyin, o.qpinyin)
				&& java.util.Objects.equals(sex, o.sex)
				&& java.util.Objects.equals(birthday, o.birthday)
				&& java.util.Objects.equals(age, o.age)
				&& java.util.Objects.equals(mobile, o.mobile)
				&& java.util.Objects.equals(originalmobile, o.originalmobile)
				&& java.util.Objects.equals(homephone, o.homephone)
				&& java.util.Objects.equals(officephone, o.officephone)
				&& java.util.Objects.equals(shortphone, o.shortphone)
				&& java.util.Objects.equals(otherphone, o.otherphone)
				&& java.util.Objects.equals(otherphone2, o.otherphone2)
				&& java.util.Objects.equals(fax, o.fax)
				&& java.util.Objects.equals(email, o.email)
				&& java.util.Objects.equals(website, o.website)
				&& java.util.Objects.equals(underwrite, o.underwrite)
				&& java.util.Objects.equals(des, o.des)
				&& java.util.Objects.equals(addr, o.addr)
				&& java.util.Objects.equals(picid, o.picid)
				&& java.util.Objects.equals(picmodifytime, o.picmodifytime)
				&& java.util.Objects.equals(country, o.country)
				&& java.util.Objects.equals(province, o.province)
				&& java.util.Objects.equals(city, o.city)
				&& java.util.Objects.equals(zip, o.zip)
				&& java.util.Objects.equals(ucno, o.ucno)
				&& java.util.Objects.equals(voip, o.voip)
				&& java.util.Objects.equals(voipmobile, o.voipmobile)
				&& java.util.Objects.equals(voipother, o.voipother)
				&& java.util.Objects.equals(ipphone, o.ipphone)
				&& java.util.Objects.equals(seat, o.seat)
				&& java.util.Objects.equals(title, o.title)
				&& java.util.Objects.equals(credit, o.credit)
				&& java.util.Objects.equals(issecrecy, o.issecrecy)
				&& java.util.Objects.equals(isvip, o.isvip)
				&& java.util.Objects.equals(bindno, o.bindno)
				&& java.util.Objects.equals(bindchange, o.bindchange)
				&& java.util.Objects.equals(maincallisipphone, o.maincallisipphone)
				&& java.util.Objects.equals(thirdcontent, o.thirdcontent)
				&& java.util.Objects.equals(deptnamecn, o.deptnamecn)
				&& java.util.Objects.equals(state, o.state)
				&& java.util.Objects.equals(modifytime, o.modifytime);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(staffid, deptid, userlevel, staffaccount, oldstaffaccount, initstaffaccount, staffno, staffname, nativenname, nickname, qpinyin, sex, birthday, age, mobile, originalmobile, homephone, officephone, shortphone, otherphone, otherphone2, fax, email, website, underwrite, des, addr, picid, picmodifytime, country, province, city, zip, ucno, voip, voipmobile, voipother, ipphone, seat, title, credit, issecrecy, isvip, bindno, bindchange, maincallisipphone, thirdcontent, deptnamecn, state, modifytime);
	}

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

	public long getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(long userlevel) {
		this.userlevel = userlevel;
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

	public String getInitstaffaccount() {
		return initstaffaccount;
	}

	public void setInitstaffaccount(String initstaffaccount) {
		this.initstaffaccount = initstaffaccount;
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

	public String getNativenname() {
		return nativenname;
	}

	public void setNativenname(String nativenname) {
		this.nativenname = nativenname;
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

	public String getOriginalmobile() {
		return originalmobile;
	}

	public void setOriginalmobile(String originalmobile) {
		this.originalmobile = originalmobile;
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

	public String getPicmodifytime() {
		return picmodifytime;
	}

	public void setPicmodifytime(String picmodifytime) {
		this.picmodifytime = picmodifytime;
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

	public String getIpphone() {
		return ipphone;
	}

	public void setIpphone(String ipphone) {
		this.ipphone = ipphone;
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

	public String getIsvip() {
		return isvip;
	}

	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}

	public String getBindno() {
		return bindno;
	}

	public void setBindno(String bindno) {
		this.bindno = bindno;
	}

	public String getBindchange() {
		return bindchange;
	}

	public void setBindchange(String bindchange) {
		this.bindchange = bindchange;
	}

	public String getMaincallisipphone() {
		return maincallisipphone;
	}

	public void setMaincallisipphone(String maincallisipphone) {
		this.maincallisipphone = maincallisipphone;
	}

	public String getThirdcontent() {
		return thirdcontent;
	}

	public void setThirdcontent(String thirdcontent) {
		this.thirdcontent = thirdcontent;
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

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

}
