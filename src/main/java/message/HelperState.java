/*
 * Notice that a helper's state has changed, type code 79, carrying a user and a state byte that
 * starts at Byte.MIN_VALUE. Both are serialised after the base fields under keys 5 and 6, and dump
 * prints them inside a block named after the class.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 *   //(tlv) Helper State Ntf
 *   //客服状态改变
 */
public class HelperState extends BaseMessage
{
	static final byte KEY_USER= 5; //string
	static final byte KEY_STATE = 6; //byte
	
	public String user = null;
	public byte state = Byte.MIN_VALUE;

	public HelperState()
	{
		super((byte) 79);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		state = _is.read(KEY_STATE, state);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_STATE , state);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("state", state);
		_os.leave();
	}

}
