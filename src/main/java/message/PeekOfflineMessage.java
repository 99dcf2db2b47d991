/*
 * Asks for a user's offline messages as message type 50, carrying the user name plus an IP and a
 * port under keys 5 to 7. Encode, decode and dump all cover the same three fields.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 查看离线消息
 *
 */
public class PeekOfflineMessage extends BaseMessage{
	static final byte KEY_USER=5;//请求用户
	static final byte KEY_IP=6;//请求用户ip
	static final byte KEY_PORT=7;//请求用户port
	public String user=null;
	public String originIp=null;
	/**
	 * -1 marks a port that has not been set, since valid ports run from 0 to 65535.
	 */
	public int originPort=-1;

	
	public PeekOfflineMessage()
	{
		super((byte)50);
	}
	
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);

		user = _is.read(KEY_USER,user);
		originIp = _is.read(KEY_IP, originIp);
		originPort =(Integer)_is.read(KEY_PORT, originPort);
	}

	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);

		_os.write(KEY_USER,user);
		_os.write(KEY_IP,originIp);
		_os.write(KEY_PORT, originPort);
	}

	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		
		_os.write("user",user);
		_os.write("originIp", originIp);
		_os.write("originPort", originPort);
		_os.leave();
	}
}
