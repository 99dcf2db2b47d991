/*
 * Request naming one group by ID. The ID is coded under key 5 after the superclass's fields, in
 * the same order on both sides, and printed by dump.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetIMGroupInfo extends DataReq {

	static final byte KEY_GROUPID = 5;

	/** 群组ID*/
	public Long groupId;
	
	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		groupId = _is.read(KEY_GROUPID,groupId);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_GROUPID,groupId);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("groupId",groupId);
		_os.leave();
	}
}
