/*
 * Defines a reply message that carries only a sync identifier under tag 5, with tagged binary
 * encoding and a debug dump. Tag 5 is the same tag SyncUserState uses for its identifier.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class SyncUserStateAck extends BaseMessage
{
	/** 同步标识 */
	static final byte KEY_SYNIDENTIFIER = 5;
	public String synIdentifier = null;

	public SyncUserStateAck()
	{
		super((byte) 76);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		// Read after the base class fields, in the same position encode writes it.
		this.synIdentifier = _is.read(KEY_SYNIDENTIFIER, this.synIdentifier);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_SYNIDENTIFIER, this.synIdentifier);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("synIdentifier", this.synIdentifier);
		_os.leave();
	}
}
