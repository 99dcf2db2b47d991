/*
 * Stand-in for com.huawei.espace.alarm.bean.AlarmBean of the maker's alarm library, written anew from
 * imserver/AlarmSendToolImpl and Alarm: one raised alarm.
 */
package com.huawei.espace.alarm.bean;

import java.util.Date;

public class AlarmBean {

	private final String netName;

	private final String content;

	private final byte level;

	private final Date time = new Date();

	public AlarmBean(String netName, String content, byte level) {
		this.netName = netName;
		this.content = content;
		this.level = level;
	}

	public String getNetName() {
		return netName;
	}

	public String getContent() {
		return content;
	}

	public byte getLevel() {
		return level;
	}

	public Date getTime() {
		return time;
	}

	@Override
	public String toString() {
		return "AlarmBean[netName=" + netName + ", level=" + level + ", time=" + time + ", content=" + content + "]";
	}
}
