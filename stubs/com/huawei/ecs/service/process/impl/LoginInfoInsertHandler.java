/*
 * Stand-in for com.huawei.ecs.service.process.impl.LoginInfoInsertHandler of the maker's service-data library,
 * written anew from its caller imserver/UserManager.java (in the style of imserver/RegistCafAddrManager.java).
 * Queues the login data of the users (IP, time, version, client type) and writes it to T_STAFF from one thread,
 * a batch at a time; the pause between two batches is the interval given with the last put (ms).
 */
package com.huawei.ecs.service.process.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import com.huawei.ecs.service.BaseService;
import com.huawei.ecs.service.entity.StaffInfoEntity;

public final class LoginInfoInsertHandler extends Thread {

	private static final Logger logger = Logger.getLogger(LoginInfoInsertHandler.class);

	private static final int MAX_BATCH = 1000;

	private static LoginInfoInsertHandler instance;

	private final LinkedBlockingQueue<StaffInfoEntity> queue = new LinkedBlockingQueue<StaffInfoEntity>();

	private volatile int interval = 1000;

	private LoginInfoInsertHandler() {
		setName("LoginInfoInsertHandler");
		setDaemon(true);
	}

	public static synchronized LoginInfoInsertHandler getInstance() {
		if (null == instance) {
			instance = new LoginInfoInsertHandler();
			instance.start();
		}
		return instance;
	}

	public void put(StaffInfoEntity staff, int interval) {
		if (null == staff || null == staff.getStaffAccount()) {
			return;
		}
		this.interval = interval;
		queue.add(staff);
	}

	@Override
	public void run() {
		while (true) {
			try {
				if (insert() && interval > 0) {
					Thread.sleep(interval);
				}
			} catch (InterruptedException e) {
				logger.error("LoginInfoInsertHandler interrupted.");
				return;
			} catch (Throwable e) {
				logger.error("insert login info error.", e);
			}
		}
	}

	/** Writes the next batch (the last login of each account in it); false when there was none. */
	private boolean insert() throws InterruptedException {
		StaffInfoEntity staff = queue.poll(3, TimeUnit.SECONDS);
		if (null == staff) {
			return false;
		}
		Map<String, StaffInfoEntity> batch = new LinkedHashMap<String, StaffInfoEntity>();
		do {
			batch.put(staff.getStaffAccount(), staff);
		} while (batch.size() < MAX_BATCH && null != (staff = queue.poll()));
		for (StaffInfoEntity s : batch.values()) {
			byte clientType = null == s.getClienttype() ? 0 : s.getClienttype().byteValue();
			if (!BaseService.getInstance().updateStaffInfo(s.getStaffAccount(), s.getLastLoginIp(), s.getLastLoginDateTime(),
					s.getVersionNum(), clientType)) {
				logger.error("update login info failed. staffAccount=" + s.getStaffAccount());
			}
		}
		return true;
	}
}
