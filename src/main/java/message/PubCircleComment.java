/*
 * Carries a comment on a topic as message type 91: sender, receiver, topic id, an operation-type
 * byte, the comment text and a comment GUID. These are encoded and decoded under keys 5 to 10 in
 * the same order and listed again by dump.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class PubCircleComment extends BaseMessage {
	
	public static final byte KEY_ORIGIN=5; //发送方
	public static final byte KEY_TARGET=6; //接收方
	public static final byte KEY_TOPICID=7; //主题id
	public static final byte KEY_TYPE=8; //操作类型
	public static final byte KEY_CONTENT=9; //批复内容
	public static final byte KEY_COMMENTGUID=10; // 批复GUID
	
	public String origin = null;//发送方
	public String target = null;//接收方
	/**
	 * topicId is a boxed Long and may stay null until it is decoded or set.
	 */
	public Long topicId = null;//主题id
	/**
	 * Starts at -128, the lowest byte value.
	 */
	public byte type=-128;//操作类型
	public String content = null;//批复内容
	/**
	 * commentId is not encoded, decoded or dumped, so it starts null and only holds a value inside
	 * this process.
	 */
	public Long commentId = null; //批复id
	public String commentGUID = null; // 批复GUID

	public PubCircleComment()
	{
		super((byte)91);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		origin = _is.read(KEY_ORIGIN,origin);
		target = _is.read(KEY_TARGET,target);
		topicId = _is.read(KEY_TOPICID, topicId);
		type = (Byte)_is.read(KEY_TYPE, type);
		content = _is.read(KEY_CONTENT, content);
		commentGUID = _is.read(KEY_COMMENTGUID, commentGUID);

	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);

		_os.write(KEY_ORIGIN,origin);
		_os.write(KEY_TARGET,target);
		_os.write(KEY_TOPICID, topicId);
		_os.write(KEY_TYPE, type);
		_os.write(KEY_CONTENT, content);
		_os.write(KEY_COMMENTGUID, commentGUID);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		
		_os.write("origin",origin);
		_os.write("target",target);
		_os.write("topicId", topicId);
		_os.write("type", type);
		_os.write("content", content);
		_os.write("commentGUID", commentGUID);
		_os.leave();
	}

}
