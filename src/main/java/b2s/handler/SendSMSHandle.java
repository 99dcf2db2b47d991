/*
 * Delivers an inbound short message to an IM user. The receiver field is parsed as a numeric ID
 * and mapped to a staff account. The encoded SMS is wrapped in an SMM, which is processed here
 * when the account is local and otherwise forwarded to the owning server along with the
 * requester's address.
 */
package b2s.handler;

import b2s.BmuManager;

import com.huawei.ecs.eip.udp.IoSession;
import com.huawei.ecs.imagent.msg.SendSMS;

import comm.udp.UDPMsg;

import data.egroup.EgroupCommonQuery;

import imserver.IMEnv;

import java.net.SocketAddress;

import message.SMM;

import record.SMMRecord;

public class SendSMSHandle extends SendSMS {
    
    public SendSMSHandle() {
        
    }
    
    public void onProcess(IoSession io) {
        if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000, this.toString());
        }
        if (null == sms) {
            IMEnv.log(40000, "sms is null.");
            return;
        }
        Long smId = null;
        try{
            // Any parse failure, such as a null or non-numeric receiver, drops the message after
            // logging.
            smId = Long.parseLong(sms.receiver);
        }catch(Exception ex){
            IMEnv.log(40000, "smId error");
            return;
        }
        String userAccount = EgroupCommonQuery.getStaffAccBySmId(smId);
        if (null == userAccount) {
            IMEnv.log(40000, "userAccount is null");
            return;
        }
        SMM smm = new SMM();
        smm.origin = sms.sender;
        smm.target = userAccount;
        smm.flag = 0;
        smm.content = sms.encodeMessage();
        
        // Only msgType 0 is written as an MO record; targetsum counts the ';'-separated entries of
        // receiver.
        if (sms.msgType == 0) {
            SMMRecord smmRecord = new SMMRecord();
            smmRecord.content = sms.content;
            smmRecord.origin = sms.sender;
            smmRecord.target = smm.target;
            smmRecord.targetsum = sms.receiver.split(";").length;
            smmRecord.sendtime = sms.sendTime;
            smmRecord.smstype = "MO";
            smmRecord.vipFlag = 0;
            smmRecord.clienttype = 1;
            IMEnv.writeLogRecord(smmRecord);
        }
        smm.stamp = getStamp();
        // This check comes after the record write, so a record can exist for a message that is
        // then dropped here.
        if (null == smm.origin) {
            IMEnv.log(40000, "SMM origin or target is null. param error.");
            return;
        }
        if (IMEnv.isLocalUser(smm.target)) {
            BmuManager.getManager().onMsg(smm);
        }
        else {
            SocketAddress sAddr = IMEnv.getServerAddr(smm.target);
            UDPMsg tmpMsg = new UDPMsg(sAddr, smm.target, smm.code, (byte)1,
                smm.sno, smm.encodeMessage(), smm.getPriorityLevel());
            BmuManager.getManager().sendToOtherIMServer(tmpMsg, false,
                io.getRemoteAddress());
        }
    }
}
