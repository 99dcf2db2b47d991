/*
 * Stand-in for the Hibernate session handling of the maker's data-layer libraries
 * (com.huawei.ecs.egroup / com.huawei.ecs.message), written anew from their callers.
 * One SessionFactory per Hibernate cfg file; the current session and transaction are bound to the thread.
 */
package com.huawei.ecs.egroup.session;

import java.io.File;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

import com.huawei.espace.SecurityUtil;

import comm.env.Env;

public class SessionManager {

	private static final Logger logger = Logger.getLogger(SessionManager.class);

	private static final String PASSWORD_KEY = "hibernate.connection.password";

	private final ThreadLocal<Session> session = new ThreadLocal<Session>();

	private final ThreadLocal<Transaction> transaction = new ThreadLocal<Transaction>();

	private Configuration configuration;

	private SessionFactory sessionFactory;

	/** Builds the session factory from the cfg file once; later calls keep the first one. */
	public synchronized void init(String cfgFile) {
		if (null != sessionFactory) {
			return;
		}
		Configuration cfg = new Configuration().configure(new File(cfgFile));
		String password = SecurityUtil.decode(cfg.getProperty(PASSWORD_KEY), Env.getPrivateWorkKey());
		if (null == password) {
			logger.error("decode database password error. cfg=" + cfgFile);
		} else {
			cfg.setProperty(PASSWORD_KEY, password);
		}
		configuration = cfg;
		sessionFactory = cfg.buildSessionFactory();
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public Session getSession() {
		Session s = session.get();
		if (null == s || !s.isOpen()) {
			s = sessionFactory.openSession();
			session.set(s);
		}
		return s;
	}

	public void closeSession() {
		Session s = session.get();
		session.set(null);
		transaction.set(null);
		if (null != s && s.isOpen()) {
			s.close();
		}
	}

	public void beginTransaction() {
		Transaction tx = transaction.get();
		if (null == tx || !tx.isActive()) {
			transaction.set(getSession().beginTransaction());
		}
	}

	public void commitTransaction() {
		Transaction tx = transaction.get();
		transaction.set(null);
		if (null != tx && tx.isActive()) {
			tx.commit();
		}
	}

	public void rollbackTransaction() {
		Transaction tx = transaction.get();
		transaction.set(null);
		if (null != tx && tx.isActive()) {
			tx.rollback();
		}
	}
}
