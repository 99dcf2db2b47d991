package imserver;

import java.io.File;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import comm.codec.BaseMessage;
import message.Login;
import message.LoginAck;
import message.Logout;
import message.LogoutAck;
import redis.RedisResult;
import redis.RedisUtil;
import redis.bean.SessionInfo;
import redis.service.SessionCacheService;

/** Small helpers of the client job tests: logged-in clients, awaiting a matching message, plain SQL. */
public final class JobTestSupport {
	/** condition on a received message (Java 8 test code, no java.util.function needed by callers) */
	public interface Match<T> {
		boolean test(T msg);
	}

	private JobTestSupport() {
	}

	/** a PC client of the in-process server, logged in as the user (created first) */
	public static TestClient online(String account, String password) {
		return online(account, password, (byte) 0, new Login.Function());
	}

	/** a client of that type and those functions, logged in as the user (created first) */
	public static TestClient online(String account, String password, byte clientType, Login.Function function) {
		IMServerTestSupport.addUser(account, password);
		TestClient c = new TestClient();
		LoginAck ack = c.login(account, password, clientType, function);
		// 4: logged in, an older session of the user (an earlier test's client) replaced
		if (null == ack || (0 != ack.result && 4 != ack.result)) {
			c.close();
			throw new IllegalStateException("login of " + account + " failed: " + ack);
		}
		return c;
	}

	/** the next message of that type meeting the condition (others of the type are passed over); null after the timeout */
	public static <T extends BaseMessage> T await(TestClient c, Class<T> type, long timeoutMs, Match<T> match) {
		long end = System.currentTimeMillis() + timeoutMs;
		long left;
		while ((left = end - System.currentTimeMillis()) > 0) {
			T m = c.await(type, left);
			if (null == m) {
				return null;
			}
			if (match.test(m)) {
				return m;
			}
		}
		return null;
	}

	/** runs one SQL update on the server's database, returns the row count */
	public static int sql(String statement, Object... args) {
		Connection con = null;
		try {
			con = IMServerTestSupport.connect();
			PreparedStatement ps = con.prepareStatement(statement);
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(statement, e);
		} finally {
			close(con);
		}
	}

	/** the first column of the first row of a query (null when no row) */
	public static Object value(String query, Object... args) {
		Connection con = null;
		try {
			con = IMServerTestSupport.connect();
			PreparedStatement ps = con.prepareStatement(query);
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} catch (SQLException e) {
			throw new IllegalStateException(query, e);
		} finally {
			close(con);
		}
	}

	/** the STAFFID of an account */
	public static long staffId(String account) {
		return ((Number) value("SELECT STAFFID FROM T_STAFF WHERE STAFFACCOUNT = ?", account)).longValue();
	}

	/** logs the clients out (their sessions, kept in Redis across restarts, must not outlive the test) and closes them */
	static void close(TestClient... clients) {
		for (TestClient c : clients) {
			if (null != c) {
				if (null != c.account) {
					Logout logout = new Logout();
					logout.user = c.account;
					c.send(logout);
					c.await(LogoutAck.class, 2000);
				}
				c.close();
			}
		}
	}

	/**
	 * the user exists, is offline and has nothing kept: sessions of an earlier run that did not log out are dropped
	 * from Redis, where the server would recover them in its first 3 minutes and send to their dead addresses;
	 * offline messages of earlier runs are deleted
	 */
	static void offline(String account, String password) {
		IMServerTestSupport.addUser(account, password);
		for (File f : OfflineMsgManager.getInstance().getFileWithDateList(account)) {
			f.delete();
		}
		SessionCacheService service = RedisUtil.getSessionCacheService();
		RedisResult<SessionInfo> kept = service.getSesionCache(account);
		if (0 == kept.getRetCode() && null != kept.getRetListVal()) {
			for (SessionInfo s : kept.getRetListVal()) {
				service.delSesionCache(account, new InetSocketAddress(s.getLoginIp(), s.getLoginPort()), s.getClientType());
			}
		}
	}

	private static void close(Connection con) {
		if (null != con) {
			try {
				con.close();
			} catch (SQLException e) {
				// nothing to do
			}
		}
	}
}
