package comm.heartbeat;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * Heartbeat (code 0) between a client and the server: origin is the sender, target the peer.
 */
public class HBMsg extends BaseMessage {
	static final byte KEY_ORIGIN = 5;
	static final byte KEY_TARGET = 6;

	public String origin = null;
	public String target = null;

	public HBMsg() {
		super(IM_HEARTBEAT);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_ORIGIN, origin);
		_os.write(KEY_TARGET, target);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		origin = _is.read(KEY_ORIGIN, origin);
		target = _is.read(KEY_TARGET, target);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("origin", origin);
		_os.write("target", target);
		_os.leave();
	}
}
