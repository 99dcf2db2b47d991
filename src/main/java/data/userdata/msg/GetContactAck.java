/*
 * Reply carrying a single Contact under key 5, coded after the superclass's fields. Decode passes
 * Contact.class as the type to read, and dump prints the contact after the superclass output.
 */
package data.userdata.msg;

import data.userdata.basic.Contact;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetContactAck extends DataAck {
	
	static final byte KEY_CONTACT = 5;
	
	/** 联系人*/
	public Contact contact;

	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		contact = _is.read(KEY_CONTACT,contact,Contact.class);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_CONTACT,contact);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("contact",contact);
		_os.leave();
	}
}
