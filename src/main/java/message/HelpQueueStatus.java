/*
 * Queue status notice, type code 80, giving a target, a hotline group id and the queue size. These
 * are written and read after the base fields under keys 5 to 7 in the same order, and dump prints
 * them inside a block named after the class.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * //(tlv) Help Queue Status
 */
public class HelpQueueStatus extends BaseMessage
{
	static final byte KEY_TARGET = 5; //string
	static final byte KEY_HOTLINEGROUPID = 6; //long
	static final byte KEY_QUEUESIZE = 7; //int
	public String target = null;
	/**
	 * Unlike Help and HelpAck, where the boxed group id starts as null, here it starts at
	 * Long.MIN_VALUE.
	 */
	public Long hotlineGroupId = Long.MIN_VALUE;
	public int queueSize = 0;

	public HelpQueueStatus()
	{
		super((byte) 80);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		target = _is.read(KEY_TARGET, target);
		hotlineGroupId = _is.read(KEY_HOTLINEGROUPID, hotlineGroupId);
		queueSize = _is.read(KEY_QUEUESIZE, queueSize);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_TARGET, target);
		_os.write(KEY_HOTLINEGROUPID, hotlineGroupId);
		_os.write(KEY_QUEUESIZE, queueSize);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("target", target);
		_os.write("hotlineGroupId", hotlineGroupId);
		_os.write("queueSize", queueSize);
		_os.leave();
	}

}
