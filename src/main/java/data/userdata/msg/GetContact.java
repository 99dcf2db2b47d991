/*
 * Request naming one contact by ID. Encode writes the superclass's fields and then the ID under
 * key 5, decode reads them back in that order, and dump prints the ID.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetContact extends DataReq {

	static final byte KEY_CONTACTID = 5;

	/** 联系人ID*/
	public Long contactId;
	
	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		contactId = _is.read(KEY_CONTACTID,contactId);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_CONTACTID,contactId);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("contactId",contactId);
		_os.leave();
	}
}
