/*
 * Supplies the hostname check for the connection ElteVo opens; verify returns true for every
 * hostname and session.
 */
package eltevo;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * 自定义HostnameVerifier，用于https连接 <br/>
 */
class MyHostnameVerifier implements HostnameVerifier
{
    
    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        //该方法用来验证 hostname是否可信，此默认 实现什么也没做，只是返回true。
        return true;
    }
    
}
