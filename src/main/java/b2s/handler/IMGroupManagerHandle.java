/*
 * Turns a group-management request into a ManageGroup message handled elsewhere; no reply is sent
 * to the requester.
 */
package b2s.handler;

import b2s.BmuManager;

import com.huawei.ecs.eip.udp.IoSession;
import com.huawei.ecs.imagent.msg.IMGroupManager;

import imserver.IMEnv;

import message.ManageGroup;

public class IMGroupManagerHandle extends IMGroupManager {
    
    public IMGroupManagerHandle() {
        
    }
    
    public void onProcess(IoSession fromAddr) {
        if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000, this.toString());
        }
        ManageGroup group = new ManageGroup();
        // optype maps to flag as 3→2, 2→1, 4→3, and any other value→0. Only for 3 is no groupID
        // set; that case loads all groups instead of relaying.
        if (optype == 3) {
            group.flag = 2;
            BmuManager.getManager().loadAllgroup(group);
        }
        else {
            group.groupID = groupId;
            if (optype == 2) {
                group.flag = 1;
            }
            else if (optype == 4) {
                group.flag = 3;
            }
            else {
                group.flag = 0;
            }
            // The group ID is passed both as the relay key and as the third argument.
            BmuManager.getManager().relayToGroupServer(group.groupID,group,group.groupID);
        }
    }
}
