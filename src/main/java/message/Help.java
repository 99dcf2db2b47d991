/*
 * Help request, type code 10, carrying a user, a hotline group id, a grade and a language. Each is
 * serialised after the base fields under keys 5 to 8, in the same order on encode and decode.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * //(tlv) Help
 */
public class Help extends BaseMessage
{
	static final byte KEY_USER = 5; //string
	static final byte KEY_HOTLINEGROUPID = 6; //long
	static final byte KEY_GRADE = 7; //string
	static final byte KEY_LANGUAGE = 8; //string
	public String user = null;
	/**
	 * A boxed Long defaulting to null, unlike the primitive fields of other messages, so it can
	 * hold null as well as a number.
	 */
	public Long hotlineGroupId = null;
	public String grade = null;
	public String language = null;

	public Help()
	{
		super((byte) 10);
	}

	public String getUser()
	{
		return user;
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		hotlineGroupId = _is.read(KEY_HOTLINEGROUPID, hotlineGroupId);
		grade = _is.read(KEY_GRADE, grade);
		language = _is.read(KEY_LANGUAGE, language);

	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_HOTLINEGROUPID, hotlineGroupId);
		_os.write(KEY_GRADE , grade);
		_os.write(KEY_LANGUAGE , language);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("hotlineGroupId", hotlineGroupId);
		_os.write("grade", grade);
		_os.write("language", language);
		_os.leave();
	}

}
