/*
 * Stand-in for com.huawei.espace.alarm.util.mail.EmailInfo of the maker's alarm library, written anew from
 * imserver/AlarmSendToolImpl: one mail to send.
 */
package com.huawei.espace.alarm.util.mail;

import java.util.List;

public class EmailInfo {

	private String host;

	private String fromMail;

	private String userName;

	private String password;

	private boolean accessory;

	private String subject;

	private String content;

	private List<String> toMail;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getFromMail() {
		return fromMail;
	}

	public void setFromMail(String fromMail) {
		this.fromMail = fromMail;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isAccessory() {
		return accessory;
	}

	public void setAccessory(boolean accessory) {
		this.accessory = accessory;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getToMail() {
		return toMail;
	}

	public void setToMail(List<String> toMail) {
		this.toMail = toMail;
	}
}
