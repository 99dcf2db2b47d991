/*
 * Message with code byte 0x2c carrying a user string under key 0x05 and an int count under key
 * 0x06, handled after the BaseMessage fields in decode, encode and dump alike.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetUserNumAck extends BaseMessage {

	static final byte KEY_USER = 0x05;
	static final byte KEY_USERNUM = 0x06;

	public String user = null;
	/**
	 * Has no initializer, so it starts at 0, and that is the value decode passes to read.
	 */
	public int userNum;

	public GetUserNumAck() {
		super((byte)0x2c);
	}

	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		userNum = _is.read(KEY_USERNUM, userNum);
	}

	public void encode(final BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_USERNUM, userNum);
	}

	public void dump(final Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("userNum", userNum);
		_os.leave();
	}
}
