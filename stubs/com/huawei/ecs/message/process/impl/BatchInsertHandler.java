/*
 * Part of the stand-in for the writer threads of the maker's message library (GroupMsgInsertHandler,
 * GroupMsgContentInsertHandler, SetReadInsertHandler), written after the project's imserver/roaming/P2PMsgInsertHandler.java:
 * a thread that takes queued beans in batches and writes each batch in one transaction of the message store.
 */
package com.huawei.ecs.message.process.impl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.hibernate.jdbc.Work;

import com.huawei.ecs.message.session.HibernateUtil;

abstract class BatchInsertHandler<T> extends Thread {

	private static final Logger logger = Logger.getLogger(BatchInsertHandler.class);

	private static final long MAX_BATCH_MILLIS = 5000L;

	private static final int MAX_BATCH_SIZE = 20000;

	private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<T>();

	public void put(T bean) {
		if (null != bean && !queue.offer(bean)) {
			logger.error("offer bean error.");
		}
	}

	public int queueSize() {
		return queue.size();
	}

	@Override
	public void run() {
		while (true) {
			try {
				List<T> list = nextBatch();
				if (!list.isEmpty() && write(list)) {
					afterCommit(list);
				}
			} catch (Throwable e) {
				logger.error(getName() + " " + e.toString(), e);
			}
		}
	}

	/** Writes the batch with JDBC statements on the session's connection; called inside the transaction. */
	protected abstract void writeBatch(Connection connection, List<T> list) throws SQLException;

	/** Called after the batch is committed. */
	protected void afterCommit(List<T> list) {
	}

	private List<T> nextBatch() throws InterruptedException {
		List<T> list = new ArrayList<T>();
		long start = System.currentTimeMillis();
		while (System.currentTimeMillis() - start <= MAX_BATCH_MILLIS && list.size() < MAX_BATCH_SIZE) {
			T bean = queue.poll(3L, TimeUnit.SECONDS);
			if (null == bean) {
				break;
			}
			list.add(bean);
		}
		return list;
	}

	private boolean write(final List<T> list) {
		boolean ret = false;
		try {
			HibernateUtil.beginTransaction();
			HibernateUtil.getSession().doWork(new Work() {
				@Override
				public void execute(Connection connection) throws SQLException {
					writeBatch(connection, list);
				}
			});
			HibernateUtil.commitTransaction();
			ret = true;
		} catch (Exception e) {
			logger.error(getName() + " write batch of " + list.size() + " error.", e);
			HibernateUtil.rollbackTransaction();
		} finally {
			HibernateUtil.closeSession();
		}
		return ret;
	}
}
