/*
 * Message with code byte 0x29 carrying user, ip and port under keys 0x05, 0x06 and 0x07 after the
 * BaseMessage fields; decode, encode and dump all follow that order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetUserState extends BaseMessage {

	static final byte KEY_USER = 0x05;
	static final byte KEY_IP = 0x06;
	static final byte KEY_PORT = 0x07;

	public String user = null;
	public String ip = null;
	/**
	 * Starts at Integer.MIN_VALUE rather than 0, so an unassigned port holds a value outside the
	 * range 0 to 65535.
	 */
	public int port = Integer.MIN_VALUE;

	public GetUserState() {
		super((byte)0x29);
	}

	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		ip = _is.read(KEY_IP, ip);
		port = _is.read(KEY_PORT, port);
	}

	public void encode(final BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_IP, ip);
		_os.write(KEY_PORT, port);
	}

	public void dump(final Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("ip", ip);
		_os.write("port", port);
		_os.leave();
	}
}
