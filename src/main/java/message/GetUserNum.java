/*
 * Message with code byte 0x2b carrying one user string under key 0x05; decode, encode and dump
 * handle the BaseMessage part first, then user.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetUserNum extends BaseMessage {

	static final byte KEY_USER = 0x05;

	public String user = null;

	public GetUserNum() {
		super((byte)0x2b);
	}

	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
	}

	public void encode(final BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
	}

	public void dump(final Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.leave();
	}
}
