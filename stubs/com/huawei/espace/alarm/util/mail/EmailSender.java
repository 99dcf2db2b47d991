/*
 * Stand-in for com.huawei.espace.alarm.util.mail.EmailSender of the maker's alarm library, written anew from
 * imserver/AlarmSendToolImpl: sends an HTML mail through SMTP (javax.mail); nothing is sent when no host,
 * sender or recipient is configured. SMTP authentication is used when a password is given.
 */
package com.huawei.espace.alarm.util.mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

public final class EmailSender {

	private static final Logger LOGGER = Logger.getLogger(EmailSender.class);

	private EmailSender() {
	}

	public static boolean sendMail(EmailInfo info) {
		List<Address> to = new ArrayList<Address>();
		try {
			if (null != info.getToMail()) {
				for (String addr : info.getToMail()) {
					if (null != addr && addr.trim().length() > 0) {
						to.add(new InternetAddress(addr.trim()));
					}
				}
			}
			if (to.isEmpty() || isEmpty(info.getHost()) || isEmpty(info.getFromMail())) {
				LOGGER.warn("mail not sent: no recipient, smtp host or sender configured.");
				return false;
			}
			boolean auth = !isEmpty(info.getPassword());
			Properties props = new Properties();
			props.setProperty("mail.smtp.host", info.getHost());
			props.setProperty("mail.smtp.auth", String.valueOf(auth));
			Session session = Session.getInstance(props);
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(info.getFromMail()));
			msg.setRecipients(Message.RecipientType.TO, to.toArray(new Address[to.size()]));
			msg.setSubject(info.getSubject(), "UTF-8");
			msg.setContent(null == info.getContent() ? "" : info.getContent(), "text/html;charset=UTF-8");
			msg.setSentDate(new Date());
			Transport transport = session.getTransport("smtp");
			try {
				if (auth) {
					transport.connect(info.getHost(), info.getUserName(), info.getPassword());
				} else {
					transport.connect();
				}
				transport.sendMessage(msg, msg.getAllRecipients());
			} finally {
				transport.close();
			}
			return true;
		} catch (Exception e) {
			LOGGER.error("send mail error.", e);
			return false;
		}
	}

	private static boolean isEmpty(String s) {
		return null == s || s.trim().length() == 0;
	}
}
