/*
 * Stand-in for the corp implementation of the maker's egroup data library (EGroup.getIfCorp()),
 * written anew from its callers: data/egroup/EgroupCommonQuery.java, data/userdata/process/XMLServiceHandler.java.
 * The staff of a corp are the rows of T_STAFF with its CORPID.
 */
package com.huawei.ecs.egroup.process.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

import com.huawei.ecs.egroup.bean.StaffAndDeptBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.DeptEntity;
import com.huawei.ecs.egroup.entity.UserLevelEntity;
import com.huawei.ecs.egroup.entity.VStaffEntity;
import com.huawei.ecs.egroup.process.IfCorp;

public class CorpImpl extends EGroupDao implements IfCorp {

	/** Properties a staff query may be ordered by. */
	static final List<String> ORDER_BY = Arrays.asList("staffaccount", "staffname", "nickname", "staffno", "qpinyin", "deptid",
			"title", "modifytime");

	public IfResult<StaffAndDeptBean> getStaffListAll(final Long corpId) {
		return read("getStaffListAll", new IfResult<StaffAndDeptBean>(FAIL), (Session session) -> {
			List<VStaffEntity> staff = StaffConvert.cast(hql(session,
					"from VStaffEntity s where s.corpid = ? and s.state = ? order by s.staffid", corpId, VALID).list());
			return new IfResult<StaffAndDeptBean>(SUCCESS, toBeans(session, staff));
		});
	}

	public IfResult<Object> getStaffListByModifyTime(final Long corpId, final String stamp) {
		return read("getStaffListByModifyTime", new IfResult<Object>(FAIL), (Session session) -> {
			String now = dbTime(session);
			List<VStaffEntity> staff = StaffConvert.cast(hql(session,
					"from VStaffEntity s where s.corpid = ? and s.modifytime > ? order by s.staffid", corpId,
					null == stamp ? "" : stamp).list());
			List<Object> ret = new ArrayList<Object>();
			ret.add(now);
			ret.add(toBeans(session, staff));
			return new IfResult<Object>(SUCCESS, ret);
		});
	}

	public IfResult<UserLevelEntity> getUserLevelList() {
		return rows("getUserLevelList", "from UserLevelEntity u order by u.level");
	}

	public IfResult<StaffAndDeptBean> getCorpStaff(final long corpId, final long deptId, final String queryKey,
			final String orderBy, final String orderMode, final int offset, final int count, final boolean isNeedAmount,
			final int queryType, final int querySubDept, final String vipFlag, final String userAccount,
			final boolean isVersionForHuaweiUC, final boolean isTurnOnUserLevel, final Map<Long, String> policyLevel) {
		return read("getCorpStaff", new IfResult<StaffAndDeptBean>(FAIL), (Session session) -> {
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			StringBuilder where = new StringBuilder(" where s.corpid = :corp and s.state = :state");
			params.put("corp", corpId);
			params.put("state", VALID);
			if (deptId > 0) {
				List<Long> depts = new ArrayList<Long>();
				depts.add(deptId);
				where.append(" and s.deptid in (:depts)");
				params.put("depts", 1 == querySubDept ? DeptImpl.withSubDepts(session, depts) : depts);
			}
			if (!isEmpty(queryKey)) {
				where.append(" and (lower(s.staffname) like :key or lower(s.nickname) like :key or lower(s.staffaccount) like :key")
						.append(" or lower(s.qpinyin) like :key or lower(s.nativename) like :key or s.staffno like :key")
						.append(" or s.mobile like :key or s.officephone like :key or lower(s.email) like :key)");
				params.put("key", '%' + queryKey.trim().toLowerCase(Locale.ENGLISH) + '%');
			}
			if (1 == queryType) {
				where.append(" and (s.staffaccount = :user or s.staffid in (select c.staffid from ContactEntity c, StaffEntity o")
						.append(" where c.ownerid = o.staffid and o.staffaccount = :user and c.state = :state))");
				params.put("user", null == userAccount ? "" : userAccount);
			}
			if (!isVip(vipFlag)) {
				where.append(" and (s.isvip is null or s.isvip <> '1')");
			}
			String order = null == orderBy ? "" : orderBy.trim().toLowerCase(Locale.ENGLISH);
			order = ORDER_BY.contains(order) ? order : "staffname";
			String mode = "DESC".equalsIgnoreCase(null == orderMode ? "" : orderMode.trim()) ? "desc" : "asc";
			Query query = bindNamed(session.createQuery("from VStaffEntity s" + where + " order by s." + order + ' ' + mode
					+ ", s.staffid"), params);
			query.setFirstResult(Math.max(offset, 1) - 1);
			if (count > 0) {
				query.setMaxResults(count);
			}
			List<StaffAndDeptBean> beans = toBeans(session, StaffConvert.cast(query.list()));
			IfResult<StaffAndDeptBean> ret = new IfResult<StaffAndDeptBean>(SUCCESS, beans);
			if (isNeedAmount) {
				Number total = (Number) bindNamed(session.createQuery("select count(*) from VStaffEntity s" + where), params)
						.uniqueResult();
				ret.setRealTotal(total.intValue());
			}
			return ret;
		});
	}

	public IfResult<Object> getDeptMember(final Long deptId, final String syncType, final String stamp) {
		return read("getDeptMember", new IfResult<Object>(FAIL), (Session session) -> {
			String now = dbTime(session);
			boolean all = "0".equals(syncType) || isEmpty(stamp) || "0".equals(stamp);
			List<?> staff = all
					? hql(session, "from StaffEntity s where s.deptid = ? and s.state = ? order by s.staffid", deptId, VALID).list()
					: hql(session, "from StaffEntity s where s.deptid = ? and s.modifytime > ? order by s.staffid", deptId, stamp)
							.list();
			List<Object> ret = new ArrayList<Object>();
			ret.add(now);
			ret.add(all ? "0" : syncType);
			ret.add(staff);
			return new IfResult<Object>(SUCCESS, ret);
		});
	}

	static Query bindNamed(Query query, Map<String, Object> params) {
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (e.getValue() instanceof List) {
				query.setParameterList(e.getKey(), (List<?>) e.getValue());
			} else {
				query.setParameter(e.getKey(), e.getValue());
			}
		}
		return query;
	}

	static List<StaffAndDeptBean> toBeans(Session session, List<VStaffEntity> staff) {
		Map<Long, DeptEntity> depts = StaffConvert.depts(session);
		List<StaffAndDeptBean> beans = new ArrayList<StaffAndDeptBean>(staff.size());
		for (VStaffEntity s : staff) {
			beans.add(StaffConvert.toStaffAndDept(s, depts));
		}
		return beans;
	}

	private static boolean isVip(String vipFlag) {
		try {
			return Byte.parseByte(null == vipFlag ? "0" : vipFlag.trim()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
