/*
 * Part of the stand-in for the maker's egroup data library (com.huawei.ecs.egroup.process.impl), written anew:
 * copies of the staff rows (VStaffEntity) into the beans the callers read.
 */
package com.huawei.ecs.egroup.process.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

import com.huawei.ecs.egroup.bean.SimpleStaffBean;
import com.huawei.ecs.egroup.bean.StaffAndDeptBean;
import com.huawei.ecs.egroup.bean.UserBean;
import com.huawei.ecs.egroup.entity.DeptEntity;
import com.huawei.ecs.egroup.entity.VStaffEntity;

final class StaffConvert {

	private StaffConvert() {
	}

	/** All depts by id. */
	static Map<Long, DeptEntity> depts(Session session) {
		Map<Long, DeptEntity> map = new HashMap<Long, DeptEntity>();
		for (Object o : session.createQuery("from DeptEntity").list()) {
			DeptEntity d = (DeptEntity) o;
			map.put(d.getDeptid(), d);
		}
		return map;
	}

	static StaffAndDeptBean toStaffAndDept(VStaffEntity s, Map<Long, DeptEntity> depts) {
		StaffAndDeptBean b = new StaffAndDeptBean();
		b.setStaffid(s.getStaffid());
		b.setDeptid(s.getDeptid());
		b.setUserlevel(s.getUserlevel());
		b.setStaffaccount(s.getStaffaccount());
		b.setStaffno(s.getStaffno());
		b.setStaffname(s.getStaffname());
		b.setNativename(s.getNativename());
		b.setQpinyin(s.getQpinyin());
		b.setSex(s.getSex());
		b.setMobile(s.getMobile());
		b.setHomephone(s.getHomephone());
		b.setOfficephone(s.getOfficephone());
		b.setShortphone(s.getShortphone());
		b.setOtherphone(s.getOtherphone());
		b.setOtherphone2(s.getOtherphone2());
		b.setFax(s.getFax());
		b.setEmail(s.getEmail());
		b.setUnderwrite(s.getUnderwrite());
		b.setAddr(s.getAddr());
		b.setZip(s.getZip());
		b.setPicid(s.getPicid());
		b.setSvoip(s.getSvoip());
		b.setVoipmobile(s.getVoipmobile());
		b.setVoipother(s.getVoipother());
		b.setSeat(s.getSeat());
		b.setTitle(s.getTitle());
		b.setCredit(s.getCredit());
		b.setIssecrecy(s.getIssecrecy());
		b.setBindno(s.getBindno());
		DeptEntity dept = null == s.getDeptid() ? null : depts.get(s.getDeptid());
		b.setDeptnamecn(null == dept ? s.getDeptnamecn() : dept.getDeptname());
		b.setAlldeptname(null == dept ? null : dept.getAlldeptname());
		b.setState(s.getState());
		b.setModifytime(s.getModifytime());
		return b;
	}

	static SimpleStaffBean toSimpleStaff(VStaffEntity s) {
		SimpleStaffBean b = new SimpleStaffBean();
		b.setStaffid(s.getStaffid());
		b.setDeptid(null == s.getDeptid() ? 0L : s.getDeptid());
		b.setStaffaccount(s.getStaffaccount());
		b.setOldstaffaccount(s.getOldstaffaccount());
		b.setStaffno(s.getStaffno());
		b.setStaffname(s.getStaffname());
		b.setNativename(s.getNativename());
		b.setNickname(s.getNickname());
		b.setQpinyin(s.getQpinyin());
		b.setSex(s.getSex());
		b.setBirthday(s.getBirthday());
		b.setAge(s.getAge());
		b.setMobile(s.getMobile());
		b.setOriginmobile(s.getOriginalmobile());
		b.setHomephone(s.getHomephone());
		b.setOfficephone(s.getOfficephone());
		b.setShortphone(s.getShortphone());
		b.setOtherphone(s.getOtherphone());
		b.setOtherphone2(s.getOtherphone2());
		b.setFax(s.getFax());
		b.setEmail(s.getEmail());
		b.setWebsite(s.getWebsite());
		b.setUnderwrite(s.getUnderwrite());
		b.setDes(s.getDesc());
		b.setAddr(s.getAddr());
		b.setPicid(s.getPicid());
		b.setCountry(s.getCountry());
		b.setProvince(s.getProvince());
		b.setCity(s.getCity());
		b.setZip(s.getZip());
		b.setUcno(s.getUcno());
		b.setVoip(s.getVoip());
		b.setVoipmobile(s.getVoipmobile());
		b.setVoipother(s.getVoipother());
		b.setSeat(s.getSeat());
		b.setTitle(s.getTitle());
		b.setCredit(s.getCredit());
		b.setIssecrecy(s.getIssecrecy());
		b.setBindno(s.getBindno());
		b.setDeptnamecn(s.getDeptnamecn());
		b.setState(s.getState());
		b.setImagemodifiedtime(s.getPicmodifytime());
		b.setModifytime(s.getModifytime());
		return b;
	}

	static UserBean toUserBean(VStaffEntity s) {
		UserBean b = new UserBean();
		b.setStaffid(s.getStaffid());
		b.setDeptid(s.getDeptid());
		b.setUserlevel(null == s.getUserlevel() ? 0L : s.getUserlevel());
		b.setStaffaccount(s.getStaffaccount());
		b.setOldstaffaccount(s.getOldstaffaccount());
		b.setInitstaffaccount(s.getInitstaffaccount());
		b.setStaffno(s.getStaffno());
		b.setStaffname(s.getStaffname());
		b.setNativenname(s.getNativename());
		b.setNickname(s.getNickname());
		b.setQpinyin(s.getQpinyin());
		b.setSex(s.getSex());
		b.setBirthday(s.getBirthday());
		b.setAge(s.getAge());
		b.setMobile(s.getMobile());
		b.setOriginalmobile(s.getOriginalmobile());
		b.setHomephone(s.getHomephone());
		b.setOfficephone(s.getOfficephone());
		b.setShortphone(s.getShortphone());
		b.setOtherphone(s.getOtherphone());
		b.setOtherphone2(s.getOtherphone2());
		b.setFax(s.getFax());
		b.setEmail(s.getEmail());
		b.setWebsite(s.getWebsite());
		b.setUnderwrite(s.getUnderwrite());
		b.setDes(s.getDesc());
		b.setAddr(s.getAddr());
		b.setPicid(s.getPicid());
		b.setPicmodifytime(s.getPicmodifytime());
		b.setCountry(s.getCountry());
		b.setProvince(s.getProvince());
		b.setCity(s.getCity());
		b.setZip(s.getZip());
		b.setUcno(s.getUcno());
		b.setVoip(s.getVoip());
		b.setVoipmobile(s.getVoipmobile());
		b.setVoipother(s.getVoipother());
		b.setIpphone(s.getIpphone());
		b.setSeat(s.getSeat());
		b.setTitle(s.getTitle());
		b.setCredit(s.getCredit());
		b.setIssecrecy(s.getIssecrecy());
		b.setIsvip(s.getIsvip());
		b.setBindno(s.getBindno());
		b.setBindchange(null == s.getBindchange() ? "0" : s.getBindchange());
		b.setMaincallisipphone(null == s.getMaincallisipphone() ? "0" : s.getMaincallisipphone());
		b.setThirdcontent(s.getThirdcontent());
		b.setDeptnamecn(s.getDeptnamecn());
		b.setState(s.getState());
		b.setModifytime(null == s.getModifytime() ? "" : s.getModifytime());
		return b;
	}

	@SuppressWarnings("unchecked")
	static List<VStaffEntity> cast(List<?> list) {
		return (List<VStaffEntity>) list;
	}
}
