/*
 * Pairs a user name with a one-byte action code: encode and decode handle the base fields first,
 * then the user under key 0x05 and the action under key 0x06, in the same order, and dump prints
 * both.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class UserActionNotify extends BaseMessage {
	static final byte KEY_USER = 0x05;

	static final byte KEY_ACTION = 0x06;

	public String user = null;

	/**
	 * A fresh instance holds -128, the lowest byte value, until decode or a caller sets it.
	 */
	public byte action = -128;

	public UserActionNotify() {
		super((byte) 78);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		action = _is.read(KEY_ACTION, action);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_ACTION, action);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("action", action);
		_os.leave();
	}
}
