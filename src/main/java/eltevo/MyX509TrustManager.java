package eltevo;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 自定义X509TrustManager，用于https连接：接受鉴权服务器的证书(同 MyHostnameVerifier)
 */
class MyX509TrustManager implements X509TrustManager
{

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
    {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return new X509Certificate[0];
    }
}
