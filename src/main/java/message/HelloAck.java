/*
 * Reply to Hello, type code 2. It carries a user, two strings named secret and ssign, a server
 * address and port, a byte result and a byte encryption type. Encode and decode run the base
 * message first and then all seven fields in one fixed key order. Dump prints the same fields, but
 * routes secret and ssign through StringTool.replace.
 */
package message;

import comm.codec.BaseMessage;

import data.impl.StringTool;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * //(tlv) Hello Ack
 */
public class HelloAck extends BaseMessage
{
	static final byte KEY_USER = 5; // string
	static final byte KEY_SECRET = 6; // string;
	static final byte KEY_SSIGN = 7; // string;
	static final byte KEY_SERVERIP = 8; // string;
	static final byte KEY_SERVERPORT = 9; // int;
	static final byte KEY_RESULT = 10; // byte
	/**
	 * Keys jump from 10 to 13 here, and the peer must read this field under 13, so closing the gap
	 * would change the wire format.
	 */
	static final byte KEY_ENCRYPTTYPE = 13; // byte 消息加密类型

	public String user = null;
	public String secret = null;
	public String ssign = null;
	public String serverIP = null;
	public int serverPort = Integer.MIN_VALUE;
	public byte result = (byte) -1;
	public byte encryptType = (byte) 4;

	public HelloAck()
	{
		super((byte) 2);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		secret = _is.read(KEY_SECRET, secret);
		ssign = _is.read(KEY_SSIGN, ssign);
		serverIP = _is.read(KEY_SERVERIP, serverIP);
		serverPort = _is.read(KEY_SERVERPORT, serverPort);
		result = _is.read(KEY_RESULT, result);
		encryptType = _is.read(KEY_ENCRYPTTYPE, encryptType);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_SECRET, secret);
		_os.write(KEY_SSIGN, ssign);
		_os.write(KEY_SERVERIP, serverIP);
		_os.write(KEY_SERVERPORT, serverPort);
		_os.write(KEY_RESULT, result);
		_os.write(KEY_ENCRYPTTYPE, encryptType); // byte 消息加密类型
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		// Unlike every other field here, secret and ssign go into the dump as whatever
		// StringTool.replace returns, not as their raw values.
		_os.write("secret", StringTool.replace(secret));
		_os.write("ssign", StringTool.replace(ssign));
		_os.write("serverIP", serverIP);
		_os.write("serverPort", serverPort);
		_os.write("result", result);
		_os.write("encryptType", encryptType);
		_os.leave();
	}

}
