/*
 * Carries an originating account under key 5, a client UTC time as text under key 6 and a list of
 * phone-number strings under key 7, so one message can cover many numbers. decode, encode and dump
 * each handle BaseMessage first and then these fields in key order.
 */
package message;

import comm.codec.BaseMessage;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 批量获取联系人手机号是否注册消息
 */
public class QueryRegisterUserInfo extends BaseMessage
{
	/**
	 * 用户账号（仅限本域）
	 * */
	static final byte KEY_ORIGIN    =   5;
	/**
	 * 客户端UTC时间
	 * */
	static final byte KEY_UTC    =   6;
	/**
	 * 电话列表
	 * */
	static final byte KEY_USERLIST    =   7;
	
	/**
	 * All three fields start null. utc is held as a String, not a number.
	 */
	public String origin = null;
	public String utc = null;
	public List<String> userList = null;
	
	public QueryRegisterUserInfo() {
        super((byte) 121);
	}	
	
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
	
		origin = _is.read(KEY_ORIGIN, origin);
		utc = _is.read(KEY_UTC, utc);
		// String.class supplies the element type the erased list cannot carry, and the cast is
		// unchecked.
		userList = (List<String>)_is.read(KEY_USERLIST, userList, String.class);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);		
		_os.write(KEY_ORIGIN, origin);
		_os.write(KEY_UTC, utc);
		_os.write(KEY_USERLIST,userList);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("origin", this.origin);
		_os.write("utc", this.utc);
		_os.write("userList", userList);
		_os.leave();
	}
}
