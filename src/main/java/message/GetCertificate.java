/*
 * Message with code byte 0x41 and no fields of its own: decode, encode and dump only delegate to
 * BaseMessage, and dump wraps the base output in an enter/leave pair named after the class.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetCertificate extends BaseMessage {

	public GetCertificate() {
		super((byte)0x41);
	}

	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
	}

	public void encode(final BinaryOutStream _os) {
		super.encode(_os);
	}

	public void dump(final Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.leave();
	}
}
