/*
 * Stand-in for the IM group implementation of the maker's egroup data library (EGroup.getIfIMGroup()),
 * written anew from its callers (see IfIMGroup): tables T_IMGROUP, T_IMGROUPUSER, T_JOINGROUPMESSAGE,
 * joined with the staff (StaffEntity) for accounts; pre-upload tasks in T_UPLOADFILETASK.
 */
package com.huawei.ecs.egroup.process.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

import com.huawei.ecs.egroup.bean.IMGroupBean;
import com.huawei.ecs.egroup.bean.IMGroupUserAndStaffBean;
import com.huawei.ecs.egroup.bean.IMGroupUserBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.IMGroupEntity;
import com.huawei.ecs.egroup.entity.IMGroupUserEntity;
import com.huawei.ecs.egroup.entity.JoinGroupMessageEntity;
import com.huawei.ecs.egroup.entity.VStaffEntity;
import com.huawei.ecs.egroup.process.IfIMGroup;

public class IMGroupImpl implements IfIMGroup {

	private static final String VALID = "0";

	private static final String GONE = "1";

	private static final String OWNER = "1";

	private static final String MEMBER = "0";

	/** retCode of a full group or of an account already in it. */
	private static final int FULL_OR_MEMBER = -1010;

	/** Group with its owner's account. */
	private static final String GROUP_SELECT = "select g, " + IMDataSupport.accountOf("g.ownerid") + " from IMGroupEntity g ";

	/** From-clause of the groups of an account (join time u.createtime). */
	private static final String MEMBER_GROUPS = " from IMGroupUserEntity u, IMGroupEntity g, StaffEntity s "
			+ "where s.staffaccount = :acc and u.userid = s.staffid and u.state = '0' and g.id = u.groupid and g.state = '0'";

	public IMGroupImpl() {
	}

	@Override
	public IfResult getIMGroups(final int serverIndex, final int totalNum) {
		return IMDataSupport.read("getIMGroups", IMDataSupport.fail(), session -> IMDataSupport.rows(groupBeans(
				session.createQuery(GROUP_SELECT + "where g.state = '0' and mod(g.id, :total) = :idx order by g.id")
						.setInteger("total", IMDataSupport.divisor(totalNum)).setInteger("idx", serverIndex).list())));
	}

	@Override
	public IfResult getIMGroupsByThread(final int serverIndex, final int totalNum, final int threadIndex, final int threadCount,
			final String serverGroup) {
		// groups with id mod total == serverIndex, split by thread: id mod (total * threads) == serverIndex + total * threadIndex
		final int total = IMDataSupport.divisor(totalNum);
		final int threads = IMDataSupport.divisor(threadCount);
		return IMDataSupport.read("getIMGroupsByThread", IMDataSupport.fail(), session -> {
			boolean production = (null == serverGroup) || serverGroup.isEmpty() || "production".equals(serverGroup);
			Query q = session.createQuery(GROUP_SELECT + "where g.state = '0' and mod(g.id, :m) = :r and "
					+ (production ? "(g.servergroup is null or g.servergroup = 'production')" : "g.servergroup = :sg") + " order by g.id");
			q.setLong("m", (long) total * threads).setLong("r", serverIndex + (long) total * threadIndex);
			if (!production) {
				q.setString("sg", serverGroup);
			}
			return IMDataSupport.rows(groupBeans(q.list()));
		});
	}

	@Override
	public IMGroupBean getIMGroup(final Long groupId) {
		return IMDataSupport.read("getIMGroup", null, session -> {
			List<?> rows = session.createQuery(GROUP_SELECT + "where g.id = :id").setLong("id", groupId).list();
			return rows.isEmpty() ? null : groupBeans(rows).get(0);
		});
	}

	@Override
	public IMGroupBean getIMGroup(final Long groupId, final Long staffId) {
		return IMDataSupport.read("getIMGroup", null, session -> {
			List<?> rows = session.createQuery("select g, " + IMDataSupport.accountOf("g.ownerid")
					+ ", u.isneednotice, u.fixdiscuss from IMGroupEntity g, IMGroupUserEntity u "
					+ "where g.id = :id and u.groupid = g.id and u.userid = :uid and u.state = '0'")
					.setLong("id", groupId).setLong("uid", staffId).list();
			if (rows.isEmpty()) {
				return null;
			}
			Object[] row = (Object[]) rows.get(0);
			IMGroupBean bean = toBean((IMGroupEntity) row[0], (String) row[1]);
			bean.setPolicy((String) row[2]);
			bean.setFixdiscuss((String) row[3]);
			return bean;
		});
	}

	@Override
	public IfResult getIMGroupByParam(final String queryKey, final boolean isNeedAmount, final int offset, final int count,
			byte queryType) {
		return IMDataSupport.read("getIMGroupByParam", IMDataSupport.fail(), session -> {
			String key = (null == queryKey) ? "" : queryKey.trim();
			boolean byId = !key.isEmpty() && key.length() < 19 && key.matches("\\d+");
			String where = "where g.state = '0' and g.grouptype = '0' and (g.name like :key" + (byId ? " or g.id = :id)" : ")");
			Query q = session.createQuery(GROUP_SELECT + where + " order by g.id").setString("key", "%" + key + "%");
			Query c = session.createQuery("select count(g.id) from IMGroupEntity g " + where).setString("key", "%" + key + "%");
			if (byId) {
				q.setLong("id", Long.parseLong(key));
				c.setLong("id", Long.parseLong(key));
			}
			q.setFirstResult(Math.max(offset, 0));
			if (count > 0) {
				q.setMaxResults(count);
			}
			List<IMGroupBean> list = groupBeans(q.list());
			return IMDataSupport.result(0, list, isNeedAmount ? IMDataSupport.count(c) : list.size());
		});
	}

	@Override
	public IfResult getIMGroupMembers(final Long groupId) {
		return IMDataSupport.read("getIMGroupMembers", IMDataSupport.fail(), session -> {
			List<?> rows = session.createQuery("select u, " + IMDataSupport.accountOf("u.userid")
					+ " from IMGroupUserEntity u where u.groupid = :gid and u.state = '0' order by u.id").setLong("gid", groupId).list();
			List<IMGroupUserBean> list = new ArrayList<IMGroupUserBean>(rows.size());
			for (Object o : rows) {
				Object[] row = (Object[]) o;
				IMGroupUserEntity u = (IMGroupUserEntity) row[0];
				IMGroupUserBean bean = new IMGroupUserBean();
				bean.setGroupid(u.getGroupid());
				bean.setUserid(u.getUserid());
				bean.setUseraccount((String) row[1]);
				bean.setType(u.getType());
				bean.setState(u.getState());
				bean.setIsneednotice(u.getIsneednotice());
				list.add(bean);
			}
			return IMDataSupport.rows(list);
		});
	}

	@Override
	public IfResult getIMGroupUsersIncludeStaff(final Long groupId) {
		return IMDataSupport.read("getIMGroupUsersIncludeStaff", IMDataSupport.fail(),
				session -> IMDataSupport.rows(membersWithStaff(session, groupId, null)));
	}

	@Override
	public IfResult getIMGroupUsersIncludeStaff(final Long groupId, final String syncType, final String stamp, boolean needSync) {
		return IMDataSupport.read("getIMGroupUsersIncludeStaff", IMDataSupport.fail(), session -> {
			String newStamp = IMDataSupport.now();
			boolean full = (null == syncType) || "0".equals(syncType) || (null == stamp) || "0".equals(stamp);
			List<IMGroupUserAndStaffBean> members = membersWithStaff(session, groupId, full ? null : stamp);
			return IMDataSupport.rows(Arrays.asList(newStamp, full ? "0" : syncType, members));
		});
	}

	@Override
	public IfResult getCountByMemAccountAndGroupID(final String account, final Long groupId) {
		return IMDataSupport.read("getCountByMemAccountAndGroupID", IMDataSupport.fail(), session -> {
			int n = IMDataSupport.count(session.createQuery("select count(u.id) from IMGroupUserEntity u, StaffEntity s "
					+ "where u.groupid = :gid and u.state = '0' and s.staffid = u.userid and s.staffaccount = :acc")
					.setLong("gid", groupId).setString("acc", account));
			return IMDataSupport.result(0, new ArrayList<Object>(), n);
		});
	}

	@Override
	public IfResult getIMGroupIdByMemAcc(final String account) {
		return memberGroups("getIMGroupIdByMemAcc", "select g.id", account, true);
	}

	@Override
	public IfResult getIMGroupAndDiscussIdByMemAcc(final String account) {
		return memberGroups("getIMGroupAndDiscussIdByMemAcc", "select g.id", account, false);
	}

	@Override
	public IfResult getIMGroupIdAndCreateTimeByMemAcc(final String account) {
		return memberGroups("getIMGroupIdAndCreateTimeByMemAcc", "select g.id, u.createtime, g.servergroup", account, true);
	}

	@Override
	public IfResult getIMGroupAndDiscussIdAndCreateTimeByMemAcc(final String account) {
		return memberGroups("getIMGroupAndDiscussIdAndCreateTimeByMemAcc", "select g.id, u.createtime, g.servergroup", account, false);
	}

	@Override
	public IfResult getAllIMGroupUser() {
		return IMDataSupport.read("getAllIMGroupUser", IMDataSupport.fail(), session -> IMDataSupport.rows(session.createQuery(
				"select u.groupid, s.staffaccount from IMGroupUserEntity u, IMGroupEntity g, StaffEntity s "
						+ "where u.state = '0' and g.id = u.groupid and g.state = '0' and s.staffid = u.userid order by u.groupid").list()));
	}

	@Override
	public IfResult getStaffAccountByThread(final int threadIndex, final int threadCount) {
		return IMDataSupport.read("getStaffAccountByThread", IMDataSupport.fail(), session -> IMDataSupport.rows(session.createQuery(
				"select distinct s.staffaccount from IMGroupUserEntity u, StaffEntity s "
						+ "where u.state = '0' and s.staffid = u.userid and mod(u.userid, :cnt) = :idx")
				.setInteger("cnt", IMDataSupport.divisor(threadCount)).setInteger("idx", threadIndex).list()));
	}

	@Override
	public IfResult getIMGroupIdForChangeAccountByModifyTime(final String timeStamp) {
		return IMDataSupport.read("getIMGroupIdForChangeAccountByModifyTime", IMDataSupport.fail(), session -> {
			String sysTime = IMDataSupport.now();
			boolean all = (null == timeStamp) || timeStamp.isEmpty();
			Query q = session.createQuery("select distinct u.groupid from IMGroupUserEntity u, StaffEntity s "
					+ "where u.state = '0' and s.staffid = u.userid and s.oldstaffaccount is not null"
					+ (all ? "" : " and s.modifytime > :ts"));
			if (!all) {
				q.setString("ts", timeStamp);
			}
			return IMDataSupport.rows(Arrays.asList(sysTime, q.list()));
		});
	}

	@Override
	public int getIMGCountByOwnerID(Long ownerId) {
		return ownedCount("getIMGCountByOwnerID", ownerId, "0");
	}

	@Override
	public int getDiscussGCountByOwnerID(Long ownerId) {
		return ownedCount("getDiscussGCountByOwnerID", ownerId, "1");
	}

	@Override
	public int getFixDiscussGroupCountByStaffId(final Long staffId, String clearTime) {
		// fixed discussion groups are never cleared: every valid one counts, whatever the clear time
		return IMDataSupport.read("getFixDiscussGroupCountByStaffId", 0, session -> IMDataSupport.count(session.createQuery(
				"select count(u.id) from IMGroupUserEntity u, IMGroupEntity g where u.userid = :uid and u.state = '0' "
						+ "and u.fixdiscuss = '1' and g.id = u.groupid and g.state = '0' and g.grouptype = '1'").setLong("uid", staffId)));
	}

	@Override
	public IfResult setIMGroup(final IMGroupBean bean, final int operType, final boolean needUpdateLastActiveTime) {
		if (null == bean) {
			return IMDataSupport.fail();
		}
		return IMDataSupport.write("setIMGroup", IMDataSupport.fail(), session -> {
			switch (operType) {
			case 0:
				return addGroup(session, bean);
			case 1:
				return deleteGroup(session, bean.getId());
			case 2:
				return modifyGroup(session, bean, needUpdateLastActiveTime);
			default:
				return IMDataSupport.fail();
			}
		});
	}

	@Override
	public IfResult modifyIMGroupActiveTime(final Long groupId) {
		return IMDataSupport.write("modifyIMGroupActiveTime", IMDataSupport.fail(), session -> IMDataSupport.changed(session
				.createQuery("update IMGroupEntity set lastactivetime = :now where id = :id")
				.setString("now", IMDataSupport.now()).setLong("id", groupId).executeUpdate()));
	}

	@Override
	public IfResult joinIMGroup(final String account, final Long groupId) {
		return IMDataSupport.write("joinIMGroup", IMDataSupport.fail(), session -> {
			Long staffId = IMDataSupport.staffId(session, account);
			IMGroupEntity group = (IMGroupEntity) session.get(IMGroupEntity.class, groupId);
			if (null == staffId || null == group || !VALID.equals(group.getState())) {
				return IMDataSupport.fail();
			}
			IMGroupUserEntity member = member(session, groupId, staffId);
			if (null != member && VALID.equals(member.getState())) {
				return IMDataSupport.result(FULL_OR_MEMBER, new ArrayList<Object>(), 0);
			}
			int members = IMDataSupport.count(session.createQuery(
					"select count(u.id) from IMGroupUserEntity u where u.groupid = :gid and u.state = '0'").setLong("gid", groupId));
			if (null != group.getCapacity() && members >= group.getCapacity().longValue()) {
				return IMDataSupport.result(FULL_OR_MEMBER, new ArrayList<Object>(), 0);
			}
			if (null == member) {
				session.save(newMember(groupId, staffId, MEMBER, null));
			} else {
				String now = IMDataSupport.now();
				member.setType(MEMBER);
				member.setState(VALID);
				member.setIsneednotice("1");
				member.setFixdiscuss("0");
				member.setCreatetime(now);
				member.setModifytime(now);
			}
			return IMDataSupport.ok();
		});
	}

	@Override
	public IfResult leaveIMGroup(final String account, final Long groupId) {
		return updateMember("leaveIMGroup", groupId, account, "state", GONE);
	}

	@Override
	public IfResult setGroupMsgNoticePolicy(Long groupId, String account, String policy) {
		return updateMember("setGroupMsgNoticePolicy", groupId, account, "isneednotice", policy);
	}

	@Override
	public IfResult updateIMGroupUserForFixDiscuss(Long groupId, String account, String fixDiscuss) {
		return updateMember("updateIMGroupUserForFixDiscuss", groupId, account, "fixdiscuss", fixDiscuss);
	}

	@Override
	public IfResult updateIMGroupUserForFixDiscuss(final Long groupId) {
		return IMDataSupport.write("updateIMGroupUserForFixDiscuss", IMDataSupport.fail(), session -> {
			session.createQuery("update IMGroupUserEntity set fixdiscuss = '0', modifytime = :now where groupid = :gid and state = '0'")
					.setString("now", IMDataSupport.now()).setLong("gid", groupId).executeUpdate();
			return IMDataSupport.ok();
		});
	}

	@Override
	public IfResult getNeedClearDiscussGroupIDList(int serverIndex, int totalNum, String clearTime) {
		return idleGroups("getNeedClearDiscussGroupIDList", serverIndex, totalNum, clearTime, " and g.grouptype = '1' and not exists "
				+ "(select u.id from IMGroupUserEntity u where u.groupid = g.id and u.state = '0' and u.fixdiscuss = '1')");
	}

	@Override
	public IfResult getNeedClearGroupIdList(int serverIndex, int totalNum, String clearTime) {
		return idleGroups("getNeedClearGroupIdList", serverIndex, totalNum, clearTime, "");
	}

	@Override
	public IfResult cleanImgroupAndGroupUser(final String cleanTime) {
		return IMDataSupport.write("cleanImgroupAndGroupUser", IMDataSupport.fail(), session -> {
			int n = session.createQuery("delete from IMGroupUserEntity where state = '1' and modifytime < :t")
					.setString("t", cleanTime).executeUpdate();
			n += session.createQuery("delete from IMGroupUserEntity where groupid in "
					+ "(select g.id from IMGroupEntity g where g.state = '1' and g.modifytime < :t)").setString("t", cleanTime).executeUpdate();
			n += session.createQuery("delete from IMGroupEntity where state = '1' and modifytime < :t")
					.setString("t", cleanTime).executeUpdate();
			return IMDataSupport.result(0, new ArrayList<Object>(), n);
		});
	}

	@Override
	public void addJoinGroupMessage(final JoinGroupMessageEntity bean) {
		IMDataSupport.write("addJoinGroupMessage", null, session -> {
			JoinGroupMessageEntity row = new JoinGroupMessageEntity(bean.getGroupID(), bean.getOrigin(), bean.getTarget());
			row.setCreatetime(IMDataSupport.now());
			return session.save(row);
		});
	}

	@Override
	public int delJoinGroupMessage(final JoinGroupMessageEntity bean) {
		return IMDataSupport.write("delJoinGroupMessage", 0, session -> session.createQuery(
				"delete from JoinGroupMessageEntity where groupID = :gid and origin = :origin and target = :target")
				.setString("gid", bean.getGroupID()).setString("origin", bean.getOrigin()).setString("target", bean.getTarget())
				.executeUpdate());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<JoinGroupMessageEntity> queryJoinGroupMessage() {
		return IMDataSupport.read("queryJoinGroupMessage", new ArrayList<JoinGroupMessageEntity>(),
				session -> (List<JoinGroupMessageEntity>) session.createQuery("from JoinGroupMessageEntity order by id").list());
	}

	@Override
	public IfResult getGroupUseSpaceByGroupId(final Long groupId) {
		return IMDataSupport.read("getGroupUseSpaceByGroupId", IMDataSupport.fail(), session -> IMDataSupport.rows(session
				.createQuery("select coalesce(g.usedspace, 0) from IMGroupEntity g where g.id = :id").setLong("id", groupId).list()));
	}

	@Override
	public IfResult getGroupFileSingleLimited(final Long groupId) {
		return IMDataSupport.read("getGroupFileSingleLimited", IMDataSupport.fail(), session -> IMDataSupport.rows(session
				.createQuery("select coalesce(g.singlefilespace, 0) from IMGroupEntity g where g.id = :id").setLong("id", groupId).list()));
	}

	@Override
	public IfResult addGroupUseSpaceByGroupId(final Long increUseValue, final Long groupId, final String preFileId, final String state) {
		return IMDataSupport.write("addGroupUseSpaceByGroupId", IMDataSupport.fail(), session -> {
			int n = addUsedSpace(session, increUseValue, groupId);
			session.createQuery("update UploadFileTaskEntity set state = :state where preFileId = :pre")
					.setString("state", state).setString("pre", preFileId).executeUpdate();
			return IMDataSupport.changed(n);
		});
	}

	@Override
	public IfResult increUpdateGroupUseSpaceByGroupId(final Long increValue, final Long groupId) {
		return IMDataSupport.write("increUpdateGroupUseSpaceByGroupId", IMDataSupport.fail(),
				session -> IMDataSupport.changed(addUsedSpace(session, increValue, groupId)));
	}

	/** Adds value (may be negative) to the used space of the group, never below 0. */
	static int addUsedSpace(Session session, Long value, Long groupId) {
		int n = session.createQuery("update IMGroupEntity set usedspace = coalesce(usedspace, 0) + :v where id = :id")
				.setLong("v", value).setLong("id", groupId).executeUpdate();
		session.createQuery("update IMGroupEntity set usedspace = 0 where id = :id and usedspace < 0").setLong("id", groupId).executeUpdate();
		return n;
	}

	private IfResult memberGroups(String what, final String select, final String account, final boolean imGroupsOnly) {
		return IMDataSupport.read(what, IMDataSupport.fail(), session -> IMDataSupport.rows(session.createQuery(
				select + MEMBER_GROUPS + (imGroupsOnly ? " and g.grouptype = '0'" : "")
						+ " order by g.id").setString("acc", account).list()));
	}

	private int ownedCount(String what, final Long ownerId, final String groupType) {
		return IMDataSupport.read(what, 0, session -> IMDataSupport.count(session.createQuery(
				"select count(g.id) from IMGroupEntity g where g.ownerid = :oid and g.state = '0' and g.grouptype = :type")
				.setLong("oid", ownerId).setString("type", groupType)));
	}

	private IfResult idleGroups(String what, final int serverIndex, final int totalNum, final String clearTime, final String more) {
		return IMDataSupport.read(what, IMDataSupport.fail(), session -> {
			List<?> ids = session.createQuery("select g.id from IMGroupEntity g where g.state = '0' and mod(g.id, :total) = :idx "
					+ "and coalesce(g.lastactivetime, g.createtime) < :t" + more).setInteger("total", IMDataSupport.divisor(totalNum))
					.setInteger("idx", serverIndex).setString("t", clearTime).list();
			List<String> list = new ArrayList<String>(ids.size());
			for (Object id : ids) {
				list.add(String.valueOf(id));
			}
			return IMDataSupport.rows(list);
		});
	}

	private IfResult updateMember(String what, final Long groupId, final String account, final String column, final String value) {
		return IMDataSupport.write(what, IMDataSupport.fail(), session -> IMDataSupport.changed(session.createQuery(
				"update IMGroupUserEntity set " + column + " = :v, modifytime = :now where groupid = :gid and state = '0' "
						+ "and userid in (select s.staffid from StaffEntity s where s.staffaccount = :acc)")
				.setString("v", value).setString("now", IMDataSupport.now()).setLong("gid", groupId).setString("acc", account)
				.executeUpdate()));
	}

	private static List<IMGroupUserAndStaffBean> membersWithStaff(Session session, Long groupId, String changedSince) {
		Query q = session.createQuery("select u, s from IMGroupUserEntity u, VStaffEntity s where u.groupid = :gid and s.staffid = u.userid"
				+ ((null == changedSince) ? " and u.state = '0'" : " and u.modifytime > :since") + " order by u.id");
		q.setLong("gid", groupId);
		if (null != changedSince) {
			q.setString("since", changedSince);
		}
		List<?> rows = q.list();
		List<IMGroupUserAndStaffBean> list = new ArrayList<IMGroupUserAndStaffBean>(rows.size());
		for (Object o : rows) {
			Object[] row = (Object[]) o;
			IMGroupUserEntity u = (IMGroupUserEntity) row[0];
			IMGroupUserAndStaffBean bean = new IMGroupUserAndStaffBean();
			bean.setGroupid(u.getGroupid());
			bean.setType(u.getType());
			bean.setState(u.getState());
			bean.setStaffBean(StaffConvert.toSimpleStaff((VStaffEntity) row[1]));
			list.add(bean);
		}
		return list;
	}

	private static IMGroupUserEntity member(Session session, Long groupId, Long staffId) {
		List<?> rows = session.createQuery("from IMGroupUserEntity u where u.groupid = :gid and u.userid = :uid order by u.id")
				.setLong("gid", groupId).setLong("uid", staffId).list();
		return rows.isEmpty() ? null : (IMGroupUserEntity) rows.get(0);
	}

	private static IMGroupUserEntity newMember(Long groupId, Long staffId, String type, String fixDiscuss) {
		String now = IMDataSupport.now();
		IMGroupUserEntity u = new IMGroupUserEntity();
		u.setGroupid(groupId);
		u.setUserid(staffId);
		u.setType(type);
		u.setState(VALID);
		u.setIsneednotice("1");
		u.setFixdiscuss((null == fixDiscuss) ? "0" : fixDiscuss);
		u.setCreatetime(now);
		u.setModifytime(now);
		return u;
	}

	private static IfResult addGroup(Session session, IMGroupBean bean) {
		if (null == bean.getOwnerid()) {
			return IMDataSupport.fail();
		}
		String now = IMDataSupport.now();
		IMGroupEntity g = new IMGroupEntity();
		g.setName(bean.getName());
		g.setCapacity(bean.getCapacity());
		g.setOwnerid(bean.getOwnerid());
		g.setCorpid(bean.getCorpid());
		g.setManifesto(bean.getManifesto());
		g.setDescription(bean.getDesc());
		g.setJoinflag(bean.getJoinflag());
		g.setGrouptype((null == bean.getGrouptype()) ? "0" : bean.getGrouptype());
		g.setState(VALID);
		g.setUsedspace(bean.getUsedspace());
		g.setSinglefilespace(bean.getSinglefilespace());
		g.setLastgroupfileuploadtime(bean.getLastgroupfileuploadtime());
		g.setLastactivetime(now);
		g.setServergroup(bean.getServergroup());
		g.setCreatetime(now);
		g.setModifytime(now);
		Long id = (Long) session.save(g);
		session.save(newMember(id, bean.getOwnerid(), OWNER, bean.getFixdiscuss()));
		List<Long> ret = new ArrayList<Long>(1);
		ret.add(id);
		return IMDataSupport.rows(ret);
	}

	private static IfResult deleteGroup(Session session, Long groupId) {
		String now = IMDataSupport.now();
		int n = session.createQuery("update IMGroupEntity set state = '1', modifytime = :now where id = :id and state = '0'")
				.setString("now", now).setLong("id", groupId).executeUpdate();
		session.createQuery("update IMGroupUserEntity set state = '1', modifytime = :now where groupid = :id and state = '0'")
				.setString("now", now).setLong("id", groupId).executeUpdate();
		return IMDataSupport.changed(n);
	}

	private static IfResult modifyGroup(Session session, IMGroupBean bean, boolean needUpdateLastActiveTime) {
		IMGroupEntity g = (IMGroupEntity) session.get(IMGroupEntity.class, bean.getId());
		if (null == g || !VALID.equals(g.getState())) {
			return IMDataSupport.fail();
		}
		String now = IMDataSupport.now();
		if (null != bean.getName()) {
			g.setName(bean.getName());
		}
		if (null != bean.getCapacity()) {
			g.setCapacity(bean.getCapacity());
		}
		if (null != bean.getManifesto()) {
			g.setManifesto(bean.getManifesto());
		}
		if (null != bean.getDesc()) {
			g.setDescription(bean.getDesc());
		}
		if (null != bean.getJoinflag()) {
			g.setJoinflag(bean.getJoinflag());
		}
		if (null != bean.getGrouptype()) {
			g.setGrouptype(bean.getGrouptype());
		}
		if (null != bean.getOwnerid() && !bean.getOwnerid().equals(g.getOwnerid())) {
			session.createQuery("update IMGroupUserEntity set type = '0', modifytime = :now where groupid = :gid and userid = :uid")
					.setString("now", now).setLong("gid", g.getId()).setLong("uid", g.getOwnerid()).executeUpdate();
			IMGroupUserEntity owner = member(session, g.getId(), bean.getOwnerid());
			if (null == owner) {
				session.save(newMember(g.getId(), bean.getOwnerid(), OWNER, null));
			} else {
				owner.setType(OWNER);
				owner.setState(VALID);
				owner.setModifytime(now);
			}
			g.setOwnerid(bean.getOwnerid());
		}
		if (needUpdateLastActiveTime) {
			g.setLastactivetime(now);
		}
		g.setModifytime(now);
		return IMDataSupport.ok();
	}

	private static List<IMGroupBean> groupBeans(List<?> rows) {
		List<IMGroupBean> list = new ArrayList<IMGroupBean>(rows.size());
		for (Object o : rows) {
			Object[] row = (Object[]) o;
			list.add(toBean((IMGroupEntity) row[0], (String) row[1]));
		}
		return list;
	}

	private static IMGroupBean toBean(IMGroupEntity g, String ownerAccount) {
		IMGroupBean bean = new IMGroupBean();
		bean.setId(g.getId());
		bean.setName(g.getName());
		bean.setCapacity(g.getCapacity());
		bean.setOwnerid(g.getOwnerid());
		bean.setOwneraccount(ownerAccount);
		bean.setCorpid(g.getCorpid());
		bean.setManifesto(g.getManifesto());
		bean.setDesc(g.getDescription());
		bean.setJoinflag(g.getJoinflag());
		bean.setGrouptype(g.getGrouptype());
		bean.setState(g.getState());
		bean.setUsedspace((null == g.getUsedspace()) ? 0L : g.getUsedspace().longValue());
		bean.setSinglefilespace((null == g.getSinglefilespace()) ? 0L : g.getSinglefilespace().longValue());
		bean.setLastgroupfileuploadtime(g.getLastgroupfileuploadtime());
		bean.setLastactivetime(g.getLastactivetime());
		bean.setServergroup(g.getServergroup());
		return bean;
	}
}
