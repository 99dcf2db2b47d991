/*
 * Implements the alarm sending callbacks. It reports the network name, builds and sends alarm mail
 * from cached configuration values, and hands chat and SMS alarms to IMEnv with their alarm level.
 */
package imserver;

import com.huawei.espace.alarm.bean.AlarmBean;
import com.huawei.espace.alarm.util.SendTool;
import com.huawei.espace.alarm.util.mail.EmailInfo;
import com.huawei.espace.alarm.util.mail.EmailSender;
import com.huawei.espace.secutil.CommonUtil;

import data.cache.CommonCache;
import data.impl.StringTool;

import java.util.Arrays;

public class AlarmSendToolImpl implements SendTool {
    @Override
    public String getNetName() {
        return "eServer";
    }

    @Override
    public void saveAlarmInfo(AlarmBean alarmBean) {
    }

    @Override
    public void sendEmail(String title, String content) {
        EmailInfo infor = new EmailInfo();

        // A missing sender address or SMTP host becomes an empty string, and a missing sender name
        // becomes "admin"; each of these keys is read from the cache twice.
        String fromMail = (null == CommonCache.getInstance().getConfigValue(
                "frommail")) ? "" : CommonCache.getInstance().getConfigValue(
                "frommail");
        String senderName = (null == CommonCache.getInstance().getConfigValue(
                "sendername")) ? "admin" : CommonCache.getInstance().getConfigValue(
                "sendername");
        String senderPwd = CommonCache.getInstance().getConfigValue("senderpwd");
        String smtpServer = (null == CommonCache.getInstance().getConfigValue(
                "smtpserver")) ? "" : CommonCache.getInstance().getConfigValue(
                "smtpserver");
        // The decoded password replaces the configured one, but when decode returns null the
        // configured value is used as it stands.
        String dPwd = CommonUtil.decode(senderPwd);
        senderPwd = (null == dPwd) ? senderPwd : dPwd;

        infor.setHost(smtpServer);
        infor.setFromMail(fromMail);
        infor.setUserName(senderName);
        infor.setPassword(senderPwd);
        infor.setAccessory(false);
        infor.setSubject(title);
        // The body is wrapped in pre tags so the alarm text keeps its line breaks and spacing when
        // shown as HTML.
        infor.setContent("<pre>" + content + "</pre>");

        String toMailArray = CommonCache.getInstance().getConfigValue(
                "alarmedEmail");
        // Recipients are split on ';', so two addresses joined by one ';' give a two-element list;
        // when the key is missing or empty no mail is sent at all.
        if (!StringTool.isEmpty(toMailArray)) {
            infor.setToMail(Arrays.asList(toMailArray.split(";")));
            EmailSender.sendMail(infor);
        }
    }

    @Override
    public void sendMessage(String content, byte alarmLevel) {
        IMEnv.sendAlarmChat(content, alarmLevel);
    }

    @Override
    public void sendSMS(String content, byte alarmLevel) {
        IMEnv.sendAlarmSMS(content, alarmLevel);
    }

    @Override
    public void updateAlarmInfo(AlarmBean alarmBean) {
    }
}
