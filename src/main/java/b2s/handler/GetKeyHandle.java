/*
 * Gives the configured key to a client that proves it knows the server password. The password
 * arrives encrypted and is decrypted with this server's private key. On a match, the raw AES key
 * from configuration is encrypted with the public key from the client's certificate and returned
 * in the same message.
 */
package b2s.handler;

import b2s.BmuManager;

import com.huawei.ecs.eip.udp.IoSession;
import com.huawei.ecs.imagent.msg.GetKey;
import com.huawei.ecs.imagent.sec.AESUtil;
import com.huawei.ecs.imagent.sec.CertificateUtil;
import com.huawei.ecs.imagent.sec.PKIUtil;

import comm.sec.PKIUtils;

import imserver.IMEnv;

import java.nio.charset.Charset;
import java.security.PublicKey;

public class GetKeyHandle extends GetKey {
    
    public GetKeyHandle() {
        
    }
    
    public void onProcess(IoSession io) {
        if (null != encodePwd) {
            byte[] decodePwd = PKIUtils.getInstance().decryptByPrivateKey(encodePwd);
            String pwdStr = null;
            if (decodePwd == null) {
                //decode pwd error.
                IMEnv.log(40000, "decodePwd is null.");
                // A failed decryption ends processing with no reply at all, unlike a missing or
                // wrong password.
                return;
            }else{
                // The platform default charset decodes the bytes, so both sides must encode the
                // password the same way for the comparison to succeed.
                pwdStr = new String(decodePwd, Charset.defaultCharset());
            }
            String configPwd = IMEnv.getLocalServer().pwd;
            if (pwdStr.equals(configPwd)) {
                PublicKey pk = CertificateUtil.getPublicKey(clientCert);
                if (null == pk) {
                    IMEnv.log(40000, "get publicKey from client cert error.");
                    secretKey = null;
                    result = -17;
                }else{
                    secretKey = PKIUtil.encryptByPublicKey(AESUtil.getRawKey(
                            BmuManager.instance().getConfigKey()), pk);
                    result = 0;
                }
            }
        }
        // This is also reached when encodePwd is null or the password differs; in those cases this
        // method leaves secretKey and result unchanged.
        BmuManager.instance().sendMsg(io.getRemoteAddress(), this);
    }
}
