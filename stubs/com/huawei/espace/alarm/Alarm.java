/*
 * Stand-in for com.huawei.espace.alarm.Alarm of the maker's alarm library, written anew from its callers
 * (imserver/IMServer, Worker, DatabaseCheck, data/DataWorker): raises an alarm through the SendTool given
 * at init (saved, mailed, sent as chat and SMS), on its own thread so callers are not held up.
 */
package com.huawei.espace.alarm;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

import com.huawei.espace.alarm.bean.AlarmBean;
import com.huawei.espace.alarm.util.SendTool;

public final class Alarm {

	private static final Logger LOGGER = Logger.getLogger(Alarm.class);

	/** level used when the caller gives none (the level the callers pass) */
	private static final byte DEFAULT_LEVEL = 4;

	private static final Alarm INSTANCE = new Alarm();

	private volatile SendTool sendTool = null;

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Alarm");
			t.setDaemon(true);
			return t;
		}
	});

	private Alarm() {
	}

	public static Alarm getInstance() {
		return INSTANCE;
	}

	public void init(SendTool tool) {
		this.sendTool = tool;
	}

	public void error(String content) {
		error(content, null, DEFAULT_LEVEL);
	}

	public void error(String content, String title, Throwable t) {
		StringWriter sw = new StringWriter();
		if (null != t) {
			t.printStackTrace(new PrintWriter(sw));
		}
		error(null == t ? content : content + "\n" + sw, title, DEFAULT_LEVEL);
	}

	public void error(final String content, final String title, final byte level) {
		LOGGER.error("alarm(level " + level + "): " + content);
		final SendTool tool = sendTool;
		if (null == tool) {
			LOGGER.warn("Alarm is not initialized, alarm not sent.");
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				try {
					String netName = tool.getNetName();
					tool.saveAlarmInfo(new AlarmBean(netName, content, level));
					tool.sendEmail(null == title ? "[" + netName + "] alarm" : title, content);
					tool.sendMessage(content, level);
					tool.sendSMS(content, level);
				} catch (Exception e) {
					LOGGER.error("send alarm error.", e);
				}
			}
		});
	}
}
