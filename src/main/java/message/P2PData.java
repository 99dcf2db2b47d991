/*
 * Carries an opaque byte payload between two users as message type 105, tagged with origin, target
 * and module strings.
 */
package message;

import comm.codec.BaseMessage;

import mtk.base.Bytes;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class P2PData extends BaseMessage{
	static final byte KEY_ORIGIN=5;
	static final byte KEY_TARGET=6;
	static final byte KEY_DATA=7;
	static final byte KEY_MODULE=8;
	
	public String origin=null;
	public String target=null;
	public String module=null;
	public Bytes data=null;
	public P2PData()
	{
		super((byte)105);
	}
	
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		origin = _is.read(KEY_ORIGIN,origin);
		target = _is.read(KEY_TARGET,target);
		module = _is.read(KEY_MODULE,module);
		data = _is.read(KEY_DATA,data);
	}

	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_ORIGIN,origin);
		_os.write(KEY_TARGET,target);
		_os.write(KEY_MODULE,module);
		// Key 8 (module) is written before key 7 (data), and decode reads them in that same order.
		_os.write(KEY_DATA,data);
	}

	/**
	 * Logs the three address strings only; the payload bytes are not written to the dump.
	 */
	public void dump(Dumper _d)
	{
		_d.enter(getClass().getName());
		super.dump(_d);
		
		_d.write("origin",origin);
		_d.write("target",target);
		_d.write("module", module);
		_d.leave();
	}
	
	/**
	 * Returns true for every instance, whatever the field values.
	 */
	public boolean no_resend()
	{
		return true;
	}
}
