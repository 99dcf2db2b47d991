/*
 * Answers an authentication-token request. When the staff account belongs to this server, the
 * token is checked here and the same message goes back to the sender with result 0 on success or 1
 * on failure. Otherwise the request is repackaged as an Auth message and forwarded to the server
 * that owns the account.
 */
package b2s.handler;

import b2s.BmuManager;

import com.huawei.ecs.eip.udp.IoSession;
import com.huawei.ecs.imagent.msg.AuthToken;

import comm.udp.UDPMsg;

import imserver.IMEnv;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import message.Auth;

public class AuthTokenHandle extends AuthToken {
    
    public AuthTokenHandle() {
        
    }
    
    public void onProcess(IoSession io) {
        if (IMEnv.isLocalUser(staffAccount)) {
            if (BmuManager.instance().auth(staffAccount, token)) {
                result = 0;
            }
            else {
                result = 1;
            }
            BmuManager.instance().sendMsg(io.getRemoteAddress(),this);
        }
        else {
            // The remote address is cast to InetSocketAddress, so the session must be an IP
            // socket. The sender's ip, port and sno travel in the Auth message, and the sender's
            // address is passed along when forwarding.
            String ip = ((InetSocketAddress)io.getRemoteAddress()).getAddress().getHostAddress();
            int port = ((InetSocketAddress)io.getRemoteAddress()).getPort();
            Auth auth = new Auth();
            auth.sno = getSno();
            auth.ip = ip;
            auth.port = port;
            auth.user = staffAccount;
            auth.token = token;
            SocketAddress targetIMAddr = IMEnv.getServerAddr(auth.user);
            UDPMsg tmpMsg = new UDPMsg(targetIMAddr,auth.user,auth.code,(byte)1,auth.sno,auth.encodeMessage(),auth.getPriorityLevel());
            BmuManager.getManager().sendToOtherIMServer(tmpMsg, false, io.getRemoteAddress());
        }
    }
}
