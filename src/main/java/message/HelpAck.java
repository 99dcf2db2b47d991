/*
 * Answer to a help request, type code 11. It names the user, the helper and its nickname, the
 * hotline group, a byte result, a target, the queue size and a request time. Encode and decode
 * each handle the base message first, then all eight fields under keys 5 to 12 in one fixed order.
 * Dump prints them in that same order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * //(tlv) Help Ack
 */
public class HelpAck extends BaseMessage
{
	static final byte KEY_USER = 5; //string
	static final byte KEY_HELPER = 6; //string
	static final byte KEY_HOTLINEGROUPID = 7; //long
	static final byte KEY_RESULT = 8; //byte
	static final byte KEY_TARGET = 9; //string
	static final byte KEY_QUEUESIZE = 10; //int
	static final byte KEY_HELPERNICKNAME = 11; //string
	static final byte KEY_REQTIME = 12; //long
	
	public String user = null;
	public String helper = null;
	public Long hotlineGroupId = null;
	/**
	 * Result starts at Byte.MIN_VALUE, group id and request time are boxed and start as null, and
	 * the queue size starts at 0.
	 */
	public byte result = Byte.MIN_VALUE;
	public String target = null;
	public int queueSize = 0;
	public String helperNickname = null;
	public Long reqTime = null;

	public HelpAck()
	{
		super((byte) 11);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		user = _is.read(KEY_USER, user);	
		helper = _is.read(KEY_HELPER, helper);
		hotlineGroupId = _is.read(KEY_HOTLINEGROUPID, hotlineGroupId);
		result = _is.read(KEY_RESULT, result);
		target = _is.read(KEY_TARGET, target);
		queueSize = _is.read(KEY_QUEUESIZE, queueSize);
		helperNickname = _is.read(KEY_HELPERNICKNAME, helperNickname);
		// A new field needs a fresh key and matching lines in encode, decode and dump, or the
		// three methods fall out of step.
		reqTime = _is.read(KEY_REQTIME, reqTime);
	
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_HELPER, helper);
		_os.write(KEY_HOTLINEGROUPID, hotlineGroupId);
		_os.write(KEY_RESULT, result);
		_os.write(KEY_TARGET, target);
		_os.write(KEY_QUEUESIZE, queueSize);
		_os.write(KEY_HELPERNICKNAME, helperNickname);
		_os.write(KEY_REQTIME, reqTime);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("helper", helper);
		_os.write("hotlineGroupId", hotlineGroupId);
		_os.write("result", result);
		_os.write("target", target);
		_os.write("queueSize", queueSize);
		_os.write("helperNickname", helperNickname);
		_os.write("reqTime", reqTime);
		_os.leave();
	}

}
