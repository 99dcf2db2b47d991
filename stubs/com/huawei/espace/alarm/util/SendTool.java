/*
 * Stand-in for com.huawei.espace.alarm.util.SendTool of the maker's alarm library, written anew from its
 * implementation imserver/AlarmSendToolImpl: the ways an alarm leaves the server.
 */
package com.huawei.espace.alarm.util;

import com.huawei.espace.alarm.bean.AlarmBean;

public interface SendTool {

	String getNetName();

	void saveAlarmInfo(AlarmBean alarmBean);

	void updateAlarmInfo(AlarmBean alarmBean);

	void sendEmail(String title, String content);

	void sendMessage(String content, byte alarmLevel);

	void sendSMS(String content, byte alarmLevel);
}
