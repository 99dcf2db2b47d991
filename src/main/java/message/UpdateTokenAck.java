/*
 * Defines a reply message carrying one token string under tag 5, with tagged binary encoding and a
 * debug dump.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * Reply carrying the updated token.
 */
public class UpdateTokenAck extends BaseMessage
{
	static final byte KEY_TOKEN = 5;
	public String token;

	public UpdateTokenAck ()
	{
		super((byte) -111);
	}

	@Override
	public void decode (BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.token = _is.read(KEY_TOKEN, this.token);
	}

	@Override
	public void encode (BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_TOKEN, this.token);
	}

	@Override
	public void dump (Dumper _os)
	{
		_os.enter(this.getClass().getName());
		// Only base-class fields follow the class name in the dump; token is never written to it.
		super.dump(_os);
		_os.leave();
	}
}
