/*
 * Stand-in for the team implementation of the maker's egroup data library (EGroup.getIfTeam()),
 * written anew from its callers: data/userdata/process/XMLServiceHandler.java.
 * A team is a T_GROUP row (GroupEntity) of owner type "1"; its members are staff (T_SFGM.MEMBERID = staff id);
 * the message policy of a member is kept in T_TEAM_POLICY.
 */
package com.huawei.ecs.egroup.process.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

import com.huawei.ecs.egroup.bean.StaffAndDeptBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.GroupEntity;
import com.huawei.ecs.egroup.process.IfTeam;

public class TeamImpl extends EGroupDao implements IfTeam {

	/** GroupEntity.groupownertype of a team. */
	static final String TEAM = "1";

	private static final int MAX_DEPTH = 64;

	public IfResult<GroupEntity> getTeams(String account) {
		return rows("getTeams", "from GroupEntity g where g.groupownertype = ? and g.state = ? and g.groupid in"
				+ " (select m.groupid from SFGMEntity m, StaffEntity s where m.memberid = s.staffid and s.staffaccount = ?"
				+ " and m.state = ?) order by g.indexno, g.groupid", TEAM, VALID, account, VALID);
	}

	public IfResult<StaffAndDeptBean> getTeamMembers(final Long teamId, final String queryKey, final String orderBy,
			final String orderMode, final int offset, final int count, final boolean isNeedAmount, final int querySubGroup) {
		return read("getTeamMembers", new IfResult<StaffAndDeptBean>(FAIL), (Session session) -> {
			List<Long> teams = new ArrayList<Long>();
			teams.add(teamId);
			if (1 == querySubGroup) {
				teams = withSubTeams(session, teams);
			}
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			StringBuilder where = new StringBuilder(" where s.state = :state and s.staffid in (select m.memberid from SFGMEntity m")
					.append(" where m.groupid in (:teams) and m.state = :state)");
			params.put("state", VALID);
			params.put("teams", teams);
			if (!isEmpty(queryKey)) {
				where.append(" and (lower(s.staffname) like :key or lower(s.nickname) like :key or lower(s.staffaccount) like :key")
						.append(" or lower(s.qpinyin) like :key or s.staffno like :key)");
				params.put("key", '%' + queryKey.trim().toLowerCase(Locale.ENGLISH) + '%');
			}
			String order = null == orderBy ? "" : orderBy.trim().toLowerCase(Locale.ENGLISH);
			order = CorpImpl.ORDER_BY.contains(order) ? order : "staffname";
			String mode = "DESC".equalsIgnoreCase(null == orderMode ? "" : orderMode.trim()) ? "desc" : "asc";
			Query query = CorpImpl.bindNamed(session.createQuery("from VStaffEntity s" + where + " order by s." + order + ' '
					+ mode + ", s.staffid"), params);
			query.setFirstResult(Math.max(offset, 1) - 1);
			if (count > 0) {
				query.setMaxResults(count);
			}
			IfResult<StaffAndDeptBean> ret = new IfResult<StaffAndDeptBean>(SUCCESS,
					CorpImpl.toBeans(session, StaffConvert.cast(query.list())));
			if (isNeedAmount) {
				Number total = (Number) CorpImpl.bindNamed(session.createQuery("select count(*) from VStaffEntity s" + where),
						params).uniqueResult();
				ret.setRealTotal(total.intValue());
			}
			return ret;
		});
	}

	public IfResult<Object> setTeamPolicy(final Long teamId, final String account, final String policy) {
		return write("setTeamPolicy", new IfResult<Object>(FAIL), (Session session) -> {
			Long staffId = staffId(session, account);
			Number members = (Number) hql(session, "select count(*) from SFGMEntity m, GroupEntity g where m.groupid = g.groupid"
					+ " and g.groupid = ? and g.groupownertype = ? and g.state = ? and m.memberid = ? and m.state = ?", teamId, TEAM,
					VALID, null == staffId ? Long.valueOf(-1L) : staffId, VALID).uniqueResult();
			if (null == staffId || 0 == members.intValue()) {
				return new IfResult<Object>(NOT_FOUND);
			}
			String now = dbTime(session);
			int n = sql(session, "update T_TEAM_POLICY set POLICY = ?, MODIFYTIME = ? where GROUPID = ? and STAFFID = ?", policy,
					now, teamId, staffId).executeUpdate();
			if (0 == n) {
				sql(session, "insert into T_TEAM_POLICY (GROUPID, STAFFID, POLICY, MODIFYTIME) values (?, ?, ?, ?)", teamId,
						staffId, policy, now).executeUpdate();
			}
			return new IfResult<Object>(SUCCESS);
		});
	}

	private static List<Long> withSubTeams(Session session, List<Long> teams) {
		List<Long> all = new ArrayList<Long>(teams);
		List<Long> level = teams;
		for (int depth = 0; !level.isEmpty() && depth < MAX_DEPTH; depth++) {
			@SuppressWarnings("unchecked")
			List<Long> children = session.createQuery("select g.groupid from GroupEntity g where g.groupparentid in (:parents)"
					+ " and g.groupownertype = :team and g.state = :state").setParameterList("parents", level)
					.setParameter("team", TEAM).setParameter("state", VALID).list();
			children.removeAll(all);
			all.addAll(children);
			level = children;
		}
		return all;
	}
}
