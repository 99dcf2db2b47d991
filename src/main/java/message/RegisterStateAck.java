/*
 * Carries the reply to a state subscription: the originating account under key 5 and an int result
 * under key 6, documented as 1 for success and 0 for failure. result starts at 1.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 订阅用户在线状态应答
 */
public class RegisterStateAck extends BaseMessage {

	/** 用户账号 */
	static final byte KEY_ORIGIN = 5;
	/**
	 * Wire key for the int result.
	 */
	static final byte KEY_RESULT = 6;

	/** 用户账号 */
	public String origin = null;
	/**
	 * 该自定义结果集
	 *  1 success
	 *  0 failed
	 */
	public int result = 1;

	public RegisterStateAck() {
		super((byte) 60);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		this.origin = _is.read(KEY_ORIGIN, origin);
		// The (Integer) cast unboxes into the primitive result, so key 6 must yield a non-null
		// Integer.
		this.result = (Integer) _is.read(KEY_RESULT, result);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_ORIGIN, origin);
		_os.write(KEY_RESULT, result);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("origin", origin);
		_os.write("result", result);
		_os.leave();
	}
}
