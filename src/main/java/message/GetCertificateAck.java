/*
 * Message with code byte 0x42 that adds a byte array under key 0x06 and a nonce string under key
 * 0x07 after the BaseMessage fields; dump emits only the base fields inside the class-named
 * section.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetCertificateAck extends BaseMessage {

	static final byte KEY_DATA = 0x06;
	static final byte KEY_NONCE = 0x07;

	public byte[] data = null;
	/**
	 * Has no initializer, so it is null until decode or a caller sets it.
	 */
	public String nonce;

	public GetCertificateAck() {
		super((byte)0x42);
	}

	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		data = _is.read(KEY_DATA, data);
		nonce = _is.read(KEY_NONCE, nonce);
	}

	public void encode(final BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_DATA, data);
		_os.write(KEY_NONCE, nonce);
	}

	public void dump(final Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.leave();
	}
}
