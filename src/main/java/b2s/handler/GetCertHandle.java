/*
 * Replies to a certificate request by filling serverCert with this server's own certificate and
 * sending the same message back to the requester.
 */
package b2s.handler;

import b2s.BmuManager;

import com.huawei.ecs.eip.udp.IoSession;
import com.huawei.ecs.imagent.msg.GetCert;

import comm.sec.PKIUtils;

public class GetCertHandle  extends GetCert {
    
    public GetCertHandle() {
        
    }
    
    public void onProcess(IoSession io) {
        serverCert = PKIUtils.getInstance().getCertificate();
        BmuManager.instance().sendMsg(io.getRemoteAddress(), this);
    }
}
