/*
 * Answers a search as message type 15. It carries the requesting user, a list of UserItem entries
 * and a one-byte result, and encode, decode and dump all handle these three fields under keys 5 to
 * 7.
 */
package message;

import comm.codec.BaseMessage;

import java.util.Vector;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class OnlineSearchAck extends BaseMessage{
	static final byte KEY_USER=5;
	static final byte KEY_USERLIST=6;
	static final byte KEY_RESULT=7;
	
	public String user=null;
	public Vector<UserItem> userList=null;
	public byte result=-128;
	
	public OnlineSearchAck()
	{
		super((byte)15);
	}
	
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);

		user = _is.read(KEY_USER,user);
		// UserItem.class tells the read which element type the list holds, and the cast assumes
		// the returned object is a Vector.
		userList = (Vector<UserItem>)_is.read(KEY_USERLIST,userList,UserItem.class);
		result = (Byte)_is.read(KEY_RESULT,result);
	}

	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);

		_os.write(KEY_USER,user);
		_os.write(KEY_USERLIST,userList);
		_os.write(KEY_RESULT,result);
	}

	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		
		_os.write("user",user);
		_os.write("userList",userList);
		_os.write("result",result);
		
		_os.leave();
	}
}
