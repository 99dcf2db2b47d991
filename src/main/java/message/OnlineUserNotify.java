/*
 * Reports online user counts as message type 42: an identifier string plus a total and three
 * per-client-kind counts. Each int is keyed 5 to 9 in both encode and decode, and dump lists them
 * in the same order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class OnlineUserNotify extends BaseMessage{
	static final byte KEY_GUID=5;
	static final byte KEY_USERNUM=6;
	static final byte KEY_MOBUSERNUM=7;
	static final byte KEY_PADUSERNUM=8;
	static final byte KEY_WEBUSERNUM=9;
	
	public String guID=null;
	/**
	 * The four int counts start at 0 by Java default, so a count that was never set is written as
	 * 0.
	 */
	public int userNum;
	public int mobUserNum;
	public int padUserNum;
	public int webUserNum;
	
	public OnlineUserNotify()
	{
		super((byte)42);
	}
	
	/**
	 * Reads the base fields first, matching encode, which writes the base fields before its own.
	 */
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);

		guID = _is.read(KEY_GUID,guID);
		userNum = _is.read(KEY_USERNUM,userNum);
		mobUserNum = _is.read(KEY_MOBUSERNUM,mobUserNum);
		padUserNum = _is.read(KEY_PADUSERNUM,padUserNum);
		webUserNum = _is.read(KEY_WEBUSERNUM,webUserNum);
	}

	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);

		_os.write(KEY_GUID,guID);
		_os.write(KEY_USERNUM,userNum);
		_os.write(KEY_MOBUSERNUM,mobUserNum);
		_os.write(KEY_PADUSERNUM,padUserNum);
		_os.write(KEY_WEBUSERNUM,webUserNum);
	}

	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		
		_os.write("guID",guID);
		_os.write("userNum",userNum);
		_os.write("mobUserNum",mobUserNum);
		_os.write("padUserNum",padUserNum);
		_os.write("webUserNum",webUserNum);
		
		_os.leave();
	}
}
