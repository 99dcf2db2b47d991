/*
 * Message with code byte 0x36 carrying a user string under key 0x05 and an int flag under key
 * 0x06; decode, encode and dump handle them after the BaseMessage fields.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class HPCounterCtrlMessage extends BaseMessage {

	static final byte KEY_USER = 0x05;
	static final byte KEY_FLAG = 0x06;

	public String user = null;
	/**
	 * Defaults to 1, not 0, so encode writes 1 unless a caller changes the flag.
	 */
	public int flag = 1;

	public HPCounterCtrlMessage() {
		super((byte)0x36);
	}

	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		flag = _is.read(KEY_FLAG, flag);
	}

	public void encode(final BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_FLAG, flag);
	}

	public void dump(final Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("flag", flag);
		_os.leave();
	}
}
