/*
 * Stand-in for com.huawei.ecs.egroup.process.impl.EGroupNativeAdapter of the maker's egroup data library,
 * written anew from its callers (helloserver/HelloServer.java, imserver/IMServer.java, imserver/log/LogDaoUtils.java):
 * the kind of database under the egroup data, read from the Hibernate configuration.
 */
package com.huawei.ecs.egroup.process.impl;

import java.util.Locale;

import org.hibernate.cfg.Configuration;

import com.huawei.ecs.egroup.session.HibernateUtil;

public final class EGroupNativeAdapter {

	/** Oracle (and H2 in Oracle mode). */
	public static final int ORACLE = 0;

	/** Microsoft SQL Server. */
	public static final int SQLSERVER = 3;

	private EGroupNativeAdapter() {
	}

	/** 0 Oracle (H2 in Oracle mode counts as Oracle), 3 SQL Server. */
	public static int getDbType() {
		Configuration cfg = HibernateUtil.getConfiguration();
		if (null == cfg) {
			return ORACLE;
		}
		String dialect = cfg.getProperty("hibernate.dialect");
		String url = cfg.getProperty("hibernate.connection.url");
		String all = ((null == dialect ? "" : dialect) + ' ' + (null == url ? "" : url)).toLowerCase(Locale.ENGLISH);
		if (all.contains("sqlserver") || all.contains("jtds")) {
			return SQLSERVER;
		}
		return ORACLE;
	}
}
