/*
 * Carries a user string, an int message id, a compression flag, a raw data size and a byte-array
 * payload, with keys written as the literals 5 to 9 instead of named constants. The class is
 * final. decode and encode must use the same literal key for each field.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public final class ServiceData extends BaseMessage
{
	public String user = null;
	
	/**
	 * Integer.MIN_VALUE marks an id that neither a caller nor decode has set.
	 */
	public int msgId = Integer.MIN_VALUE;
	
	public boolean isCompress = false;
	
	public int rawDataSize = 0;
	
	public byte[] data = null;
	
	public ServiceData()
	{
		super((byte) 126);
	}
	
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		
		this.user = _is.read((byte)5, this.user);
		// These casts unbox into primitives, so keys 6, 7 and 8 must yield non-null values.
		this.msgId = (Integer)_is.read((byte)6, this.msgId);
		this.isCompress = (Boolean)_is.read((byte)7, this.isCompress);
		this.rawDataSize = (Integer)_is.read((byte)8, this.rawDataSize);
		this.data = _is.read((byte)9, this.data);
	}
	
	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		
		_os.write((byte)5, this.user);
		_os.write((byte)6, this.msgId);
		_os.write((byte)7, this.isCompress);
		_os.write((byte)8, this.rawDataSize);
		_os.write((byte)9, this.data);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		
		super.dump(_os);
		
		_os.write("user", this.user);
		_os.write("msgId", this.msgId);
		_os.write("isCompress", this.isCompress);
		_os.write("rawDataSize", this.rawDataSize);
		// The payload is logged only as its length, with 0 for a null array, so a 3-byte payload
		// appears as dataSize 3.
		_os.write("dataSize", data == null ? 0 : data.length);
		
		_os.leave();
	}
}
