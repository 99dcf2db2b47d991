/*
 * The base reply: an int result code under key 1. Subclasses call its decode, encode and dump
 * first, then add their own fields under higher keys.
 */
package data.userdata.msg;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class DataAck implements BinaryCodecInterface {
	static final byte KEY_RESULTCODE = 1;
	
	public int resultCode;
	
	public void decode(BinaryInStream _is) throws CodecException {
		resultCode = _is.read(KEY_RESULTCODE, resultCode);
	}
	
	public void encode(BinaryOutStream _os) {
		_os.write(KEY_RESULTCODE, resultCode);
	}
	
	/**
	 * Opens no section of its own. The enclosing enter and leave come from the subclass dump
	 * methods.
	 */
	public void dump(Dumper _os) {
		_os.write("resultCode", resultCode);
	}

	@Override
	public String toString() {
		Dumper d = new Dumper();
		dump(d);
		return d.toString();
	}
}
