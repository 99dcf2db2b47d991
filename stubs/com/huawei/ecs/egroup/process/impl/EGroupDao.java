/*
 * Part of the stand-in for the maker's egroup data library (com.huawei.ecs.egroup.process.impl), written anew:
 * the session handling shared by StaffImpl, DeptImpl, CorpImpl and TeamImpl. Each call opens the thread's
 * session of the egroup HibernateUtil and closes it at the end; writes run in a transaction rolled back on error.
 */
package com.huawei.ecs.egroup.process.impl;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.session.HibernateUtil;

abstract class EGroupDao {

	static final int SUCCESS = 0;

	static final int FAIL = -1;

	/** The object to change does not exist. */
	static final int NOT_FOUND = -1004;

	/** Staff/contact/group state of a valid row. */
	static final String VALID = "0";

	/** State of a deleted row (kept for incremental synchronisation). */
	static final String DELETED = "1";

	protected final Logger logger = Logger.getLogger(getClass());

	interface Work<T> extends IMDataSupport.Work<T> {
	}

	/** Runs a read; failValue on error. */
	<T> T read(String what, T failValue, Work<T> work) {
		return IMDataSupport.read(logger, what, failValue, work);
	}

	/** Runs a write in a transaction; failValue (after rollback) on error. */
	<T> T write(String what, T failValue, Work<T> work) {
		return IMDataSupport.write(logger, what, failValue, work);
	}

	/** HQL query with positional (?) parameters. */
	static Query hql(Session session, String hql, Object... params) {
		return bind(session.createQuery(hql), params);
	}

	/** Native SQL query with positional (?) parameters. */
	static Query sql(Session session, String sql, Object... params) {
		return bind(session.createSQLQuery(sql), params);
	}

	private static Query bind(Query query, Object... params) {
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i, params[i]);
		}
		return query;
	}

	/** Success result of the rows of an HQL query. */
	<T> IfResult<T> rows(String what, final String hql, final Object... params) {
		return read(what, new IfResult<T>(FAIL), new Work<IfResult<T>>() {
			@SuppressWarnings("unchecked")
			public IfResult<T> run(Session session) {
				return new IfResult<T>(SUCCESS, hql(session, hql, params).list());
			}
		});
	}

	/** Success result of the rows of a native SQL query (one column: the values, else Object[]). */
	<T> IfResult<T> sqlRows(String what, final String sql, final Object... params) {
		return read(what, new IfResult<T>(FAIL), new Work<IfResult<T>>() {
			@SuppressWarnings("unchecked")
			public IfResult<T> run(Session session) {
				return new IfResult<T>(SUCCESS, sql(session, sql, params).list());
			}
		});
	}

	/** First row of an HQL query or null. */
	<T> T first(String what, final String hql, final Object... params) {
		return read(what, null, new Work<T>() {
			@SuppressWarnings("unchecked")
			public T run(Session session) {
				List<?> list = hql(session, hql, params).setMaxResults(1).list();
				return list.isEmpty() ? null : (T) list.get(0);
			}
		});
	}

	/** Runs a native SQL change in a transaction: SUCCESS (retVal [rows changed]) or FAIL. */
	IfResult<Integer> sqlChange(String what, final String sql, final Object... params) {
		return write(what, new IfResult<Integer>(FAIL), new Work<IfResult<Integer>>() {
			public IfResult<Integer> run(Session session) {
				List<Integer> ret = new ArrayList<Integer>();
				ret.add(sql(session, sql, params).executeUpdate());
				return new IfResult<Integer>(SUCCESS, ret);
			}
		});
	}

	/** The database time as yyyyMMddHHmmss (the stamps of the data and of the synchronisations). */
	static String dbTime(Session session) {
		String sql = 3 == EGroupNativeAdapter.getDbType() ? "select getdate()" : "select sysdate from dual";
		Object time = session.createSQLQuery(sql).uniqueResult();
		Date date = time instanceof Date ? (Date) time : new Date();
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	static Long toLong(Object value) {
		if (null == value) {
			return null;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return Long.valueOf(value.toString().trim());
	}

	static String str(Object value) {
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		return null == value ? null : value.toString();
	}

	static boolean isEmpty(String s) {
		return null == s || s.trim().isEmpty();
	}

	/** Staff id of a valid account or null. */
	static Long staffId(Session session, String account) {
		List<?> list = hql(session, "select s.staffid from StaffEntity s where s.staffaccount = ? and s.state = ?", account, VALID)
				.setMaxResults(1).list();
		return list.isEmpty() ? null : (Long) list.get(0);
	}
}
