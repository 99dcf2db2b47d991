/*
 * Request for past chat messages. It holds an operation type, a message type, a sender, a message
 * ID to read after and a count, coded as keys 5 to 9 after the superclass's fields. Encode and
 * decode use the same order, and dump shows all five.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetHistoryMsg extends DataReq {

	/** 获取历史消息
	 *
	 */
	public static final byte KEY_OPTTYPE = 5;
	public static final byte KEY_MSGTYPE = 6;
	public static final byte KEY_SENDER = 7;
	public static final byte KEY_MSGID = 8;
	public static final byte KEY_COUNT = 9;


	/** 操作类型 */
	public byte optType = Byte.MIN_VALUE;

	/** 请求的消息类型 */
	public byte msgType = Byte.MIN_VALUE;

	/** 发言人（群友时才有效） */
	public String sender = null;

	/** 获取msgId 之后的历史消息*/
	public Long msgId = Long.MIN_VALUE;

	/** 获取的消息缺省数 */
	public int count = 10;



	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		// optType and msgType start at Byte.MIN_VALUE and msgId at Long.MIN_VALUE. Those starting
		// values are what decode hands to read, and what encode sends if nothing set the fields.
		optType = _is.read(KEY_OPTTYPE, optType);

		msgType = _is.read(KEY_MSGTYPE, msgType);
		sender = _is.read(KEY_SENDER, sender);

		msgId = _is.read(KEY_MSGID, msgId);

		count = _is.read(KEY_COUNT, count);

	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_OPTTYPE, optType);
		_os.write(KEY_MSGTYPE, msgType);
		_os.write(KEY_SENDER, sender);
		_os.write(KEY_MSGID, msgId);
		_os.write(KEY_COUNT, count);

	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);

		_os.write("optType", optType);
		_os.write("msgType", msgType);
		_os.write("sender", sender);
		_os.write("msgId", msgId);
		_os.write("count", count);

		_os.leave();
	}

}
