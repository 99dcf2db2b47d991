package imserver.adauth;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * LDAPS 连接的 SSL Socket 工厂(JNDI 通过 java.naming.ldap.factory.socket 调用 getDefault())，
 * 接受 LDAP 服务器的证书(同 eltevo 的 HTTPS 连接)。
 */
public class LDAPSSLSocketFactory extends SocketFactory {
	private static final Logger logger = Logger.getLogger(LDAPSSLSocketFactory.class);

	private static final LDAPSSLSocketFactory instance = new LDAPSSLSocketFactory();

	private final SSLSocketFactory factory;

	private LDAPSSLSocketFactory() {
		SSLSocketFactory f = null;
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, new SecureRandom());
			f = context.getSocketFactory();
		} catch (Exception e) {
			logger.error("init ssl context failed, use default.", e);
			f = (SSLSocketFactory) SSLSocketFactory.getDefault();
		}
		factory = f;
	}

	public static SocketFactory getDefault() {
		return instance;
	}

	@Override
	public Socket createSocket() throws IOException {
		return factory.createSocket();
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return factory.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return factory.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return factory.createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		return factory.createSocket(address, port, localAddress, localPort);
	}
}
