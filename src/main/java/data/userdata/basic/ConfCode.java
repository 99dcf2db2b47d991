/*
 * Pairs a number string with an isOuter value, which is also kept as a string, and encodes both
 * under byte keys 1 and 2.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class ConfCode implements BinaryCodecInterface {
	static final byte KEY_NUMBER	= 1;
	static final byte KEY_ISOUTER	= 2;
	
	public String number;
	public String isOuter;
	
	/**
	 * Leaves both fields null until a caller or decode fills them.
	 */
	public ConfCode() {
		
	}
	
	/**
	 * Stores both arguments as given, with no checks, so either one may be null.
	 */
	public ConfCode(String number, String isOuter) {
		this.number = number;
		this.isOuter = isOuter;
	}
	
	
	@Override
	public void decode(BinaryInStream is) throws CodecException {
		number = is.read(KEY_NUMBER, number);
		isOuter = is.read(KEY_ISOUTER, isOuter);
	}

	@Override
	public void encode(BinaryOutStream os) {
		os.write(KEY_NUMBER, number);
		os.write(KEY_ISOUTER, isOuter);
	}

	@Override
	public void dump(Dumper d) {
		d.enter(getClass().getName());
		d.write("number",number);
		d.write("isOuter",isOuter);
		d.leave();
		
	}

}
