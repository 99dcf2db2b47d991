/*
 * Reply carrying a list of hotline groups under key 5, coded after the superclass's fields. Decode
 * passes HotlineGroup.class as the element type and casts the result unchecked, and dump prints
 * the list.
 */
package data.userdata.msg;

import data.userdata.basic.HotlineGroup;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetHotlineGroupListAck extends DataAck {
	
	static final byte KEY_HOTLINEGROUPLIST = 5;
	
	/** 热线群组列表*/
	public List<HotlineGroup> hotlineGroupList;

	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		hotlineGroupList = (List<HotlineGroup>)_is.read(KEY_HOTLINEGROUPLIST,hotlineGroupList,HotlineGroup.class);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_HOTLINEGROUPLIST,hotlineGroupList);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("hotlineGroupList",hotlineGroupList);
		_os.leave();
	}
}
