/*
 * Replies with a user's offline messages as message type 51. It carries the user name, a
 * content-type byte, a list of Chat messages and an int result, encoded and decoded under keys 5
 * to 8 in that order.
 */
package message;

import comm.codec.BaseMessage;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class PeekOfflineMessageAck extends BaseMessage{
	static final byte KEY_USER=5;//请求用户
	static final byte KEY_CONTENT_TYPE=6;//离线消息类型
	static final byte KEY_OFFLINE_MESSAGE=7;//离线消息体
	static final byte KEY_RESULT=8;
	
	public String user=null;
	public byte contentType=1;
	public List<Chat> offlineMessage=null;
	public int result=1;
	
    public PeekOfflineMessageAck()
	{
		super((byte)51);
	}
	
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);

		user = _is.read(KEY_USER,user);
		contentType = (Byte)_is.read(KEY_CONTENT_TYPE,contentType);
		// Chat.class names the element type of the list being read, and the result is cast to a
		// List of Chat.
		offlineMessage = (List<Chat>)_is.read(KEY_OFFLINE_MESSAGE,offlineMessage,Chat.class);
		result = (Integer)_is.read(KEY_RESULT,result);
	}

	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);

		_os.write(KEY_USER,user);
		_os.write(KEY_CONTENT_TYPE, contentType);

		_os.write(KEY_OFFLINE_MESSAGE,offlineMessage);
		_os.write(KEY_RESULT,result);
	}

	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		
		_os.write("user",user);
		// These dump labels are the key constant names rather than the field names, so log lines
		// show KEY_CONTENT_TYPE and so on.
		_os.write("KEY_CONTENT_TYPE", contentType);
		_os.write("KEY_OFFLINE_MESSAGE", offlineMessage);
		_os.write("KEY_RESULT", result);
		_os.leave();
	}
}
