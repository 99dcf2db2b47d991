/*
 * Holds a name/value pair of strings encoded under byte keys 1 and 2. decode, encode and dump
 * touch the two fields in the same order.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Config implements BinaryCodecInterface {
	static final byte KEY_NAME   = 1;
	static final byte KEY_VALUE		= 2;
	
	public String name;
	public String value;
	
	public Config() {
		
	}
	
	/**
	 * Stores both arguments as given; the empty constructor above leaves them null until decode
	 * runs.
	 */
	public Config(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	
	@Override
	public void decode(BinaryInStream is) throws CodecException {
		name = is.read(KEY_NAME, name);
		value = is.read(KEY_VALUE, value);
	}

	@Override
	public void encode(BinaryOutStream os) {
		os.write(KEY_NAME, name);
		os.write(KEY_VALUE, value);
	}

	@Override
	public void dump(Dumper d) {
		d.enter(getClass().getName());
		d.write("name",name);
		d.write("value",value);
		d.leave();
		
	}

}
