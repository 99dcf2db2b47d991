/*
 * Reply carrying a list of hotlines under key 5, written and read after the superclass's fields.
 * Decode passes Hotline.class as the element type and casts the result unchecked.
 */
package data.userdata.msg;

import data.userdata.basic.Hotline;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetHotlineListAck extends DataAck {
	
	static final byte KEY_HOTLINELIST = 5;
	
	/** 热线列表*/
	public List<Hotline> hotlineList;

	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		hotlineList = (List<Hotline>)_is.read(KEY_HOTLINELIST,hotlineList,Hotline.class);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_HOTLINELIST,hotlineList);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("hotlineList",hotlineList);
		_os.leave();
	}
}
