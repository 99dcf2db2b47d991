/*
 * Stand-in for com.huawei.ecs.egroup.entity.StaffEntity of the maker's data-layer library,
 * written anew from its callers: a staff (user) of the directory, table T_STAFF.
 */
package com.huawei.ecs.egroup.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import org.hibernate.annotations.Formula;

@Entity
@Table(name = "T_STAFF")
public class StaffEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long staffid;

	private Long corpid;

	private Long deptid;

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

	private String desc;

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

	private String ipphone;

	private String seat;

	private String title;

	private String credit;

	private String issecrecy;

	private String isvip;

	private String bindno;

	private Long smid;

	private Long userlevel;

	private String svoip;

	private String initstaffaccount;

	private String bindchange;

	private String maincallisipphone;

	private String isipphonelinkage;

	private String notifypolicy;

	private String thirdcontent;

	private String state;

	private String createtime;

	private String modifytime;

	private String deptnamecn;


	@Id
	@Column(name = "STAFFID")
	public Long getStaffid() {
		return staffid;
	}

	public void setStaffid(Long staffid) {
		this.staffid = staffid;
	}

	@Column(name = "CORPID")
	public Long getCorpid() {
		return corpid;
	}

	public void setCorpid(Long corpid) {
		this.corpid = corpid;
	}

	@Column(name = "DEPTID")
	public Long getDeptid() {
		return deptid;
	}

	public void setDeptid(Long deptid) {
		this.deptid = deptid;
	}

	@Column(name = "STAFFACCOUNT")
	public String getStaffaccount() {
		return staffaccount;
	}

	public void setStaffaccount(String staffaccount) {
		this.staffaccount = staffaccount;
	}

	@Column(name = "OLDSTAFFACCOUNT")
	public String getOldstaffaccount() {
		return oldstaffaccount;
	}

	public void setOldstaffaccount(String oldstaffaccount) {
		this.oldstaffaccount = oldstaffaccount;
	}

	@Column(name = "STAFFNO")
	public String getStaffno() {
		return staffno;
	}

	public void setStaffno(String staffno) {
		this.staffno = staffno;
	}

	@Column(name = "STAFFNAME")
	public String getStaffname() {
		return staffname;
	}

	public void setStaffname(String staffname) {
		this.staffname = staffname;
	}

	@Column(name = "NATIVENAME")
	public String getNativename() {
		return nativename;
	}

	public void setNativename(String nativename) {
		this.nativename = nativename;
	}

	@Column(name = "NICKNAME")
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Column(name = "QPINYIN")
	public String getQpinyin() {
		return qpinyin;
	}

	public void setQpinyin(String qpinyin) {
		this.qpinyin = qpinyin;
	}

	@Column(name = "SEX")
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	@Column(name = "BIRTHDAY")
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	@Column(name = "AGE")
	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	@Column(name = "MOBILE")
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Column(name = "ORIGINALMOBILE")
	public String getOriginalmobile() {
		return originalmobile;
	}

	public void setOriginalmobile(String originalmobile) {
		this.originalmobile = originalmobile;
	}

	@Column(name = "HOMEPHONE")
	public String getHomephone() {
		return homephone;
	}

	public void setHomephone(String homephone) {
		this.homephone = homephone;
	}

	@Column(name = "OFFICEPHONE")
	public String getOfficephone() {
		return officephone;
	}

	public void setOfficephone(String officephone) {
		this.officephone = officephone;
	}

	@Column(name = "SHORTPHONE")
	public String getShortphone() {
		return shortphone;
	}

	public void setShortphone(String shortphone) {
		this.shortphone = shortphone;
	}

	@Column(name = "OTHERPHONE")
	public String getOtherphone() {
		return otherphone;
	}

	public void setOtherphone(String otherphone) {
		this.otherphone = otherphone;
	}

	@Column(name = "OTHERPHONE2")
	public String getOtherphone2() {
		return otherphone2;
	}

	public void setOtherphone2(String otherphone2) {
		this.otherphone2 = otherphone2;
	}

	@Column(name = "FAX")
	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	@Column(name = "EMAIL")
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "WEBSITE")
	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	@Column(name = "UNDERWRITE")
	public String getUnderwrite() {
		return underwrite;
	}

	public void setUnderwrite(String underwrite) {
		this.underwrite = underwrite;
	}

	@Column(name = "DES")
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Column(name = "ADDR")
	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	@Column(name = "PICID")
	public String getPicid() {
		return picid;
	}

	public void setPicid(String picid) {
		this.picid = picid;
	}

	@Column(name = "COUNTRY")
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	@Column(name = "PROVINCE")
	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	@Column(name = "CITY")
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Column(name = "ZIP")
	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	@Column(name = "UCNO")
	public String getUcno() {
		return ucno;
	}

	public void setUcno(String ucno) {
		this.ucno = ucno;
	}

	@Column(name = "VOIP")
	public String getVoip() {
		return voip;
	}

	public void setVoip(String voip) {
		this.voip = voip;
	}

	@Column(name = "VOIPMOBILE")
	public String getVoipmobile() {
		return voipmobile;
	}

	public void setVoipmobile(String voipmobile) {
		this.voipmobile = voipmobile;
	}

	@Column(name = "VOIPOTHER")
	public String getVoipother() {
		return voipother;
	}

	public void setVoipother(String voipother) {
		this.voipother = voipother;
	}

	@Column(name = "IPPHONE")
	public String getIpphone() {
		return ipphone;
	}

	public void setIpphone(String ipphone) {
		this.ipphone = ipphone;
	}

	@Column(name = "SEAT")
	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	@Column(name = "TITLE")
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Column(name = "CREDIT")
	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	@Column(name = "ISSECRECY")
	public String getIssecrecy() {
		return issecrecy;
	}

	public void setIssecrecy(String issecrecy) {
		this.issecrecy = issecrecy;
	}

	@Column(name = "ISVIP")
	public String getIsvip() {
		return isvip;
	}

	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}

	@Column(name = "BINDNO")
	public String getBindno() {
		return bindno;
	}

	public void setBindno(String bindno) {
		this.bindno = bindno;
	}

	@Column(name = "SMID")
	public Long getSmid() {
		return smid;
	}

	public void setSmid(Long smid) {
		this.smid = smid;
	}

	@Column(name = "USERLEVEL")
	public Long getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(Long userlevel) {
		this.userlevel = userlevel;
	}

	@Column(name = "SVOIP")
	public String getSvoip() {
		return svoip;
	}

	public void setSvoip(String svoip) {
		this.svoip = svoip;
	}

	@Column(name = "INITSTAFFACCOUNT")
	public String getInitstaffaccount() {
		return initstaffaccount;
	}

	public void setInitstaffaccount(String initstaffaccount) {
		this.initstaffaccount = initstaffaccount;
	}

	@Column(name = "BINDCHANGE")
	public String getBindchange() {
		return bindchange;
	}

	public void setBindchange(String bindchange) {
		this.bindchange = bindchange;
	}

	@Column(name = "MAINCALLISIPPHONE")
	public String getMaincallisipphone() {
		return maincallisipphone;
	}

	public void setMaincallisipphone(String maincallisipphone) {
		this.maincallisipphone = maincallisipphone;
	}

	@Column(name = "ISIPPHONELINKAGE")
	public String getIsipphonelinkage() {
		return isipphonelinkage;
	}

	public void setIsipphonelinkage(String isipphonelinkage) {
		this.isipphonelinkage = isipphonelinkage;
	}

	@Column(name = "NOTIFYPOLICY")
	public String getNotifypolicy() {
		return notifypolicy;
	}

	public void setNotifypolicy(String notifypolicy) {
		this.notifypolicy = notifypolicy;
	}

	@Column(name = "THIRDCONTENT")
	public String getThirdcontent() {
		return thirdcontent;
	}

	public void setThirdcontent(String thirdcontent) {
		this.thirdcontent = thirdcontent;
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

	@Formula("(select d.DEPTNAME from T_DEPT d where d.DEPTID = DEPTID)")
	public String getDeptnamecn() {
		return deptnamecn;
	}

	public void setDeptnamecn(String deptnamecn) {
		this.deptnamecn = deptnamecn;
	}

}
