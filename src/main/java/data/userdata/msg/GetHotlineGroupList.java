/*
 * Request for the groups of one hotline in a given language. The hotline ID and language go under
 * keys 5 and 6 after the superclass's fields, are read back in that order, and are printed by
 * dump.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetHotlineGroupList extends DataReq {

	static final byte KEY_HOTLINEID = 5;
	static final byte KEY_LANGUAGE = 6;

	/** 所属热线ID*/
	public Long hotlineId;
	
	/** 语言所属地区*/
	public String language;
	
	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		hotlineId = _is.read(KEY_HOTLINEID,hotlineId);
		language = _is.read(KEY_LANGUAGE,language);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_HOTLINEID,hotlineId);
		_os.write(KEY_LANGUAGE,language);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("hotlineId",hotlineId);
		_os.write("language",language);
		_os.leave();
	}
}
