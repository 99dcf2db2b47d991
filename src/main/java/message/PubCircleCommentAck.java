/*
 * Carries the reply to publishing a circle comment: a target user, the comment's Long id and a
 * one-byte result, under keys 5 to 7. decode, encode and dump each handle the BaseMessage part
 * first and then the three fields in the same key order. A field added to one of these methods
 * must be added to the other two.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 发表评论返回消息
 */
public class PubCircleCommentAck extends BaseMessage
{
	/**
	 * 发表评论消息接收用户
	 */	
	public static final byte KEY_TARGET = 5;
	/**
	 * 发表评论消息返回的评论GUID
	 */	
	public static final byte KEY_COMMENTID = 6;
	/**
	 * 发表评论消息返回的发表评论结果
	 */	
	public static final byte KEY_RESULT = 7;
	
	/**
	 * 发表评论消息接收用户
	 */	
	public String target;
	/**
	 * 发表评论消息返回的评论GUID
	 */	
	public Long commentId = null;
	/**
	 * 发表评论消息返回的发表评论结果
	 */
	public byte result;
	
	public PubCircleCommentAck()
	{
	    // Passes the fixed type code 92 to BaseMessage.
	    super((byte) 92);
	}	
	
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.target = _is.read(KEY_TARGET, this.target);
		this.commentId = _is.read(KEY_COMMENTID, this.commentId);
		// The (Byte) cast unboxes into the primitive field, so the stream must give back a
		// non-null Byte for key 7.
		this.result = (Byte)_is.read(KEY_RESULT, this.result);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_TARGET, this.target);
		_os.write(KEY_COMMENTID, this.commentId);
		_os.write(KEY_RESULT, this.result);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("target", this.target);
		_os.write("commentId", this.commentId);
		_os.write("result", this.result);
		_os.leave();
	}

	
}
