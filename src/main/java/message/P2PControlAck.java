/*
 * Acknowledges a P2PControl as message type 24. It mirrors P2PControl's origin, target, module and
 * secretLevel fields, and carries an ack string and an int result where P2PControl has cmd and
 * originIp. Encode and decode use keys 5 to 10 in the same order, and dump lists every field.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class P2PControlAck extends BaseMessage{
	static final byte KEY_ORIGIN=5;
	static final byte KEY_TARGET=6;
	static final byte KEY_ACK=7;
	static final byte KEY_MODULE=8;
	static final byte KEY_SECRETLEVEL=9;
	static final byte KEY_RESULT=10;
	
	public String origin=null;
	public String target=null;
	public String ack=null;
	public String module=null;
	public int secretLevel;
	/**
	 * result starts at -1 and secretLevel at 0 until they are set or decoded.
	 */
	public int result=-1;
	
	public P2PControlAck()
	{
		super((byte)24);
	}
	
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);

		origin = _is.read(KEY_ORIGIN,origin);
		target = _is.read(KEY_TARGET,target);
		ack = _is.read(KEY_ACK,ack);
		module = _is.read(KEY_MODULE,module);
		// The Integer casts unbox the values read for the int fields.
		secretLevel = (Integer)_is.read(KEY_SECRETLEVEL,secretLevel);
		result = (Integer)_is.read(KEY_RESULT,result);
	}

	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);

		_os.write(KEY_ORIGIN,origin);
		_os.write(KEY_TARGET,target);
		_os.write(KEY_ACK,ack);
		_os.write(KEY_MODULE,module);
		_os.write(KEY_SECRETLEVEL,secretLevel);
		_os.write(KEY_RESULT,result);
	}

	public void dump(Dumper _d)
	{
		_d.enter(getClass().getName());
		super.dump(_d);
		
		_d.write("origin",origin);
		_d.write("target",target);
		_d.write("ack", ack);
		_d.write("module", module);
		_d.write("secretLevel", secretLevel);
		_d.write("result", result);
		_d.leave();
	}
}
