/*
 * Holds one user's session snapshot: account, location strings, addresses, client and state codes,
 * timestamps and a subscription list. encode writes each field under its own one-byte key, and
 * decode reads the fields back by the same keys in the same order. encodeMessage and decodeMessage
 * wrap this in a fresh stream, so a caller can go straight to or from a byte array. dump walks the
 * same fields in the same order for readable output.
 */
package data.userdata.basic;

import java.util.List;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class  UserinfoForeConsole implements BinaryCodecInterface { 
	/**
	 * Keys 1 to 16 each belong to exactly one field. A new field needs a key not yet taken,
	 * written in encode and read in decode under that same key.
	 */
	static final byte KEY_USERACCOUNT   =  1;
	static final byte KEY_REGION        =  2;
	static final byte KEY_AREA          =  3;
	static final byte KEY_IP            =  4;
	static final byte KEY_VERSION       =  5;
	static final byte KEY_SERVERIP      =  6;
	static final byte KEY_SUBSCRIBELIST =  7;
	static final byte KEY_NEWSTATE      =  8;
	static final byte KEY_NEWSTATEDESC  =  9;
	static final byte KEY_CLIENTTYPE    =  10;
	static final byte KEY_CLIENTDESC    =  11;
	static final byte KEY_UPDATETIME    =  12;
	static final byte KEY_LOGINTIME     =  13;
	static final byte KEY_STAFFNAME     =  14;
	static final byte KEY_REPORT_IP     =  15;
	static final byte KEY_REGISTER_ADDRESS = 16;
	

	public String userAccount;
	public String region;
	public String area;
	public String ip;
	public String version;
	public String serverip;
	public List<String> subscribeList;
	/**
	 * newState, clientType, updateTime and loginTime are primitives. They hold 0 rather than null
	 * until they are set or decoded.
	 */
	public byte newState;
	public String newStateDesc;
	public byte clientType;
	public String clientDesc;
	public long updateTime;
	public long loginTime;
	public String staffname;
	public String reportIP;
	public String registerAddress;

	public UserinfoForeConsole() {
		
	}
	
	public void decode(BinaryInStream _is) throws CodecException {
		userAccount  =  _is.read(KEY_USERACCOUNT, userAccount);
		region  =  _is.read(KEY_REGION, region);
		area  =  _is.read(KEY_AREA, area);
		ip  =  _is.read(KEY_IP, ip);
		version  =  _is.read(KEY_VERSION, version);
		serverip  =  _is.read(KEY_SERVERIP, serverip);
		// String.class names the element type of the list. The result is cast back to List<String>
		// without any runtime check of its items.
		subscribeList  =  (List<String>) _is.read(KEY_SUBSCRIBELIST, subscribeList,String.class);
		newState  =  _is.read(KEY_NEWSTATE, newState);
		newStateDesc  =  _is.read(KEY_NEWSTATEDESC, newStateDesc);
		clientType  =  _is.read(KEY_CLIENTTYPE, clientType);
		clientDesc  =  _is.read(KEY_CLIENTDESC, clientDesc);
		updateTime  =  _is.read(KEY_UPDATETIME, updateTime);
		loginTime  =  _is.read(KEY_LOGINTIME, loginTime);
		staffname  =  _is.read(KEY_STAFFNAME, staffname);
		reportIP  =  _is.read(KEY_REPORT_IP, reportIP);
		registerAddress  =  _is.read(KEY_REGISTER_ADDRESS, registerAddress);
	}

	public void encode(BinaryOutStream _os) {
		_os.write(KEY_USERACCOUNT, userAccount);
		_os.write(KEY_REGION, region);
		_os.write(KEY_AREA, area);
		_os.write(KEY_IP, ip);
		_os.write(KEY_VERSION, version);
		_os.write(KEY_SERVERIP, serverip);
		_os.write(KEY_SUBSCRIBELIST, subscribeList);
		_os.write(KEY_NEWSTATE, newState);
		_os.write(KEY_NEWSTATEDESC, newStateDesc);
		_os.write(KEY_CLIENTTYPE, clientType);
		_os.write(KEY_CLIENTDESC, clientDesc);
		_os.write(KEY_UPDATETIME, updateTime);
		_os.write(KEY_LOGINTIME, loginTime);
		_os.write(KEY_STAFFNAME, staffname);
		_os.write(KEY_REPORT_IP, reportIP);
		_os.write(KEY_REGISTER_ADDRESS, registerAddress);
	}
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		_os.write("userAccount",  userAccount );
		_os.write("region",  region );
		_os.write("area",  area );
		_os.write("ip",  ip );
		_os.write("version",  version );
		_os.write("serverip",  serverip );
		_os.write("subscribeList",  subscribeList );
		_os.write("newState",  newState );
		_os.write("newStateDesc",  newStateDesc );
		_os.write("clientType",  clientType );
		_os.write("clientDesc",  clientDesc );
		_os.write("updateTime",  updateTime );
		_os.write("loginTime",  loginTime );
		_os.write("staffname",  staffname );
		_os.write("reportIP",  reportIP );
		_os.write("registerAddress",  registerAddress );
		_os.leave();
	}
	
	/**
	 * Builds a new stream, writes this whole object into it and returns that stream's bytes. Each
	 * call starts from its own stream, so output from earlier calls is never mixed in.
	 */
	public byte[] encodeMessage() {
		BinaryOutStream os = new BinaryOutStream();
		os.write(this);
		return os.getBytes();
	}
	/**
	 * Fills this existing object in place from the given bytes and returns nothing, so callers
	 * must create the instance first.
	 */
	public void decodeMessage(byte[] bytes) throws CodecException {
		BinaryInStream is = new BinaryInStream(bytes);
		is.read(this);
	}
}
