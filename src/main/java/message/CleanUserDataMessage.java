/*
 * Carries a user and an int cleaning type as message type 0x34. decode and encode handle keys 5
 * and 6 in the same order, and type defaults to 0 when nothing sets it.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 清理用户正在聊天列表和未漫游消息
 *
 */
public class CleanUserDataMessage extends BaseMessage {
    static final byte KEY_USER = 5;
    static final byte KEY_TYPE = 6;
	
	public String user = null;
	/**
	 * 清理类型
	 */
	public int type = 0;
	
	/**
	 * 构造
	 */
	public CleanUserDataMessage(){
		super((byte)0x34);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		type = _is.read(KEY_TYPE, type);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_TYPE, type);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("type", type);
		_os.leave();
	}
	
}
