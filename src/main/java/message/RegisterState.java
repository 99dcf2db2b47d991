/*
 * Carries a subscription to online state: an originating account under key 5, a list of target
 * account strings under key 6 and a one-byte type under key 7. type starts at -1, outside its
 * documented values 0 and 1, until a caller or decode sets it. decode, encode and dump handle
 * BaseMessage first, then the fields in key order.
 */
package message;

import comm.codec.BaseMessage;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 订阅用户在线状态请求
 */
public class RegisterState extends BaseMessage
{
	/** 用户账号 */
	static final byte KEY_ORIGIN = 5;
	/** 目标用户账号列表 */	
	static final byte KEY_TARGET_LIST = 6;
	/**
	 * 类型
	 *  0:目标
	 *  1：观察者
	 */	
	static final byte KEY_TYPE = 7;
	/** 用户账号（仅限本域） */
	public String origin = null;
	/** 目标用户账号列表 */
	public List<String> targetList = null;
	/**
	 * 类型
	 *  0:目标
	 *  1：观察者
	 */	
	public byte type = -1;
	
	public RegisterState()
	{
		super((byte) 59);
	}	
	
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.origin = _is.read(KEY_ORIGIN, origin);
		// String.class gives the element type for the erased list, and the cast is unchecked.
		this.targetList = (List<String>)_is.read(KEY_TARGET_LIST, targetList, String.class);
		this.type = (Byte)_is.read(KEY_TYPE, type);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_ORIGIN, origin);
		_os.write(KEY_TARGET_LIST, targetList);
		_os.write(KEY_TYPE, type);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		// origin is logged under the label "user", so search dump output for that name.
		_os.write("user", origin);
		_os.write("targetList", targetList);
		_os.write("type", type);
		_os.leave();
	}
}
