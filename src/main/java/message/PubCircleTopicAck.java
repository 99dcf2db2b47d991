/*
 * Carries the reply to publishing a circle topic: the target user under key 5, the topic's Long id
 * under key 6 and a one-byte result under key 7. result starts at -128, the lowest byte value,
 * until a caller or decode sets it. decode, encode and dump each handle BaseMessage first, then
 * the three fields in key order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 发表话题返回消息
 */
public class PubCircleTopicAck extends BaseMessage
{
	/**
	 * 发表话题消息接收用户
	 */
	public static final byte KEY_TARGET = 5;

	/**
	 * 发表话题消息返回的话题GUID
	 */
	public static final byte KEY_TOPICID = 6;
	/**
	 * 发表话题消息返回的发表话题结果
	 */
	public static final byte KEY_RESULT = 7;

	/**
	 * 发表话题消息接收用户
	 */
	public String target = null;
	/**
	 * 发表话题消息返回的话题GUID
	 */
	public Long topicId = null;
	/**
	 * 发表话题消息返回的发表话题结果
	 */
	public byte result = -128;
	
	public PubCircleTopicAck()
	{
        super((byte) 94);
	}	
	
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.target = _is.read(KEY_TARGET, this.target);
		this.topicId = _is.read(KEY_TOPICID, this.topicId);
		// The (Byte) cast unboxes into the primitive field, so key 7 must come back as a non-null
		// Byte.
		this.result = (Byte)_is.read(KEY_RESULT, this.result);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_TARGET, this.target);
		_os.write(KEY_TOPICID, this.topicId);
		_os.write(KEY_RESULT, this.result);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("target", this.target);
		_os.write("topicId", this.topicId);
		_os.write("result", this.result);
		_os.leave();
	}
}
