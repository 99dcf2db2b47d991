/*
 * Defines a message that carries a user, a message number, a result code and a byte payload with a
 * compression flag and a raw size. It also provides tagged binary encoding and a debug dump.
 * decode and encode both run the base class step first, then handle the six fields under tags 5
 * through 10 in the same order, so a field's tag must stay identical in both methods.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class ServiceDataAck extends BaseMessage
{
	public String user = null;
	public int msgId = Integer.MIN_VALUE;
	public int result = 0;
	public boolean isCompress = false;
	public int rawDataSize = 0;
	public byte[] data = null;

	public ServiceDataAck ()
	{
		super((byte) 127);
	}

	@Override
	public void decode (BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.user = _is.read(5, this.user);
		this.msgId = _is.read(6, this.msgId);
		this.result = _is.read(7, this.result);
		this.isCompress = _is.read(8, this.isCompress);
		this.rawDataSize = _is.read(9, this.rawDataSize);
		this.data = _is.read(10, this.data);
	}

	@Override
	public void encode (BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(5, this.user);
		_os.write(6, this.msgId);
		_os.write(7, this.result);
		_os.write(8, this.isCompress);
		_os.write(9, this.rawDataSize);
		_os.write(10, this.data);
	}

	@Override
	public void dump (Dumper _os)
	{
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("user", this.user);
		_os.write("msgId", this.msgId);
		_os.write("result", this.result);
		_os.write("isCompress", this.isCompress);
		_os.write("rawDataSize", this.rawDataSize);
		// Only the payload length is dumped, never its bytes; a null payload shows as 0.
		_os.write("dataSize", this.data == null ? 0 : this.data.length);
		_os.leave();
	}
}
