/*
 * Looks up a user's current presence state and returns it to the requester as a decimal string.
 */
package b2s.handler;

import b2s.BmuManager;

import com.huawei.ecs.eip.udp.IoSession;
import com.huawei.ecs.imagent.msg.GetUserState;

import imserver.IMEnv;
import imserver.UserStateManager;

import message.UpdateState;

public class GetUserStateHandle extends GetUserState {
    
    public GetUserStateHandle() {
        
    }
    
    public void onProcess(IoSession io) {
        if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000, this.toString());
        }
        // The state stays 0 when the state manager holds no record for the account. A stored byte
        // of 2 is sent as "2".
        byte state = 0;
        UpdateState updateState = UserStateManager.instance()
            .getState(userAccount);
        if (null != updateState) {
            state = updateState.newState;
        }
        
        this.state = String.valueOf(state);
        BmuManager.instance().sendMsg(io.getRemoteAddress(), this);
    }
}
