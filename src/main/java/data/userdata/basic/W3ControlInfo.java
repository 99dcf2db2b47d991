/*
 * Holds one control entry: a Long id plus three strings for url, description and validity. encode,
 * decode and dump handle these four fields under keys 1 to 4 in the same order.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class  W3ControlInfo implements BinaryCodecInterface { 
	/**
	 * Each key belongs to one field, and decode must read with the key that encode wrote.
	 */
	static final byte KEY_ID      =  1;
	static final byte KEY_URL     =  2;
	static final byte KEY_APPDESC =  3;
	static final byte KEY_VALIDITY=  4;
	
	
	public Long id;
	public String url;
	public String appDesc;
	public String validity;

	public W3ControlInfo() {
		
	}
	
	public void decode(BinaryInStream _is) throws CodecException {
		id  =  _is.read(KEY_ID, id);
		url  =  _is.read(KEY_URL, url);
		appDesc  =  _is.read(KEY_APPDESC, appDesc);
		validity  =  _is.read(KEY_VALIDITY, validity);
	}

	public void encode(BinaryOutStream _os) {
		_os.write(KEY_ID, id);
		_os.write(KEY_URL, url);
		_os.write(KEY_APPDESC, appDesc);
		_os.write(KEY_VALIDITY, validity);
	}
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		_os.write("id",  id );
		_os.write("url",  url );
		_os.write("appDesc",  appDesc );
		_os.write("validity",  validity );
		_os.leave();
	}
}
