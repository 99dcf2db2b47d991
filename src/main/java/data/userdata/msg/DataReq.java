/*
 * The base request: the account string under key 1. Subclasses call decode, encode and dump first,
 * then add their own fields; the subclasses shown start at key 5.
 */
package data.userdata.msg;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class  DataReq implements BinaryCodecInterface { 
	static final byte KEY_USERACCOUNT = 1;
	
	public String userAccount; 

	public void decode(BinaryInStream _is) throws CodecException {
		userAccount  =  _is.read(KEY_USERACCOUNT, userAccount); 
	}

	public void encode(BinaryOutStream _os) {
		_os.write(KEY_USERACCOUNT, userAccount); 
	}
	@Override
	public void dump(Dumper _os) {
		// No enter or leave here; each subclass dump wraps this line in its own section.
		_os.write("userAccount",  userAccount ); 
	}

	@Override
	public String toString() {
		Dumper d = new Dumper();
		dump(d);
		return d.toString();
	}
}
