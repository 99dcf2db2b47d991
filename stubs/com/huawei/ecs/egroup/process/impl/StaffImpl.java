/*
 * Stand-in for the staff implementation of the maker's egroup data library (EGroup.getIfStaff()),
 * written anew from its callers: data/egroup/EGroupdata.java, data/egroup/EgroupCommonQuery.java,
 * data/userdata/process/XMLServiceHandler.java.
 * Tables: T_STAFF (StaffEntity, VStaffEntity), T_CONTACT (ContactEntity: personal contacts, STAFFID 0, and staff friends),
 * T_GROUP / T_SFGM (GroupEntity / SFGMEntity: personal friend groups and their members), T_STAFF_PIC, T_MAA_PUSH_INFO(_HIS),
 * T_BETA_SERVER_CONFIG, T_TASK_QUEUE_SIZE, T_LOG_LOGINLOGOUT, T_WEBCC, T_NOTICE_ACCOUNT, T_CAF_CONFIG, T_SOFTCO, T_SBC,
 * T_STAFF_BINDNO. Deleted contacts, groups and members keep their row with state "1" for the incremental synchronisation.
 */
package com.huawei.ecs.egroup.process.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;

import com.huawei.ecs.egroup.bean.ContactBean;
import com.huawei.ecs.egroup.bean.FriendAndStaffBean;
import com.huawei.ecs.egroup.bean.IMGroupBean;
import com.huawei.ecs.egroup.bean.IMGroupUserBean;
import com.huawei.ecs.egroup.bean.PersonGroupBean;
import com.huawei.ecs.egroup.bean.SBCBean;
import com.huawei.ecs.egroup.bean.SimpleStaffBean;
import com.huawei.ecs.egroup.bean.SipServerBean;
import com.huawei.ecs.egroup.bean.StaffFriendBean;
import com.huawei.ecs.egroup.bean.UserBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.BetaServerConfigEntity;
import com.huawei.ecs.egroup.entity.ContactEntity;
import com.huawei.ecs.egroup.entity.GroupEntity;
import com.huawei.ecs.egroup.entity.MAARegisterPushInfoEntity;
import com.huawei.ecs.egroup.entity.SFGMEntity;
import com.huawei.ecs.egroup.entity.StaffEntity;
import com.huawei.ecs.egroup.entity.StaffPicEntity;
import com.huawei.ecs.egroup.entity.TLogLoginlogoutEntity;
import com.huawei.ecs.egroup.entity.TaskQueueSizeEntity;
import com.huawei.ecs.egroup.entity.VStaffEntity;
import com.huawei.ecs.egroup.entity.WebccEntity;
import com.huawei.ecs.egroup.process.IfIMGroup;
import com.huawei.ecs.egroup.process.IfStaff;

public class StaffImpl extends EGroupDao implements IfStaff {

	private static final String PHONES = "(s.mobile = ? or s.officephone = ? or s.homephone = ? or s.shortphone = ?"
			+ " or s.otherphone = ? or s.otherphone2 = ?)";

	private static final String PHONES_LIKE = "(s.mobile like ? or s.officephone like ? or s.homephone like ?"
			+ " or s.shortphone like ? or s.otherphone like ? or s.otherphone2 like ?)";

	/** Size of the IN lists of one query. */
	private static final int IN_SIZE = 500;

	// ---------------------------------------------------------------- staff

	public StaffEntity getStaffByAccount(String account) {
		return first("getStaffByAccount", "from StaffEntity s where s.staffaccount = ? and s.state = ?", account, VALID);
	}

	public VStaffEntity getStaffByAccountOrOldAccout(String account) {
		return first("getStaffByAccountOrOldAccout", "from VStaffEntity s where (s.staffaccount = ? or s.oldstaffaccount = ?)"
				+ " and s.state = ? order by case when s.staffaccount = ? then 0 else 1 end", account, account, VALID, account);
	}

	public StaffEntity getStaffByID(Long staffId) {
		return first("getStaffByID", "from StaffEntity s where s.staffid = ?", staffId);
	}

	public Long getStaffIdByAccount(String account) {
		return first("getStaffIdByAccount", "select s.staffid from StaffEntity s where s.staffaccount = ? and s.state = ?",
				account, VALID);
	}

	public IfResult<String> getStaffAccBySmId(Long smId) {
		return rows("getStaffAccBySmId", "select s.staffaccount from StaffEntity s where s.smid = ? and s.state = ?", smId, VALID);
	}

	public IfResult<StaffEntity> getStaffByMobile(String mobile) {
		return nonEmpty(this.<StaffEntity>rows("getStaffByMobile", "from StaffEntity s where s.mobile = ? and s.state = ?",
				mobile, VALID));
	}

	public IfResult<VStaffEntity> getStaffByBindNo(String bindNo) {
		return nonEmpty(this.<VStaffEntity>rows("getStaffByBindNo", "from VStaffEntity s where s.bindno = ? and s.state = ?",
				bindNo, VALID));
	}

	public IfResult<StaffEntity> getStaffByEmail(String email) {
		return rows("getStaffByEmail", "from StaffEntity s where lower(s.email) = lower(?) and s.state = ?", email, VALID);
	}

	public IfResult<VStaffEntity> getStaffByPhoneCode(String phoneCode) {
		String p = null == phoneCode ? "" : phoneCode.trim();
		return rows("getStaffByPhoneCode", "from VStaffEntity s where " + PHONES + " and s.state = ?", p, p, p, p, p, p, VALID);
	}

	public IfResult<VStaffEntity> getStaffByPhoneCode(String phoneCode, int lastSuffixMate) {
		String p = null == phoneCode ? "" : phoneCode.trim();
		if (lastSuffixMate <= 0 || p.length() <= lastSuffixMate) {
			return getStaffByPhoneCode(p);
		}
		String like = '%' + p.substring(p.length() - lastSuffixMate);
		return rows("getStaffByPhoneCode", "from VStaffEntity s where " + PHONES_LIKE + " and s.state = ?", like, like, like,
				like, like, like, VALID);
	}

	public IfResult<Object> getUserInfoBeanListBySynTime(final String synTime) {
		return read("getUserInfoBeanListBySynTime", new IfResult<Object>(FAIL), (Session session) -> {
			String now = dbTime(session);
			// a row without a modify time (added by plain SQL) counts as modified at the start: in the full load only
			List<VStaffEntity> staff = StaffConvert.cast(hql(session,
					"from VStaffEntity s where coalesce(s.modifytime, '19000000000001') > ? order by s.staffid",
					null == synTime ? "" : synTime).list());
			List<UserBean> beans = new ArrayList<UserBean>(staff.size());
			for (VStaffEntity s : staff) {
				beans.add(StaffConvert.toUserBean(s));
			}
			List<Object> ret = new ArrayList<Object>();
			ret.add(now);
			ret.add(beans);
			return new IfResult<Object>(SUCCESS, ret);
		});
	}

	public IfResult<Object> modifyStaffProfile(final SimpleStaffBean b) {
		return write("modifyStaffProfile", new IfResult<Object>(FAIL), (Session session) -> {
			List<?> list = hql(session, "from StaffEntity s where s.staffaccount = ? and s.state = ?", b.getStaffaccount(), VALID)
					.list();
			if (list.isEmpty()) {
				return new IfResult<Object>(NOT_FOUND);
			}
			StaffEntity s = (StaffEntity) list.get(0);
			s.setStaffname(keep(b.getStaffname(), s.getStaffname()));
			s.setNativename(keep(b.getNativename(), s.getNativename()));
			s.setNickname(keep(b.getNickname(), s.getNickname()));
			s.setQpinyin(keep(b.getQpinyin(), s.getQpinyin()));
			s.setSex(keep(b.getSex(), s.getSex()));
			s.setBirthday(keep(b.getBirthday(), s.getBirthday()));
			s.setAge(keep(b.getAge(), s.getAge()));
			s.setMobile(keep(b.getMobile(), s.getMobile()));
			s.setHomephone(keep(b.getHomephone(), s.getHomephone()));
			s.setOfficephone(keep(b.getOfficephone(), s.getOfficephone()));
			s.setShortphone(keep(b.getShortphone(), s.getShortphone()));
			s.setOtherphone(keep(b.getOtherphone(), s.getOtherphone()));
			s.setOtherphone2(keep(b.getOtherphone2(), s.getOtherphone2()));
			s.setFax(keep(b.getFax(), s.getFax()));
			s.setEmail(keep(b.getEmail(), s.getEmail()));
			s.setWebsite(keep(b.getWebsite(), s.getWebsite()));
			s.setUnderwrite(keep(b.getUnderwrite(), s.getUnderwrite()));
			s.setDesc(keep(b.getDes(), s.getDesc()));
			s.setAddr(keep(b.getAddr(), s.getAddr()));
			s.setCountry(keep(b.getCountry(), s.getCountry()));
			s.setProvince(keep(b.getProvince(), s.getProvince()));
			s.setCity(keep(b.getCity(), s.getCity()));
			s.setZip(keep(b.getZip(), s.getZip()));
			s.setUcno(keep(b.getUcno(), s.getUcno()));
			s.setVoip(keep(b.getVoip(), s.getVoip()));
			s.setVoipmobile(keep(b.getVoipmobile(), s.getVoipmobile()));
			s.setVoipother(keep(b.getVoipother(), s.getVoipother()));
			s.setTitle(keep(b.getTitle(), s.getTitle()));
			s.setCredit(keep(b.getCredit(), s.getCredit()));
			s.setIssecrecy(keep(b.getIssecrecy(), s.getIssecrecy()));
			s.setBindno(keep(b.getBindno(), s.getBindno()));
			s.setModifytime(dbTime(session));
			return new IfResult<Object>(SUCCESS);
		});
	}

	public IfResult<Object> setBindChange(String account, String bindChange) {
		return setStaffColumn("setBindChange", "BINDCHANGE", account, bindChange);
	}

	public IfResult<Object> updateIsIpPhoneLinkage(String account, String isIpPhoneLinkage) {
		return setStaffColumn("updateIsIpPhoneLinkage", "ISIPPHONELINKAGE", account, isIpPhoneLinkage);
	}

	public IfResult<String> getIsIpPhoneLinkage(String account) {
		return rows("getIsIpPhoneLinkage", "select s.isipphonelinkage from StaffEntity s where s.staffaccount = ? and s.state = ?",
				account, VALID);
	}

	public IfResult<Object> setNotifyPolicy(String account, byte policy) {
		return setStaffColumn("setNotifyPolicy", "NOTIFYPOLICY", account, String.valueOf(policy));
	}

	/** Sets a column of the valid staff of the account (and its modify time); -1004 when there is none. */
	private IfResult<Object> setStaffColumn(String what, final String column, final String account, final String value) {
		return write(what, new IfResult<Object>(FAIL), (Session session) -> {
			int n = sql(session, "update T_STAFF set " + column + " = ?, MODIFYTIME = ? where STAFFACCOUNT = ? and STATE = ?",
					value, dbTime(session), account, VALID).executeUpdate();
			return new IfResult<Object>(0 == n ? NOT_FOUND : SUCCESS);
		});
	}

	// ---------------------------------------------------------------- profile

	public IfResult<Object> getUserProfile(final String account, final String syncType, final String stamp) {
		final boolean all = "0".equals(syncType) || isEmpty(stamp) || "0".equals(stamp);
		final List<Object> ret = new ArrayList<Object>();
		final Long ownerId = read("getUserProfile", null, (Session session) -> {
			Long owner = staffId(session, account);
			if (null == owner) {
				return null;
			}
			String since = all ? "" : stamp;
			ret.add(dbTime(session));
			ret.add(all ? "0" : syncType);
			String change = all ? " and x.state = ?" : " and x.modifytime > ?";
			Object changeValue = all ? VALID : since;
			List<?> contacts = hql(session, "from ContactEntity x where x.ownerid = ?" + change + " order by x.id", owner,
					changeValue).list();
			List<Long> friendIds = new ArrayList<Long>();
			for (Object o : contacts) {
				ContactEntity c = (ContactEntity) o;
				if (null != c.getStaffid() && c.getStaffid() > 0) {
					friendIds.add(c.getStaffid());
				}
			}
			Map<Long, VStaffEntity> friends = staffById(session, friendIds);
			List<FriendAndStaffBean> friendBeans = new ArrayList<FriendAndStaffBean>();
			for (Object o : contacts) {
				ContactEntity c = (ContactEntity) o;
				if (null == c.getStaffid() || c.getStaffid() <= 0) {
					continue;
				}
				FriendAndStaffBean f = new FriendAndStaffBean();
				f.setId(c.getId());
				f.setState(c.getState());
				f.setDes(c.getDes());
				f.setNickname(c.getNickname());
				VStaffEntity s = friends.get(c.getStaffid());
				SimpleStaffBean staff = null == s ? new SimpleStaffBean() : StaffConvert.toSimpleStaff(s);
				staff.setStaffid(c.getStaffid());
				staff.setNotifyflag(null == c.getNotifyflag() ? "0" : c.getNotifyflag());
				f.setStaffBean(staff);
				friendBeans.add(f);
			}
			ret.add(friendBeans);
			ret.add(contacts);
			List<?> groups = hql(session, "from GroupEntity x where x.groupownerid = ? and x.groupownertype <> ?" + change
					+ " order by x.indexno, x.groupid", owner, TeamImpl.TEAM, changeValue).list();
			ret.add(groups);
			ret.add(hql(session, "from SFGMEntity x where x.groupid in (select g.groupid from GroupEntity g"
					+ " where g.groupownerid = ? and g.groupownertype <> ?)" + change + " order by x.id", owner, TeamImpl.TEAM,
					changeValue).list());
			return owner;
		});
		if (null == ownerId) {
			return new IfResult<Object>(ret.isEmpty() ? NOT_FOUND : FAIL);
		}
		// the IM groups come from the IM group part (which uses the session of the thread itself)
		IfIMGroup imGroup = EGroup.getInstance().getIfIMGroup();
		List<IMGroupBean> groups = new ArrayList<IMGroupBean>();
		List<IMGroupUserBean> members = new ArrayList<IMGroupUserBean>();
		Set<String> accounts = new LinkedHashSet<String>();
		IfResult<?> ids = imGroup.getIMGroupIdByMemAcc(account);
		if (null == ids || ids.getRetCode() < 0) {
			return new IfResult<Object>(FAIL);
		}
		for (Object id : ids.getRetVal()) {
			IMGroupBean group = imGroup.getIMGroup(toLong(id), ownerId);
			if (null == group) {
				continue;
			}
			groups.add(group);
			IfResult<?> users = imGroup.getIMGroupMembers(toLong(id));
			if (null != users && users.getRetCode() >= 0 && null != users.getRetVal()) {
				for (Object u : users.getRetVal()) {
					IMGroupUserBean user = (IMGroupUserBean) u;
					members.add(user);
					accounts.add(user.getUseraccount());
				}
			}
		}
		final List<String> accountList = new ArrayList<String>(accounts);
		List<SimpleStaffBean> infos = read("getUserProfile", null, (Session session) -> {
			List<SimpleStaffBean> list = new ArrayList<SimpleStaffBean>();
			for (int i = 0; i < accountList.size(); i += IN_SIZE) {
				List<String> part = accountList.subList(i, Math.min(accountList.size(), i + IN_SIZE));
				for (Object o : session.createQuery("from VStaffEntity s where s.staffaccount in (:accounts)")
						.setParameterList("accounts", part).list()) {
					list.add(StaffConvert.toSimpleStaff((VStaffEntity) o));
				}
			}
			return list;
		});
		if (null == infos) {
			return new IfResult<Object>(FAIL);
		}
		StaffEntity owner = getStaffByID(ownerId);
		ret.add(groups);
		ret.add(null == owner || null == owner.getNotifypolicy() ? "0" : owner.getNotifypolicy());
		ret.add(members);
		ret.add(infos);
		return new IfResult<Object>(SUCCESS, ret);
	}

	// ---------------------------------------------------------------- contacts and friends

	public ContactEntity getContact(Long id) {
		return first("getContact", "from ContactEntity c where c.id = ?", id);
	}

	public IfResult<Long> setUserContact(final ContactBean b, final byte opType) {
		return write("setUserContact", new IfResult<Long>(FAIL), (Session session) -> {
			Long owner = staffId(session, b.getOwneraccount());
			if (null == owner) {
				return new IfResult<Long>(NOT_FOUND);
			}
			String now = dbTime(session);
			ContactEntity c;
			if (0 == opType) {
				c = new ContactEntity();
				c.setOwnerid(owner);
				c.setStaffid(0L);
				c.setNotifyflag("0");
				c.setState(VALID);
			} else {
				c = contact(session, b.getId(), owner, null);
				if (null == c) {
					return new IfResult<Long>(NOT_FOUND);
				}
			}
			c.setModifytime(now);
			if (1 == opType) {
				c.setState(DELETED);
				removeMember(session, c.getId(), now);
				return new IfResult<Long>(SUCCESS);
			}
			c.setName(keep(b.getName(), c.getName()));
			c.setNickname(keep(b.getNickname(), c.getNickname()));
			c.setForeignname(keep(b.getForeignname(), c.getForeignname()));
			c.setBirthday(keep(b.getBirthday(), c.getBirthday()));
			c.setSex(keep(b.getSex(), c.getSex()));
			c.setCorpname(keep(b.getCorpname(), c.getCorpname()));
			c.setDeptname(keep(b.getDeptname(), c.getDeptname()));
			c.setTitle(keep(b.getTitle(), c.getTitle()));
			c.setMobile(keep(b.getMobile(), c.getMobile()));
			c.setOfficephone(keep(b.getOfficephone(), c.getOfficephone()));
			c.setHomephone(keep(b.getHomephone(), c.getHomephone()));
			c.setOtherphone(keep(b.getOtherphone(), c.getOtherphone()));
			c.setEmail(keep(b.getEmail(), c.getEmail()));
			c.setFax(keep(b.getFax(), c.getFax()));
			c.setWebsite(keep(b.getWebsite(), c.getWebsite()));
			c.setImno(keep(b.getImno(), c.getImno()));
			c.setAddr(keep(b.getAddr(), c.getAddr()));
			c.setZip(keep(b.getZip(), c.getZip()));
			c.setDes(keep(b.getDes(), c.getDes()));
			if (0 == opType) {
				session.save(c);
			}
			if (null != b.getDestgroupid()) {
				addMember(session, b.getDestgroupid(), c.getId(), now);
			}
			return idResult(c.getId());
		});
	}

	public IfResult<Long> setUserFriend(final StaffFriendBean b, final int opType) {
		return write("setUserFriend", new IfResult<Long>(FAIL), (Session session) -> {
			Long owner = staffId(session, b.getOwneraccount());
			Long friend = null != b.getSfstaffid() ? b.getSfstaffid()
					: (isEmpty(b.getSfaccount()) ? null : staffId(session, b.getSfaccount()));
			if (null == owner || (0 == opType && (null == friend || null == session.get(StaffEntity.class, friend)))) {
				return new IfResult<Long>(NOT_FOUND);
			}
			String now = dbTime(session);
			ContactEntity c = contact(session, b.getId(), owner, friend);
			if (0 == opType) {
				if (null == c) {
					c = new ContactEntity();
					c.setOwnerid(owner);
					c.setStaffid(friend);
					c.setNotifyflag("0");
				}
				c.setState(VALID);
				c.setDes(keep(b.getDes(), c.getDes()));
				c.setModifytime(now);
				session.saveOrUpdate(c);
			} else if (null == c) {
				return new IfResult<Long>(NOT_FOUND);
			} else if (1 == opType) {
				c.setState(DELETED);
				c.setModifytime(now);
				removeMember(session, c.getId(), now);
				return new IfResult<Long>(SUCCESS);
			} else {
				c.setDes(keep(b.getDes(), c.getDes()));
				c.setModifytime(now);
				if (null != b.getDestgroups()) {
					for (Object o : hql(session, "from SFGMEntity m where m.memberid = ? and m.state = ?", c.getId(), VALID).list()) {
						SFGMEntity m = (SFGMEntity) o;
						if (!b.getDestgroups().contains(m.getGroupid())) {
							m.setState(DELETED);
							m.setModifytime(now);
						}
					}
					for (Long group : b.getDestgroups()) {
						addMember(session, group, c.getId(), now);
					}
				}
			}
			if (null != b.getDestgroupid()) {
				addMember(session, b.getDestgroupid(), c.getId(), now);
			}
			return idResult(c.getId());
		});
	}

	public boolean needSendAddFriendMsg(final String target, final String origin) {
		Boolean ret = read("needSendAddFriendMsg", Boolean.TRUE, (Session session) -> {
			Number n = (Number) hql(session, "select count(*) from ContactEntity c, StaffEntity t, StaffEntity o"
					+ " where t.staffaccount = ? and o.staffaccount = ? and c.ownerid = t.staffid and c.staffid = o.staffid"
					+ " and c.state = ?", target, origin, VALID).uniqueResult();
			return 0 == n.intValue();
		});
		return ret.booleanValue();
	}

	public IfResult<String> getSfAccsByUserAcc(String account) {
		return rows("getSfAccsByUserAcc", "select s.staffaccount from ContactEntity c, StaffEntity s, StaffEntity o"
				+ " where o.staffaccount = ? and c.ownerid = o.staffid and c.staffid = s.staffid and c.state = ? and s.state = ?",
				account, VALID, VALID);
	}

	public IfResult<String> getSingleSfAccsByUserAcc(String account) {
		return rows("getSingleSfAccsByUserAcc", "select s.staffaccount from ContactEntity c, StaffEntity s, StaffEntity o"
				+ " where o.staffaccount = ? and c.ownerid = o.staffid and c.staffid = s.staffid and c.state = ? and s.state = ?"
				+ " and not exists (select r.id from ContactEntity r where r.ownerid = s.staffid and r.staffid = o.staffid"
				+ " and r.state = ?)", account, VALID, VALID, VALID);
	}

	public IfResult<String> setFriendNotify(final List<String> friendList, final String account, final byte flag) {
		return write("setFriendNotify", new IfResult<String>(FAIL), (Session session) -> {
			Long owner = staffId(session, account);
			if (null == owner) {
				return new IfResult<String>(NOT_FOUND);
			}
			String now = dbTime(session);
			List<String> done = new ArrayList<String>();
			if (null != friendList) {
				for (String friend : friendList) {
					int n = sql(session, "update T_CONTACT set NOTIFYFLAG = ?, MODIFYTIME = ? where OWNERID = ? and STATE = ?"
							+ " and STAFFID in (select STAFFID from T_STAFF where STAFFACCOUNT = ?)", String.valueOf(flag), now,
							owner, VALID, friend).executeUpdate();
					if (n > 0) {
						done.add(friend);
					}
				}
			}
			return new IfResult<String>(SUCCESS, done);
		});
	}

	/** The contact of the owner by id, else (friend not null) by friend staff id; null when there is none. */
	private static ContactEntity contact(Session session, Long id, Long owner, Long friend) {
		List<?> list = null != id ? hql(session, "from ContactEntity c where c.id = ? and c.ownerid = ?", id, owner).list()
				: null != friend
						? hql(session, "from ContactEntity c where c.ownerid = ? and c.staffid = ? order by c.state, c.id", owner,
								friend).list()
						: new ArrayList<Object>();
		if (list.isEmpty()) {
			return null;
		}
		ContactEntity c = (ContactEntity) list.get(0);
		return null == id && !VALID.equals(c.getState()) && null == friend ? null : c;
	}

	// ---------------------------------------------------------------- personal groups

	public IfResult<Long> setPersonalGroup(final PersonGroupBean b, final int opType) {
		return write("setPersonalGroup", new IfResult<Long>(FAIL), (Session session) -> {
			Long owner = staffId(session, b.getUseraccount());
			if (null == owner) {
				return new IfResult<Long>(NOT_FOUND);
			}
			String now = dbTime(session);
			GroupEntity g;
			if (0 == opType) {
				g = new GroupEntity();
				g.setGroupownerid(owner);
				g.setGroupownertype(isEmpty(b.getOwnertype()) || TeamImpl.TEAM.equals(b.getOwnertype()) ? "0" : b.getOwnertype());
				g.setState(VALID);
				g.setCreatetime(now);
			} else {
				List<?> list = hql(session, "from GroupEntity g where g.groupid = ? and g.groupownerid = ? and g.state = ?",
						b.getGroupid(), owner, VALID).list();
				if (list.isEmpty()) {
					return new IfResult<Long>(NOT_FOUND);
				}
				g = (GroupEntity) list.get(0);
			}
			g.setModifytime(now);
			if (1 == opType) {
				g.setState(DELETED);
				for (Object o : hql(session, "from SFGMEntity m where m.groupid = ? and m.state = ?", g.getGroupid(), VALID).list()) {
					((SFGMEntity) o).setState(DELETED);
					((SFGMEntity) o).setModifytime(now);
				}
				return new IfResult<Long>(SUCCESS);
			}
			g.setGroupname(keep(b.getGroupname(), g.getGroupname()));
			g.setIndexno(b.getIndexno());
			if (0 == opType) {
				session.save(g);
			}
			return idResult(g.getGroupid());
		});
	}

	public IfResult<Object> setUserGroupIndex(final String groupIds) {
		return write("setUserGroupIndex", new IfResult<Object>(FAIL), (Session session) -> {
			String now = dbTime(session);
			long index = 0;
			for (String id : (null == groupIds ? "" : groupIds).split(",")) {
				if (isEmpty(id)) {
					continue;
				}
				hql(session, "update GroupEntity g set g.indexno = ?, g.modifytime = ? where g.groupid = ?", index++, now,
						Long.valueOf(id.trim())).executeUpdate();
			}
			return new IfResult<Object>(SUCCESS);
		});
	}

	public IfResult<Object> changePersonalGroup(final Long sourceGroupId, final Long destGroupId, final List<Long> idList,
			final boolean copy) {
		return write("changePersonalGroup", new IfResult<Object>(FAIL), (Session session) -> {
			if (null != destGroupId && null == session.get(GroupEntity.class, destGroupId)) {
				return new IfResult<Object>(NOT_FOUND);
			}
			String now = dbTime(session);
			if (null != idList) {
				for (Long member : idList) {
					if (!copy && null != sourceGroupId) {
						for (Object o : hql(session, "from SFGMEntity m where m.groupid = ? and m.memberid = ? and m.state = ?",
								sourceGroupId, member, VALID).list()) {
							((SFGMEntity) o).setState(DELETED);
							((SFGMEntity) o).setModifytime(now);
						}
					}
					if (null != destGroupId) {
						addMember(session, destGroupId, member, now);
					}
				}
			}
			return new IfResult<Object>(SUCCESS);
		});
	}

	/** Puts the contact into the personal group (a deleted membership is made valid again). */
	private static void addMember(Session session, Long groupId, Long member, String now) {
		List<?> list = hql(session, "from SFGMEntity m where m.groupid = ? and m.memberid = ? order by m.state", groupId, member)
				.list();
		SFGMEntity m = list.isEmpty() ? new SFGMEntity() : (SFGMEntity) list.get(0);
		if (VALID.equals(m.getState())) {
			return;
		}
		m.setGroupid(groupId);
		m.setMemberid(member);
		m.setState(VALID);
		m.setModifytime(now);
		session.saveOrUpdate(m);
	}

	/** Takes the contact out of all its personal groups. */
	private static void removeMember(Session session, Long member, String now) {
		for (Object o : hql(session, "from SFGMEntity m where m.memberid = ? and m.state = ?", member, VALID).list()) {
			((SFGMEntity) o).setState(DELETED);
			((SFGMEntity) o).setModifytime(now);
		}
	}

	// ---------------------------------------------------------------- pictures

	public StaffPicEntity getStaffPic(String picId, String syncTime) {
		return first("getStaffPic", "from StaffPicEntity p where p.id = ?", picId);
	}

	public StaffPicEntity getStaffPicById(String account) {
		return first("getStaffPicById", "select p from StaffPicEntity p, StaffEntity s where p.id = s.picid and s.staffaccount = ?"
				+ " and s.state = ?", account, VALID);
	}

	public IfResult<Object> modifyStaffPic(final String account, final StaffPicEntity pic) {
		return write("modifyStaffPic", new IfResult<Object>(FAIL), (Session session) -> {
			List<?> list = hql(session, "from StaffEntity s where s.staffaccount = ? and s.state = ?", account, VALID).list();
			if (list.isEmpty()) {
				return new IfResult<Object>(NOT_FOUND);
			}
			StaffEntity staff = (StaffEntity) list.get(0);
			String now = dbTime(session);
			String id = isEmpty(pic.getId()) ? String.valueOf(staff.getStaffid()) : pic.getId();
			StaffPicEntity row = (StaffPicEntity) session.get(StaffPicEntity.class, id);
			if (null == row) {
				row = new StaffPicEntity();
				row.setId(id);
			}
			row.setStaffid(staff.getStaffid());
			row.setPic(pic.getPic());
			row.setModifytime(now);
			session.saveOrUpdate(row);
			staff.setPicid(id);
			staff.setModifytime(now);
			return new IfResult<Object>(SUCCESS);
		});
	}

	public IfResult<StaffPicEntity> refreshPics(final String account, final String stamp) {
		return read("refreshPics", new IfResult<StaffPicEntity>(FAIL), (Session session) -> {
			String since = isEmpty(stamp) ? "0" : stamp; // not "": in Oracle mode an empty string is NULL
			@SuppressWarnings("unchecked")
			List<StaffPicEntity> pics = hql(session, "select p from StaffPicEntity p, StaffEntity s, StaffEntity o where"
					+ " o.staffaccount = ? and p.id = s.picid and p.modifytime > ? and (s.staffid = o.staffid or s.staffid in"
					+ " (select c.staffid from ContactEntity c where c.ownerid = o.staffid and c.state = ?))", account, since, VALID)
					.list();
			return new IfResult<StaffPicEntity>(SUCCESS, pics);
		});
	}

	// ---------------------------------------------------------------- phones, soft switches, SBC, CAF

	public IfResult<Object[]> getIPPhoneAndStaff() {
		return sqlRows("getIPPhoneAndStaff", "select STAFFACCOUNT, IPPHONE from T_STAFF where IPPHONE is not null and STATE = ?",
				VALID);
	}

	public IfResult<String> getIPPhoneForStaff(String account) {
		IfResult<String> ret = rows("getIPPhoneForStaff", "select s.ipphone from StaffEntity s where s.staffaccount = ?"
				+ " and s.state = ?", account, VALID);
		if (ret.getRetCode() < 0) {
			return ret;
		}
		List<String> phones = new ArrayList<String>();
		for (String value : ret.getRetVal()) {
			for (String phone : (null == value ? "" : value).split(";")) {
				if (!isEmpty(phone)) {
					phones.add(phone.trim());
				}
			}
		}
		return new IfResult<String>(SUCCESS, phones);
	}

	public IfResult<SipServerBean> getSipServerByBindNo(final Long staffId, final String bindNo) {
		return read("getSipServerByBindNo", new IfResult<SipServerBean>(FAIL), (Session session) -> {
			List<SipServerBean> beans = new ArrayList<SipServerBean>();
			for (Object o : sql(session, "select so.SOFTCOID, so.SOFTCOTYPE, so.MAINADDR, so.BAKONEADDR, so.BAKTWOADDR,"
					+ " so.LOCALSOFTCOADDR from T_STAFF_BINDNO b, T_SOFTCO so where b.SOFTCOID = so.SOFTCOID and b.STAFFID = ?"
					+ " and b.BINDNO = ?", staffId, bindNo).list()) {
				Object[] row = (Object[]) o;
				SipServerBean bean = new SipServerBean();
				bean.setId(toLong(row[0]));
				bean.setSoftcoType(null == row[1] ? 0 : ((Number) row[1]).byteValue());
				bean.setMainAddr(str(row[2]));
				bean.setBakOneAddr(str(row[3]));
				bean.setBakTwoAddr(str(row[4]));
				bean.setLocalSoftcoAddr(str(row[5]));
				beans.add(bean);
			}
			return new IfResult<SipServerBean>(SUCCESS, beans);
		});
	}

	public IfResult<String> getJointPhoneByBindNo(Long staffId, String bindNo) {
		return sqlRows("getJointPhoneByBindNo", "select JOINTPHONE from T_STAFF_BINDNO where STAFFID = ? and BINDNO = ?", staffId,
				bindNo);
	}

	public IfResult<Byte> getIsJointUserByBindNo(Long staffId, String bindNo) {
		IfResult<Object> ret = sqlRows("getIsJointUserByBindNo",
				"select ISJOINTUSER from T_STAFF_BINDNO where STAFFID = ? and BINDNO = ?", staffId, bindNo);
		if (ret.getRetCode() < 0) {
			return new IfResult<Byte>(ret.getRetCode());
		}
		List<Byte> values = new ArrayList<Byte>();
		for (Object o : ret.getRetVal()) {
			values.add(null == o ? 0 : ((Number) o).byteValue());
		}
		return new IfResult<Byte>(SUCCESS, values);
	}

	public IfResult<SBCBean> getSbcForSoftcoList() {
		return read("getSbcForSoftcoList", new IfResult<SBCBean>(FAIL), (Session session) -> {
			List<SBCBean> beans = new ArrayList<SBCBean>();
			for (Object o : sql(session, "select ID, SOFTCOID, SBCIP, BAKSBCIP, CAFADDR from T_SBC order by ID").list()) {
				Object[] row = (Object[]) o;
				SBCBean bean = new SBCBean();
				bean.setId(toLong(row[0]));
				bean.setSoftCoId(toLong(row[1]));
				bean.setSbcIP(str(row[2]));
				bean.setBakSbcIP(str(row[3]));
				bean.setCafAddr(str(row[4]));
				beans.add(bean);
			}
			return new IfResult<SBCBean>(SUCCESS, beans);
		});
	}

	public IfResult<Object[]> getSbcForCafAddressList() {
		return sqlRows("getSbcForCafAddressList", "select SBCIP, CAFADDR from T_SBC where SBCIP is not null and CAFADDR is not null");
	}

	public IfResult<String> getCafForSbc(String sbc) {
		return sqlRows("getCafForSbc", "select CAFADDR from T_SBC where SBCIP = ? and CAFADDR is not null", sbc);
	}

	public IfResult<String> getCafConfigStaffAccount() {
		return sqlRows("getCafConfigStaffAccount", "select STAFFACCOUNT from T_CAF_CONFIG");
	}

	public IfResult<String> getNoticeAccountList() {
		return sqlRows("getNoticeAccountList", "select STAFFACCOUNT from T_NOTICE_ACCOUNT");
	}

	public IfResult<Object> deleteAllNoticeAccountList() {
		IfResult<Integer> ret = sqlChange("deleteAllNoticeAccountList", "delete from T_NOTICE_ACCOUNT");
		return new IfResult<Object>(ret.getRetCode());
	}

	public IfResult<WebccEntity> getWebccEntityListBySyntime(String synTime, boolean isHuaweiStaff) {
		String since = isEmpty(synTime) ? "0" : synTime; // not "": in Oracle mode an empty string is NULL
		return rows("getWebccEntityListBySyntime", "from WebccEntity w where w.modifytime > ?"
				+ (isHuaweiStaff ? "" : " and (w.ishuaweionly is null or w.ishuaweionly <> '1')") + " order by w.id", since);
	}

	// ---------------------------------------------------------------- MAA push

	public IfResult<MAARegisterPushInfoEntity> getMAARegisterNeedPushInfo() {
		return rows("getMAARegisterNeedPushInfo", "from MAARegisterPushInfoEntity m");
	}

	public IfResult<Object> registerMAAPushInfo(final String staffAccount, final String deviceToken, final byte pushType,
			final byte flag, final String maaIp, final String language, final String startNoPushTime,
			final String endNoPushTime, final String modifyTime, final String apnsserver, final String apnscer,
			final byte pushByTimeSwitch, final String hwmobiletmid) {
		return write("registerMAAPushInfo", new IfResult<Object>(FAIL), (Session session) -> {
			if (!isEmpty(deviceToken)) {
				// a device is registered for one user only
				hql(session, "delete from MAARegisterPushInfoEntity m where m.devicetoken = ? and m.staffaccount <> ?", deviceToken,
						staffAccount).executeUpdate();
			}
			MAARegisterPushInfoEntity m = (MAARegisterPushInfoEntity) session.get(MAARegisterPushInfoEntity.class, staffAccount);
			if (null == m) {
				m = new MAARegisterPushInfoEntity();
				m.setStaffaccount(staffAccount);
			}
			m.setDevicetoken(deviceToken);
			m.setPushtype(pushType);
			m.setFlag(flag);
			m.setMaaip(maaIp);
			m.setLanguage(language);
			m.setNopushstarttime(startNoPushTime);
			m.setNopushendtime(endNoPushTime);
			m.setModifytime(isEmpty(modifyTime) ? dbTime(session) : modifyTime);
			m.setApnsserver(apnsserver);
			m.setApnscer(apnscer);
			m.setPushbytimeswitch(pushByTimeSwitch);
			m.setHwmobiletmid(hwmobiletmid);
			session.saveOrUpdate(m);
			return new IfResult<Object>(SUCCESS);
		});
	}

	public IfResult<Object> registerMAAPushInfoHistory(String staffAccount, String deviceToken, byte pushType, byte flag,
			String maaIp, String language, String startNoPushTime, String endNoPushTime, String modifyTime,
			String apnsserver, String apnscer, byte pushByTimeSwitch, String hwmobiletmid) {
		IfResult<Integer> ret = sqlChange("registerMAAPushInfoHistory", "insert into T_MAA_PUSH_INFO_HIS (ID, STAFFACCOUNT,"
				+ " DEVICETOKEN, PUSHTYPE, FLAG, MAAIP, LANGUAGE, NOPUSHSTARTTIME, NOPUSHENDTIME, MODIFYTIME, APNSSERVER, APNSCER,"
				+ " PUSHBYTIMESWITCH, HWMOBILETMID) values (T_MAA_PUSH_INFO_HIS_ID.NEXTVAL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				nn(staffAccount), nn(deviceToken), pushType, flag, nn(maaIp), nn(language), nn(startNoPushTime),
				nn(endNoPushTime), nn(modifyTime), nn(apnsserver), nn(apnscer), pushByTimeSwitch, nn(hwmobiletmid));
		return new IfResult<Object>(ret.getRetCode());
	}

	public IfResult<Object> cancelMaaPush(String staffAccount, byte cancelType) {
		IfResult<Integer> ret = sqlChange("cancelMaaPush", "delete from T_MAA_PUSH_INFO where STAFFACCOUNT = ?", staffAccount);
		return new IfResult<Object>(ret.getRetCode());
	}

	// ---------------------------------------------------------------- beta servers, task queues, login log

	public IfResult<BetaServerConfigEntity> getAllBetaServerConfig() {
		return rows("getAllBetaServerConfig", "from BetaServerConfigEntity b");
	}

	public IfResult<Object> updateCurrentIMServer(String staffAccount, String ip) {
		IfResult<Integer> ret = sqlChange("updateCurrentIMServer",
				"update T_BETA_SERVER_CONFIG set CURRENTIMSERVER = ? where STAFFACCOUNT = ?", nn(ip), staffAccount);
		return new IfResult<Object>(ret.getRetCode());
	}

	public IfResult<TaskQueueSizeEntity> getAllTaskQueueSizeEntity() {
		return rows("getAllTaskQueueSizeEntity", "from TaskQueueSizeEntity t");
	}

	public IfResult<Object> insertTlogloginlogout(final Collection<TLogLoginlogoutEntity> entities) {
		return write("insertTlogloginlogout", new IfResult<Object>(FAIL), (Session session) -> {
			if (null != entities) {
				for (TLogLoginlogoutEntity e : entities) {
					session.save(e);
				}
			}
			return new IfResult<Object>(SUCCESS);
		});
	}

	// ---------------------------------------------------------------- helpers

	/** The valid staff of the ids by id. */
	private static Map<Long, VStaffEntity> staffById(Session session, List<Long> ids) {
		Map<Long, VStaffEntity> map = new HashMap<Long, VStaffEntity>();
		for (int i = 0; i < ids.size(); i += IN_SIZE) {
			for (Object o : session.createQuery("from VStaffEntity s where s.staffid in (:ids)")
					.setParameterList("ids", ids.subList(i, Math.min(ids.size(), i + IN_SIZE))).list()) {
				VStaffEntity s = (VStaffEntity) o;
				map.put(s.getStaffid(), s);
			}
		}
		return map;
	}

	/** A failed result (-1004) when the query found nothing. */
	private static <T> IfResult<T> nonEmpty(IfResult<T> ret) {
		if (ret.getRetCode() >= 0 && (null == ret.getRetVal() || ret.getRetVal().isEmpty())) {
			return new IfResult<T>(NOT_FOUND);
		}
		return ret;
	}

	private static IfResult<Long> idResult(Long id) {
		List<Long> ids = new ArrayList<Long>();
		ids.add(id);
		return new IfResult<Long>(SUCCESS, ids);
	}

	/** The new value when given, else the old one. */
	private static String keep(String value, String old) {
		return null == value ? old : value;
	}

	/** Native SQL parameters must not be null to get a type: null strings are bound as empty (NULL in Oracle). */
	private static String nn(String value) {
		return null == value ? "" : value;
	}
}
