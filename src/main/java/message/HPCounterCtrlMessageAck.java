/*
 * Greeting message, type code 1, carrying a user name and an int cipher value, with plain getters
 * for both fields. Encode and decode both handle the base message fields first and then these two
 * under keys 5 and 6, in the same order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class HPCounterCtrlMessageAck extends BaseMessage
{
	static final byte KEY_USER = 5; //string
	static final byte KEY_RESULT = 6; //int
	public String user = null;
	/**
	 * Result is an int starting at 1, whereas the other acknowledgements here use a byte result
	 * starting at -1 or Byte.MIN_VALUE.
	 */
	public int result = 1;

	public HPCounterCtrlMessageAck()
	{
		super((byte) 55);
	}
	
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		result = _is.read(KEY_RESULT, result); 
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_RESULT , result); 
	}
	
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("result", result);
		_os.leave();
	}

}
