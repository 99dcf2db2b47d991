/*
 * Stand-in for com.huawei.ecs.message.process.impl.MsgNativeAdapter of the maker's message library, written from its
 * caller (imserver/roaming/P2PMsgInsertHandler.java): the kind of database behind the message store.
 */
package com.huawei.ecs.message.process.impl;

import java.util.Locale;

import org.hibernate.cfg.Configuration;

import com.huawei.ecs.message.session.HibernateUtil;

public final class MsgNativeAdapter {

	public static final int DB_ORACLE = 0;

	public static final int DB_SQLSERVER = 3;

	public static final int DB_OTHER = -1;

	private MsgNativeAdapter() {
	}

	/** 0 Oracle (H2 in Oracle mode counts as Oracle), 3 SQL Server, -1 other or not initialised. */
	public static int getDbType() {
		Configuration cfg = HibernateUtil.getConfiguration();
		if (null == cfg) {
			return DB_OTHER;
		}
		String dialect = String.valueOf(cfg.getProperty("hibernate.dialect")).toLowerCase(Locale.ENGLISH);
		String url = String.valueOf(cfg.getProperty("hibernate.connection.url")).toLowerCase(Locale.ENGLISH);
		if (dialect.contains("oracle") || url.startsWith("jdbc:oracle") || url.contains("mode=oracle")) {
			return DB_ORACLE;
		}
		if (dialect.contains("sqlserver") || url.startsWith("jdbc:sqlserver") || url.startsWith("jdbc:jtds:sqlserver")) {
			return DB_SQLSERVER;
		}
		return DB_OTHER;
	}
}
