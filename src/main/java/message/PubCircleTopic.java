/*
 * Carries a request to publish a circle topic under keys 5 to 10: the originator, the content, a
 * list of related user names, a Long content type, a new content string and a topic GUID string.
 * Every field starts as null until a caller or decode fills it. decode reads, encode writes and
 * dump logs the six fields in the same key order, each after the BaseMessage part.
 */
package message;

import comm.codec.BaseMessage;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 发表话题：
 * 获得客户端发表话题信息广播服务器处理后返回新的这个话题的GUID给客户端
 */
public class PubCircleTopic extends BaseMessage
{
	/**
	 * 话题发起者
	 */
	public static final byte KEY_ORIGIN = 5;
	/**
	 * 话题内容
	 */
	public static final byte KEY_CONTENT = 6;
	/**
	 * 接受话题的相关人
	 */
	public static final byte KEY_UMLIST = 7;
	/**
	 * 话题类型，供第三方应用用，服务器只透传
	 */
	public static final byte KEY_CONTENTTYPE = 8;
	/**
	 * 新的话题内容
	 */
	public static final byte KEY_NEWCONTENT = 9;
	/**
	 * 服务器给客户端返回的一个唯一标识
	 */
	public static final byte KEY_TOPICGUID = 10;
	
	/**
	 * 话题发起者
	 */
	public String origin = null;
	/**
	 * 话题内容
	 */
	public String content = null;
	/**
	 * 接受话题的相关人
	 */
	public List<String> umList = null;
	/**
	 * 话题类型，供第三方应用用，服务器只透传
	 */
	public Long contentType = null;
	/**
	 * 新的话题内容
	 */
	public String newcontent = null;
	/**
	 * 服务器给客户端返回的一个唯一标识
	 */
	public String topicGUID = null;
	
	public PubCircleTopic()
	{
		// Passes the fixed type code 93 to BaseMessage.
		super((byte) 93);
	}	
	
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.origin = _is.read(KEY_ORIGIN, this.origin);
		this.content = _is.read(KEY_CONTENT, this.content);
		// The element class String.class is passed because the list's generic type is erased at
		// run time, and the result is cast unchecked to List<String>.
		this.umList = (List<String>)_is.read(KEY_UMLIST, this.umList, String.class);
		// contentType is a boxed Long, so it is read without a cast and may stay null.
		this.contentType = _is.read(KEY_CONTENTTYPE, this.contentType);
		this.newcontent = _is.read(KEY_NEWCONTENT, this.newcontent);
		this.topicGUID = _is.read(KEY_TOPICGUID, this.topicGUID);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_ORIGIN, this.origin);
		_os.write(KEY_CONTENT, this.content);
		_os.write(KEY_UMLIST, this.umList);
		_os.write(KEY_CONTENTTYPE, this.contentType);
		_os.write(KEY_NEWCONTENT, this.newcontent);
		_os.write(KEY_TOPICGUID, this.topicGUID);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("origin", this.origin);
		_os.write("content", this.content);
		_os.write("umList", this.umList);
		_os.write("contentType", this.contentType);
		_os.write("newcontent", this.newcontent);
		_os.write("topicGUID", this.topicGUID);
		_os.leave();
	}
	
}
