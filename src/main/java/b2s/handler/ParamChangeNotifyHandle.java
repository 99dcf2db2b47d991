/*
 * Wraps a parameter-change string in a Notify with flag 10, sends it to the other IM servers first
 * and then processes it on this server. No reply goes to the requester.
 */
package b2s.handler;

import b2s.BmuManager;

import com.huawei.ecs.eip.udp.IoSession;
import com.huawei.ecs.imagent.msg.ParamChangeNotify;

import imserver.IMEnv;

import message.Notify;

public class ParamChangeNotifyHandle extends ParamChangeNotify {
    
    public ParamChangeNotifyHandle() {
        
    }
    
    public void onProcess(IoSession io) {
        if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000, this.toString());
        }
        Notify notify = new Notify();
        notify.desc = paramStr;
        notify.flag = 10;
        if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000, notify.toString());
        }
        BmuManager.getManager().sendToOhterIMS(notify);
        // 将参数修改请求Notify交给当前BMU处理
        BmuManager.getManager().onMsg(notify);
        
    }
}
