/*
 * Holds one menu entry: two names, a url, raw icon bytes, a state, two times kept as text and a
 * type code. It moves the entry through keyed binary streams. encode and decode walk the nine
 * fields under keys 1 to 9 in the same order, and dump prints them by name.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Webcc implements BinaryCodecInterface {
	static final byte KEY_ID = 1;
	static final byte KEY_MENUNAME_CN = 2;
	static final byte KEY_MENUNAME_EN = 3;
	static final byte KEY_MENUURL = 4;
	static final byte KEY_ICON = 5;
	static final byte KEY_STATE = 6;
	static final byte KEY_CREATETIME = 7;
	static final byte KEY_MODIFYTIME = 8;
	static final byte KEY_TYPE = 9;
	

	public Long id;
	public String  menunamecn;
	public String menunameen;
	public String menuurl;
	/**
	 * icon holds raw bytes and goes to the stream as a byte array, unlike the string fields around
	 * it.
	 */
	public byte[]  icon;
	public String state;
	public String createtime;
	public String modifytime;
	/**
	 * type is a primitive byte, so when unset it is 0. The Long id and the string fields are null
	 * until they are set or decoded.
	 */
	public byte type;

	public Webcc() {
		
	}
	
	public void decode(BinaryInStream _is) throws CodecException {
		id  =  _is.read(KEY_ID, id);
		menunamecn  =  _is.read(KEY_MENUNAME_CN, menunamecn);
		menunameen  =  _is.read(KEY_MENUNAME_EN, menunameen);
		menuurl  =  _is.read(KEY_MENUURL, menuurl);
		icon  =  _is.read(KEY_ICON, icon);
		state  =  _is.read(KEY_STATE, state);
		createtime  =  _is.read(KEY_CREATETIME, createtime);
		modifytime  =  _is.read(KEY_MODIFYTIME, modifytime);
		type  =  _is.read(KEY_TYPE, type);
	}

	public void encode(BinaryOutStream _os) {
		_os.write(KEY_ID, id);
		_os.write(KEY_MENUNAME_CN, menunamecn);
		_os.write(KEY_MENUNAME_EN, menunameen);
		_os.write(KEY_MENUURL, menuurl);
		_os.write(KEY_ICON, icon);
		_os.write(KEY_STATE, state);
		_os.write(KEY_CREATETIME, createtime);
		_os.write(KEY_MODIFYTIME, modifytime);
		_os.write(KEY_TYPE, type);
	}
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		_os.write("id",  id );
		_os.write("menunamecn",  menunamecn );
		_os.write("menunameen",  menunameen);
		_os.write("menuurl",  menuurl );
		_os.write("icon",  icon );
		_os.write("state",  state );
		_os.write("createtime",  createtime );
		_os.write("modifytime",  modifytime);
		_os.write("type",  type);
		_os.leave();
	}
}
