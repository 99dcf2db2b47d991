/*
 * Sends a typing state from origin to target as message type 0x06. decode and encode handle keys 5
 * to 7 in the same order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 发送正在输入消息给指定用户的request
 *
 */
public class ChatState extends BaseMessage {
	static final byte KEY_ORIGIN = 5;
	static final byte KEY_TARGET = 6;
	static final byte KEY_STATE = 7;

	/**
	 * 发送者
	 */
	public String origin = null;
	/**
	 * 接受者
	 */
	public String target = null;
	/**
	 * 状态
	 */
	public byte state = Byte.MIN_VALUE;

	/**
	 * 构造
	 */
	public ChatState() {
		super((byte) 0x06);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		origin = _is.read(KEY_ORIGIN, origin);
		target = _is.read(KEY_TARGET, target);
		state = _is.read(KEY_STATE, state);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_ORIGIN, origin);
		_os.write(KEY_TARGET, target);
		_os.write(KEY_STATE, state);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("origin", origin);
		_os.write("target", target);
		_os.write("state", state);
		_os.leave();
	}

	/**
	 * Overrides the BaseMessage hook so that every ChatState instance answers true.
	 */
	@Override
	public boolean no_resend() {
		return true;
	}
}
