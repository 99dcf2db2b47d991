/*
 * Logout acknowledgement with message code 9, which MsgFactory maps back to this class. It carries
 * a user id under key 5 and a result byte under key 10. After the BaseMessage fields, encode and
 * decode both handle the keys in that same order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class LogoutAck extends BaseMessage {

	static final byte KEY_USER = 5;
	static final byte KEY_RESULT = 10;

	public String user = null;
	public byte result = -128;

	public LogoutAck() {
		super((byte) 9);
	}

	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		result = _is.read(KEY_RESULT, result);

	}

	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_RESULT, result);

	}

	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("result", result);
		_os.leave();
	}

}
