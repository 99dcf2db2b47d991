/*
 * Stand-in for com.huawei.ecs.message.process.impl.SysMsgManager of the maker's message library, written from its caller
 * (b2s/handler/SystemNoticeHandle.java): stores system notices (content once, one member row per receiver).
 */
package com.huawei.ecs.message.process.impl;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

import com.huawei.ecs.message.entity.impl.ContentEntity;
import com.huawei.ecs.message.entity.impl.MemberEntity;
import com.huawei.ecs.message.session.HibernateUtil;

public final class SysMsgManager {

	private static final Logger logger = Logger.getLogger(SysMsgManager.class);

	private static final SysMsgManager INSTANCE = new SysMsgManager();

	private static final int BATCH = 50;

	private SysMsgManager() {
	}

	public static SysMsgManager getInstance() {
		return INSTANCE;
	}

	public boolean insertSystemContent(ContentEntity entity) {
		if (null == entity) {
			return false;
		}
		try {
			HibernateUtil.beginTransaction();
			HibernateUtil.getSession().save(entity);
			HibernateUtil.commitTransaction();
			return true;
		} catch (Exception e) {
			logger.error("insert system notice content error.", e);
			HibernateUtil.rollbackTransaction();
			return false;
		} finally {
			HibernateUtil.closeSession();
		}
	}

	public boolean insertSystemMember(List<MemberEntity> list) {
		if (null == list || list.isEmpty()) {
			return true;
		}
		try {
			HibernateUtil.beginTransaction();
			Session session = HibernateUtil.getSession();
			int i = 0;
			for (MemberEntity entity : list) {
				session.save(entity);
				if (++i % BATCH == 0) {
					session.flush();
					session.clear();
				}
			}
			HibernateUtil.commitTransaction();
			return true;
		} catch (Exception e) {
			logger.error("insert system notice members error.", e);
			HibernateUtil.rollbackTransaction();
			return false;
		} finally {
			HibernateUtil.closeSession();
		}
	}
}
