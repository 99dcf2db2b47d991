/*
 * Defines a message carrying one origin string under tag 5, with tagged binary encoding and a
 * debug dump. UpdateTokenAck uses the same tag 5 for its token.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class UpdateToken extends BaseMessage
{
	static final byte KEY_ORIGIN = 5;
	public String origin;

	public UpdateToken ()
	{
		super((byte) -112);
	}

	@Override
	public void decode (BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.origin = _is.read(KEY_ORIGIN, this.origin);
	}

	@Override
	public void encode (BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_ORIGIN, this.origin);
	}

	@Override
	public void dump (Dumper _os)
	{
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("origin", this.origin);
		_os.leave();
	}
}
