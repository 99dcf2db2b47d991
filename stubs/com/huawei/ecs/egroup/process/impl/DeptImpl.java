/*
 * Stand-in for the dept implementation of the maker's egroup data library (EGroup.getIfDept()),
 * written anew from its callers: data/egroup/EgroupCommonQuery.java. Depts are rows of T_DEPT (DeptEntity).
 */
package com.huawei.ecs.egroup.process.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hibernate.Session;

import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.DeptEntity;
import com.huawei.ecs.egroup.process.IfDept;

public class DeptImpl extends EGroupDao implements IfDept {

	/** Bound of the parent chain (guards against loops in the data). */
	private static final int MAX_DEPTH = 64;

	public String getDeptNoById(Long deptId) {
		return first("getDeptNoById", "select d.deptno from DeptEntity d where d.deptid = ?", deptId);
	}

	public String getDeptAllNameById(Long deptId) {
		return first("getDeptAllNameById", "select d.alldeptname from DeptEntity d where d.deptid = ?", deptId);
	}

	public IfResult<DeptEntity> getDepts(final String account) {
		return read("getDepts", new IfResult<DeptEntity>(FAIL), (Session session) -> {
			List<?> ids = hql(session, "select s.deptid from StaffEntity s where s.staffaccount = ? and s.state = ?", account, VALID)
					.list();
			List<DeptEntity> chain = ids.isEmpty() ? new ArrayList<DeptEntity>() : chain(session, (Long) ids.get(0));
			return new IfResult<DeptEntity>(SUCCESS, chain);
		});
	}

	public IfResult<DeptEntity> getDeptListByParentId(Long parentId) {
		return rows("getDeptListByParentId", "from DeptEntity d where d.parentid = ? and d.state = ? order by d.deptid", parentId,
				VALID);
	}

	public IfResult<Object[]> getParentDeptByDeptId(final Long deptId) {
		return read("getParentDeptByDeptId", new IfResult<Object[]>(FAIL), (Session session) -> {
			List<DeptEntity> chain = chain(session, deptId);
			Collections.reverse(chain);
			List<Object[]> rows = new ArrayList<Object[]>();
			for (DeptEntity dept : chain) {
				rows.add(new Object[] {dept.getDeptid(), dept.getDeptname()});
			}
			return new IfResult<Object[]>(SUCCESS, rows);
		});
	}

	public IfResult<Object> isLocalDept(final String deptNo) {
		return read("isLocalDept", new IfResult<Object>(FAIL), (Session session) -> {
			Number n = (Number) hql(session, "select count(*) from DeptEntity d where d.deptno = ? and d.islocal = ? and d.state = ?",
					deptNo, "1", VALID).uniqueResult();
			IfResult<Object> ret = new IfResult<Object>(SUCCESS);
			ret.setRealTotal(n.intValue());
			return ret;
		});
	}

	public IfResult<String> getDeptMemberByDeptId(final String deptNo, final boolean isLocalDept) {
		return read("getDeptMemberByDeptId", new IfResult<String>(FAIL), (Session session) -> {
			List<?> roots = hql(session, "select d.deptid from DeptEntity d where d.deptno = ? and d.state = ?", deptNo, VALID).list();
			List<Long> depts = new ArrayList<Long>();
			for (Object id : roots) {
				depts.add((Long) id);
			}
			if (isLocalDept) {
				depts = withSubDepts(session, depts);
			}
			List<String> accounts = new ArrayList<String>();
			if (!depts.isEmpty()) {
				@SuppressWarnings("unchecked")
				List<String> list = session
						.createQuery("select s.staffaccount from StaffEntity s where s.deptid in (:depts) and s.state = :state")
						.setParameterList("depts", depts).setParameter("state", VALID).list();
				accounts.addAll(list);
			}
			return new IfResult<String>(SUCCESS, accounts);
		});
	}

	/** The dept and its parents, nearest first. */
	static List<DeptEntity> chain(Session session, Long deptId) {
		List<DeptEntity> chain = new ArrayList<DeptEntity>();
		Long id = deptId;
		while (null != id && chain.size() < MAX_DEPTH) {
			DeptEntity dept = (DeptEntity) session.get(DeptEntity.class, id);
			if (null == dept) {
				break;
			}
			chain.add(dept);
			id = (null == dept.getParentid() || id.equals(dept.getParentid())) ? null : dept.getParentid();
		}
		return chain;
	}

	/** The depts and all their valid sub-depts. */
	static List<Long> withSubDepts(Session session, List<Long> depts) {
		List<Long> all = new ArrayList<Long>(depts);
		List<Long> level = depts;
		for (int depth = 0; !level.isEmpty() && depth < MAX_DEPTH; depth++) {
			@SuppressWarnings("unchecked")
			List<Long> children = session
					.createQuery("select d.deptid from DeptEntity d where d.parentid in (:parents) and d.state = :state")
					.setParameterList("parents", level).setParameter("state", VALID).list();
			children.removeAll(all);
			all.addAll(children);
			level = children;
		}
		return all;
	}
}
