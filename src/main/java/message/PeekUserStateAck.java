/*
 * Answers a state probe as message type 49. It carries the user, a state byte and its description,
 * an int result, and a client-type byte with its description, under keys 5 to 10. Encode, decode
 * and dump each walk the six fields in the same order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class PeekUserStateAck extends BaseMessage{
	static final byte KEY_USER=5;//请求用户
	static final byte KEY_STATE=6;//状态
	static final byte KEY_STATEDESC=7;//状态描述
	static final byte KEY_RESULT=8;//结果
	static final byte KEY_CLIENTTYPE=9; // 终端类型
	static final byte KEY_CLIENTDESC=10; // 终端描述
	
	public String user=null;
	/**
	 * state starts at -1, stateDesc at an empty string rather than null, and clientType at 0 until
	 * they are set or decoded.
	 */
	public byte state=-1;
	public String stateDesc="";
	public int result=1;
	public byte clientType=0;
	public String clientDesc=null;
	
    public PeekUserStateAck()
	{
		super((byte)49);
	}
	
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);

		user = _is.read(KEY_USER,user);
		state = (Byte)_is.read(KEY_STATE,state);
		stateDesc = _is.read(KEY_STATEDESC,stateDesc);
		result = (Integer)_is.read(KEY_RESULT,result);
		// Unlike the state read above, this byte read needs no cast.
		clientType = _is.read(KEY_CLIENTTYPE, clientType);
		clientDesc = _is.read(KEY_CLIENTDESC, clientDesc);
	}

	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_USER,user);	
		_os.write(KEY_STATE,state);
		_os.write(KEY_STATEDESC,stateDesc);
		_os.write(KEY_RESULT,result);
		_os.write(KEY_CLIENTTYPE, clientType);
		_os.write(KEY_CLIENTDESC, clientDesc);

	}

	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		
		_os.write("user",user);
		_os.write("state", state);
		_os.write("stateDesc", stateDesc);
		_os.write("result", result);
		_os.write("clientType",clientType);
		_os.write("clientDesc",clientDesc);
		_os.leave();
	}
}
