/*
 * Helper management action, type code 71, carrying a user and two bytes, action and state. These
 * are serialised after the base fields under keys 5 to 7, with encode and decode in the same
 * order, and dumped inside a class-named block.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 *   //(tlv) Helper Action
 *   //客服管理动作
 */
public class HelperAction extends BaseMessage
{
	static final byte KEY_USER= 5; //string
	static final byte KEY_ACTION = 6; //byte
	static final byte KEY_STATE = 7; //byte
	public String user = null;
	/**
	 * Both byte fields start at Byte.MIN_VALUE, that is -128, before any value is assigned.
	 */
	public byte action = Byte.MIN_VALUE;
	public byte state = Byte.MIN_VALUE;

	public HelperAction()
	{
		super((byte) 71);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		action = _is.read(KEY_ACTION, action);
		state = _is.read(KEY_STATE , state);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_ACTION, action);
		_os.write(KEY_STATE , state);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("action", action);
		_os.write("state", state);
		_os.leave();
	}

}
