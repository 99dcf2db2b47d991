/*
 * Converts a kick-out request into a Kickout carrying the account and kick flag, processed on this
 * server; nothing is sent back to the requester.
 */
package b2s.handler;

import b2s.BmuManager;

import com.huawei.ecs.eip.udp.IoSession;
import com.huawei.ecs.imagent.msg.KickUserOut;

import imserver.IMEnv;

import message.Kickout;

public class KickUserOutHandle extends KickUserOut {
    
    public KickUserOutHandle() {
        
    }
    
    public void onProcess(IoSession io) {
        if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000, this.toString());
        }
        Kickout kickout = new Kickout();
        kickout.user = userAccount;
        kickout.kickFlag = kickFlag;
        // 将踢出用户请求Kickout交给当前BMU处理
        BmuManager.getManager().onMsg(kickout);
        
    }
}
