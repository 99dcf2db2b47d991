/*
 * Part of the stand-in for the maker's egroup data library (com.huawei.ecs.egroup.process.impl), written anew:
 * the session / transaction frame, results and staff look-ups shared by IMGroupImpl, CircleImpl and GroupFileImpl.
 */
package com.huawei.ecs.egroup.process.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.session.HibernateUtil;

final class IMDataSupport {

	private static final Logger logger = Logger.getLogger(IMDataSupport.class);

	/** Return code of a failed call. */
	static final int FAIL = -1;

	interface Work<T> {
		T run(Session session);
	}

	private IMDataSupport() {
	}

	/** Current time as stored in the egroup tables (yyyyMMddHHmmss). */
	static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** Runs a query on the thread's session and closes it; failValue on error. */
	static <T> T read(String what, T failValue, Work<T> work) {
		return read(logger, what, failValue, work);
	}

	/** As read(what, failValue, work), logging to log (the logger of the calling class). */
	static <T> T read(Logger log, String what, T failValue, Work<T> work) {
		try {
			return work.run(HibernateUtil.getSession());
		} catch (RuntimeException e) {
			log.error(what + " error.", e);
			return failValue;
		} finally {
			HibernateUtil.closeSession();
		}
	}

	/** Runs a change in a transaction (rolled back on error) and closes the session; failValue on error. */
	static <T> T write(String what, T failValue, Work<T> work) {
		return write(logger, what, failValue, work);
	}

	/** As write(what, failValue, work), logging to log (the logger of the calling class). */
	static <T> T write(Logger log, String what, T failValue, Work<T> work) {
		try {
			HibernateUtil.beginTransaction();
			T ret = work.run(HibernateUtil.getSession());
			HibernateUtil.commitTransaction();
			return ret;
		} catch (RuntimeException e) {
			try {
				HibernateUtil.rollbackTransaction();
			} catch (RuntimeException ex) {
				log.error(what + " rollback error.", ex);
			}
			log.error(what + " error.", e);
			return failValue;
		} finally {
			HibernateUtil.closeSession();
		}
	}

	static IfResult result(int retCode, List<?> retVal, int realTotal) {
		IfResult ret = new IfResult();
		ret.setRetCode(retCode);
		ret.setRetVal(retVal);
		ret.setRealTotal(realTotal);
		return ret;
	}

	/** Success with the rows read. */
	static IfResult rows(List<?> list) {
		return result(0, list, list.size());
	}

	/** Success (rows > 0) or failure of a change touching rows rows. */
	static IfResult changed(int rows) {
		return result(rows > 0 ? 0 : FAIL, new ArrayList<Object>(), rows);
	}

	static IfResult ok() {
		return result(0, new ArrayList<Object>(), 0);
	}

	static IfResult fail() {
		return result(FAIL, new ArrayList<Object>(), 0);
	}

	static int count(Query query) {
		Object n = query.uniqueResult();
		return (null == n) ? 0 : ((Number) n).intValue();
	}

	/** Staff id of an account, null when unknown. */
	static Long staffId(Session session, String account) {
		List<?> ids = session.createQuery("select s.staffid from StaffEntity s where s.staffaccount = :acc")
				.setString("acc", account).setMaxResults(1).list();
		return ids.isEmpty() ? null : (Long) ids.get(0);
	}

	/** HQL sub-select of the account of a staff id expression. */
	static String accountOf(String idExpr) {
		return accountOf(idExpr, "st");
	}

	/** As accountOf(idExpr), with its own alias (several in one select). */
	static String accountOf(String idExpr, String alias) {
		return "(select max(" + alias + ".staffaccount) from StaffEntity " + alias + " where " + alias + ".staffid = " + idExpr + ")";
	}

	/** Partition divisor: never 0. */
	static int divisor(int total) {
		return (total <= 0) ? 1 : total;
	}
}
