package data;

import data.userdata.msg.DataAck;
import data.userdata.msg.DataReq;
import imserver.JobTestSupport;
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

	/** the IM groups an owner made in earlier runs are dissolved (state 1): an owner may own only a few (IMGroupNumLimitInner) */
	static void dissolveGroupsOf(String owner) {
		long id = JobTestSupport.staffId(owner);
		JobTestSupport.sql("UPDATE T_IMGROUPUSER SET STATE = '1' WHERE GROUPID IN (SELECT ID FROM T_IMGROUP WHERE OWNERID = ?)", id);
		JobTestSupport.sql("UPDATE T_IMGROUP SET STATE = '1' WHERE OWNERID = ?", id);
	}
}
