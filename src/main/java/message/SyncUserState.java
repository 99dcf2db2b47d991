/*
 * Defines a message carrying a sync identifier, a message-source byte and a user under tags 5, 6
 * and 7, with tagged binary encode, decode and a debug dump. Both codec methods run the base class
 * step first, then the three fields in tag order. SyncUserStateAck uses the same tag 5 for its own
 * synIdentifier.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class SyncUserState extends BaseMessage
{
	// 同步标识
	static final byte KEY_SYNIDENTIFIER = 5;
	static final byte KEY_MESSAGEFROM = 6;// 消息来源
	static final byte KEY_USER = 7;
	public String synIdentifier = null;
	public byte messageFrom = 0;
	public String user = null;

	public SyncUserState()
	{
		super((byte) 75);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.synIdentifier = _is.read(KEY_SYNIDENTIFIER, this.synIdentifier);
		this.messageFrom = _is.read(KEY_MESSAGEFROM, this.messageFrom);
		this.user = _is.read(KEY_USER, this.user);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_SYNIDENTIFIER, this.synIdentifier);
		_os.write(KEY_MESSAGEFROM, this.messageFrom);
		_os.write(KEY_USER, this.user);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("synIdentifier", this.synIdentifier);
		_os.write("messageFrom", this.messageFrom);
		_os.write("user", this.user);
		_os.leave();
	}
}
