package data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import data.userdata.msg.DataAck;
import data.userdata.msg.DataReq;
import imserver.IMServerTestSupport;
import imserver.TestClient;
import message.UserData;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

/**
 * Sends a data.userdata.msg request as a client does (message.UserData, code 21, the request encoded in its body)
 * and decodes the answer the server sends back (UserData with the ack code = request code + 1).
 */
final class UserDataCalls {
	private UserDataCalls() {
	}

	/** a logged-in client of the in-process server, the user created first */
	static TestClient loggedIn(String account, String password) {
		IMServerTestSupport.addUser(account, password);
		TestClient c = new TestClient();
		if (null == c.login(account, password) ) {
			c.close();
			throw new IllegalStateException("no LoginAck for " + account);
		}
		return c;
	}

	/** sends the request under that code and decodes the answer into ack; fails if none comes within 10 s */
	static <T extends DataAck> T ask(TestClient c, int code, DataReq req, T ack) {
		BinaryOutStream out = new BinaryOutStream();
		out.write(req);
		UserData ud = new UserData();
		ud.user = c.account;
		ud.dataCode = (byte) code;
		ud.data = out.getBytes();
		c.send(ud);
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			UserData answer = c.await(UserData.class, end - System.currentTimeMillis());
			if (null == answer) {
				break;
			}
			if (answer.dataCode == (byte) (code + 1)) {
				try {
					new BinaryInStream(answer.data).read(ack);
				} catch (CodecException e) {
					throw new IllegalStateException("cannot decode the answer to " + code, e);
				}
				return ack;
			}
		}
		throw new AssertionError("no answer to user data request " + code);
	}

	/** runs one SQL update on the server's database */
	static void sql(String statement, Object... args) {
		Connection con = null;
		try {
			con = IMServerTestSupport.connect();
			PreparedStatement ps = con.prepareStatement(statement);
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(statement, e);
		} finally {
			close(con);
		}
	}

	/** the first column of the first row of a query (null when no row) */
	static Object value(String query, Object... args) {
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
	static long staffId(String account) {
		return ((Number) value("SELECT STAFFID FROM T_STAFF WHERE STAFFACCOUNT = ?", account)).longValue();
	}

	/** the IM groups an owner made in earlier runs are dissolved (state 1): an owner may own only a few (IMGroupNumLimitInner) */
	static void dissolveGroupsOf(String owner) {
		long id = staffId(owner);
		sql("UPDATE T_IMGROUPUSER SET STATE = '1' WHERE GROUPID IN (SELECT ID FROM T_IMGROUP WHERE OWNERID = ?)", id);
		sql("UPDATE T_IMGROUP SET STATE = '1' WHERE OWNERID = ?", id);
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
