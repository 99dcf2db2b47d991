/*
 * Carries a user's search request as message type 14: a user name, a one-byte flag and a condition
 * string. Encode writes them under keys 5 to 7 after the base fields, decode reads them back in
 * the same order, and dump lists the same fields for logging.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 用户请求搜索
 *
 */
public class OnlineSearch extends BaseMessage{
	static final byte KEY_USER=5;
	/**
	 * 标记
	 */
	static final byte KEY_FLAG=6;
	/**
	 * 分割字符为”:”
	 */
	static final byte KEY_CONDITION=7;
	
	//分割标志
	public static final String CONDITION_TAG=":";
	//用户
	public String user=null;
	/**
	 * Starts at -128, the lowest byte value, until decode or the sender sets it.
	 */
	public byte flag=-128;
	//搜索条件
	public String condition=null;
	
	public OnlineSearch()
	{
		super((byte)14);
	}
	
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);

		user = _is.read(KEY_USER,user);
		flag = (Byte)_is.read(KEY_FLAG,flag);
		condition = _is.read(KEY_CONDITION,condition);
	}

	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);

		_os.write(KEY_USER,user);
		_os.write(KEY_FLAG,flag);
		_os.write(KEY_CONDITION,condition);
	}

	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		
		_os.write("user",user);
		_os.write("flag",flag);
		_os.write("condition",condition);
		
		_os.leave();
	}
}
