/*
 * Reply to a helper action, type code 72, echoing the user and the action byte and adding a byte
 * result and a nickname. Encode and decode process the base fields and then keys 5 to 8 in one
 * order, and dump prints the same four fields.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * //(tlv) Helper Action Ack
 */
public class HelperActionAck extends BaseMessage
{
	static final byte KEY_USER = 5; //string
	static final byte KEY_ACTION = 6; //byte
	static final byte KEY_RESULT = 7; //byte
	static final byte KEY_NICKNAME = 8; //string
	

	public String user = null;
	public byte action = Byte.MIN_VALUE;
	public byte result = Byte.MIN_VALUE;
	public String nickname = null;

	public HelperActionAck()
	{
		super((byte) 72);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		action = _is.read(KEY_ACTION, action);
		result = _is.read(KEY_RESULT, result);
		// Key 8 is handled last in encode, decode and dump alike; a new field needs a new key and
		// a line in each.
		nickname = _is.read(KEY_NICKNAME, nickname);
				
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_ACTION, action);
		_os.write(KEY_RESULT , result);
		_os.write(KEY_NICKNAME, nickname);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("action", action);
		_os.write("result", result);
		_os.write("nickname", nickname);
		
		_os.leave();
	}

}
