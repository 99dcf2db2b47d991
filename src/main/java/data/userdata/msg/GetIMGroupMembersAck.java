/*
 * Reply returning one IMGroup under key 5, decoded with IMGroup.class as its type after the
 * superclass's fields. Encode, decode and dump follow the same order as GetIMGroupInfoAck.
 */
package data.userdata.msg;

import data.userdata.basic.IMGroup;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetIMGroupMembersAck extends DataAck {
	
	static final byte KEY_IMGROUP = 5;
	
	/** 讨论组*/
	public IMGroup imGroup;

	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		imGroup = _is.read(KEY_IMGROUP,imGroup,IMGroup.class);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_IMGROUP,imGroup);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("imGroup",imGroup);
		_os.leave();
	}
}
