/*
 * Stand-in for com.huawei.ecs.message.session.HibernateUtil of the maker's data-layer library,
 * written anew from its callers: the thread-bound Hibernate session of the message data.
 */
package com.huawei.ecs.message.session;

import org.hibernate.Session;
import org.hibernate.cfg.Configuration;

import com.huawei.ecs.egroup.session.SessionManager;

public final class HibernateUtil {

	private static final SessionManager MANAGER = new SessionManager();

	private HibernateUtil() {
	}

	public static void init(String cfgFile) {
		MANAGER.init(cfgFile);
	}

	public static Configuration getConfiguration() {
		return MANAGER.getConfiguration();
	}

	public static Session getSession() {
		return MANAGER.getSession();
	}

	public static void closeSession() {
		MANAGER.closeSession();
	}

	public static void beginTransaction() {
		MANAGER.beginTransaction();
	}

	public static void commitTransaction() {
		MANAGER.commitTransaction();
	}

	public static void rollbackTransaction() {
		MANAGER.rollbackTransaction();
	}
}
