package imserver.adauth;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

/**
 * LDAPS 连接的 SSL Socket 工厂(JNDI 通过 java.naming.ldap.factory.socket 调用 getDefault())，
 * 使用 JVM 默认信任库校验 LDAP 服务器的证书。
 */
public class LDAPSSLSocketFactory extends SocketFactory {
	private static final Logger logger = Logger.getLogger(LDAPSSLSocketFactory.class);

	private static final LDAPSSLSocketFactory instance = new LDAPSSLSocketFactory();

	private final SSLSocketFactory factory;

	private LDAPSSLSocketFactory() {
		SSLSocketFactory f = null;
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, null, new SecureRandom());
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
