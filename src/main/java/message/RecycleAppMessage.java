/*
 * Carries a user string under key 5, a one-byte data code under key 7 and a byte-array payload
 * under key 6. decode reads and encode writes dataCode before data, so the two methods agree on
 * order even though the keys are not ascending. dump logs only user and dataCode, not the payload
 * bytes.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class RecycleAppMessage extends BaseMessage{
	
	static final byte KEY_USER=5;
	static final byte KEY_DATA=6;
	static final byte KEY_DATACODE=7;
	static final byte KEY_ISCOMPRESS=8;
	static final byte KEY_UNCOMPRESS_SIZE=9;
	
	public String user = null;
	public byte[] data = null;
	public byte dataCode = -128;
	
	public RecycleAppMessage() {
		super((byte) 67);
	}
	
	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		// The (Byte) cast unboxes into the primitive dataCode, so key 7 must yield a non-null
		// Byte.
		dataCode= (Byte) _is.read(KEY_DATACODE, dataCode);
		data = _is.read(KEY_DATA, data);		
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		
		_os.write(KEY_USER,user);
		_os.write(KEY_DATACODE,dataCode);
		_os.write(KEY_DATA,data);

	}
	
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		
		super.dump(_os);
		
		_os.write("user", user);
		_os.write("dataCode", dataCode);
		_os.leave();
	}

}
