/*
 * Stores license counts pushed to this server and, when asked, spreads them to the rest of the
 * cluster. The received pc, mobile and pad counts, with this server's GUID and IP, are saved
 * locally whatever the flag. The requester gets no reply, only a log entry naming its address.
 */
package b2s.handler;

import b2s.BmuManager;
import b2s.LicenceInfo;
import b2s.LicenceUtil;

import com.huawei.ecs.eip.udp.IoSession;
import com.huawei.ecs.imagent.msg.SendLicenseInfo;

import imserver.IMEnv;
import imserver.ServerItem;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class SendLicenseInfoHandle extends SendLicenseInfo {
    
    public SendLicenseInfoHandle() {
        
    }
    
    public void onProcess(IoSession io) {
        if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000, this.toString());
        }
        
        LicenceInfo info = new LicenceInfo();
        info.pcLicense = this.pcLicense;
        info.mobileLicense = this.mobileLicense;
        info.padLicense = this.padLicense;
        info.guid = IMEnv.getGuID();
        info.ip = IMEnv.getIp();
        // flag 1 marks an original push. Each copy is sent with flag 0, so receiving servers save
        // it without forwarding again and no loop arises.
        if (flag == 1 && IMEnv.getServerList() != null) {
            for (int i = 0; i < IMEnv.getServerList().size(); i++) {
                ServerItem server = (ServerItem)IMEnv.getServerList()
                    .get(i);
                // The entry whose list index equals this server's ID is skipped, so a list of four
                // servers yields three copies; null entries are skipped too.
                if (server != null && IMEnv.getServerID() != i) {
                    // 发送数据到其他IMServer
                    SendLicenseInfo newMsg = new SendLicenseInfo();
                    newMsg.pcLicense = this.pcLicense;
                    newMsg.mobileLicense = this.mobileLicense;
                    newMsg.padLicense = this.padLicense;
                    newMsg.flag = 0;
                    // Copies go to each peer's IP on the BMU-facing listen port taken from this
                    // server's own settings.
                    SocketAddress remoteAddress = new InetSocketAddress(server.ip,BmuManager.instance().getIMServerListenPortForBMUAPPS());
                    BmuManager.instance().sendMsg(remoteAddress,newMsg);
                    
                }
            }
        }
        LicenceUtil.saveLicenceInfo(info);
        IMEnv.log(30000,"receive LicenceInfo from " + io.getRemoteAddress().toString());
    }
    
}
