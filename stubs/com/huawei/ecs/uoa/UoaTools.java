/*
 * Stand-in for com.huawei.ecs.uoa.UoaTools of the maker's UOA monitoring agent library, written anew from its
 * caller comm/monitor/ServiceMonitor. The UOA agent is a separate host product that is not rebuilt here:
 * init only records the module and reports success, alarms go to the log.
 */
package com.huawei.ecs.uoa;

import org.apache.log4j.Logger;

import com.huawei.ecs.uoa.bean.UoaBean;

public final class UoaTools {

	private static final Logger LOGGER = Logger.getLogger(UoaTools.class);

	private static volatile UoaBean module = null;

	private UoaTools() {
	}

	public static boolean init(String cfgDir, UoaBean bean, String logFile) {
		module = bean;
		LOGGER.info("UOA init (no UOA agent in this build, alarms are logged): cfgDir=" + cfgDir + ", " + bean
				+ ", logFile=" + logFile);
		return true;
	}

	public static void sendAlarm(String alarmId, String alarmName, int level, String location) {
		UoaBean m = module;
		LOGGER.error("UOA alarm: id=" + alarmId + ", name=" + alarmName + ", level=" + level + ", location="
				+ location + (null == m ? "" : ", module=" + m.moduleName));
	}
}
