/*
 * Bundles a command: a one-byte type, a text parameter, a raw byte parameter and a text result. It
 * can also turn itself into a standalone byte message and back, using a fresh stream for each
 * call.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class CommandContent implements BinaryCodecInterface{
	public static final byte KEY_COMMANDTYPE = 1;
	public static final byte KEY_PARAMETER = 2;
	public static final byte KEY_RET = 3;
	public static final byte KEY_PARAMETERBEAN = 4;
	
	public byte type;
	public String parameter;
	public String ret;
	public byte [] parameterBean;
	
	@Override
	public void decode(BinaryInStream is) throws CodecException {
		type = is.read(KEY_COMMANDTYPE, type);
		parameter = is.read(KEY_PARAMETER, parameter);
		// parameterBean (key 4) is read before ret (key 3), which matches the order in which
		// encode writes them.
		parameterBean = is.read(KEY_PARAMETERBEAN, parameterBean);
		ret = is.read(KEY_RET, ret);
	}

	@Override
	public void encode(BinaryOutStream os) {
		os.write(KEY_COMMANDTYPE, type);
		os.write(KEY_PARAMETER, parameter);
		os.write(KEY_PARAMETERBEAN, parameterBean);
		os.write(KEY_RET, ret);
	}

	@Override
	public void dump(Dumper d) {
		d.enter(getClass().getName());
		d.write("type", type);
		d.write("parameter", parameter);
		d.write("parameterBean", parameterBean);
		d.write("ret", ret);
		d.leave();
	}
	
	/**
	 * Writes this whole object into a new BinaryOutStream and returns the bytes it collected.
	 */
	public byte [] encodeMessage() {
		BinaryOutStream os = new BinaryOutStream();
		os.write(this);
		return os.getBytes();
	}
	
	/**
	 * Fills this instance in place instead of returning a new object; codec failures come out as
	 * CodecException.
	 */
	public void decodeMessage(byte[] msg) throws CodecException {
		BinaryInStream is = new BinaryInStream(msg);
		is.read(this);
	}

}
