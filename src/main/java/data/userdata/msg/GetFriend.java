/*
 * Request naming one friend or followed person by sfId. The ID is written under key 5 after the
 * superclass's fields and read back in the same order.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetFriend extends DataReq {

	static final byte KEY_SFID = 5;

	/** 好友/关注人ID*/
	public Long sfId;
	
	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		sfId = _is.read(KEY_SFID,sfId);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_SFID,sfId);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("sfId",sfId);
		_os.leave();
	}
}
