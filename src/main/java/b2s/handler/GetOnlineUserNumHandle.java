/*
 * Reports this server's online user counts, the total and per mobile, pad and web client, from the
 * manager's user-number cache. They are sent back to the requester in the same message.
 */
package b2s.handler;

import b2s.BmuManager;

import com.huawei.ecs.eip.udp.IoSession;
import com.huawei.ecs.imagent.msg.GetOnlineUserNum;

import imserver.IMEnv;

public class GetOnlineUserNumHandle extends GetOnlineUserNum {
    
    public GetOnlineUserNumHandle() {
        
    }
    
    public void onProcess(IoSession io) {
        if (null != BmuManager.getManager() && null != BmuManager.getManager().getUserNumCache()) {
            int tempUserNum = BmuManager.getManager().getUserNumCache().getUserNumTotal();
            int tempMobUserNum = BmuManager.getManager().getUserNumCache().getTotalMobUserNum();
            int tempPadUserNum = BmuManager.getManager().getUserNumCache().getTotalPadUserNum();
            int tempWebUserNum = BmuManager.getManager().getUserNumCache().getTotalWebUserNum();
            // Negative cache values are clamped to zero, so a cached -3 is reported as 0.
            userNum = (tempUserNum < 0 ? 0 : tempUserNum);
            mobUserNum = (tempMobUserNum < 0 ? 0 : tempMobUserNum);
            padUserNum = (tempPadUserNum < 0 ? 0 : tempPadUserNum);
            webUserNum = (tempWebUserNum < 0 ? 0 : tempWebUserNum);
            
            if(IMEnv.isDebugEnabled()){
                IMEnv.log(10000, this.toString());
            }
            BmuManager.instance().sendMsg(io.getRemoteAddress(), this);
        }else{
            // In this case no reply is sent; only the log records the failure.
            IMEnv.log(40000, "BmuManager is null, can't get online user number.");
        }
    }
}
