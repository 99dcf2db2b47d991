/*
 * Reply carrying one Friend object under key 5. It is read with Friend.class as its type after the
 * superclass's fields and written in the same order, and dump prints it.
 */
package data.userdata.msg;

import data.userdata.basic.Friend;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetFriendAck extends DataAck {
	
	static final byte KEY_FRIEND = 5;
	
	/** 好友/关注人*/
	public Friend friend;

	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		friend = _is.read(KEY_FRIEND,friend,Friend.class);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_FRIEND,friend);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("friend",friend);
		_os.leave();
	}
}
