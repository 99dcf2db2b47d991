package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * //(tlv) Hello
 */
public class Hello extends BaseMessage
{
	static final byte KEY_USER = 5; // string
	static final byte KEY_CIPHER = 6; // int;
	public String user = null;
	public int cipher = 0;

	public Hello()
	{
		super((byte) 1);
	}

	public String getUser()
	{
		return user;
	}

	public int getCipher()
	{
		return cipher;
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		// The base fields come first in both directions, so the stream order matches between
		// encode and decode.
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		cipher = _is.read(KEY_CIPHER, cipher);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_CIPHER, cipher);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("cipher", cipher);
		_os.leave();
	}

}
