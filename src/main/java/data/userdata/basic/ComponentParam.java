/*
 * Holds one key/value pair tied to a program id and encodes it as three strings under byte keys 1
 * to 3. decode, encode and dump handle the fields in the same order.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class ComponentParam implements BinaryCodecInterface {
	static final byte KEY_PROGID = 1;
	static final byte KEY_KEY = 2;
	static final byte KEY_VALUE = 3;
	
	public String progId;
	public String key;
	public String value;
	
	@Override
	public void decode(BinaryInStream is) throws CodecException {
		// The key constants are package-private, so code outside this package reaches the encoded
		// form only through these methods.
		progId = is.read(KEY_PROGID, progId);
		key = is.read(KEY_KEY, key);
		value = is.read(KEY_VALUE, value);
	}

	@Override
	public void encode(BinaryOutStream os) {
		os.write(KEY_PROGID, progId);
		os.write(KEY_KEY, key);
		os.write(KEY_VALUE, value);
	}

	@Override
	public void dump(Dumper d) {
		d.enter(getClass().getName());
		d.write("progId",progId);
		d.write("key",key);
		d.write("value",value);
		d.leave();
	}

}
