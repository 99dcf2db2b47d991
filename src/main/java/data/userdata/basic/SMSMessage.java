/*
 * Models one SMS message as twelve public fields and serializes them with the binary codec, either
 * into a caller's stream or into a standalone byte array. encode and decode handle the fields in
 * the same order under tags 1 to 12. encodeMessage and decodeMessage hand this object to a fresh
 * stream, so callers can go straight to or from bytes. dump and toString render every field as
 * text for logs.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class SMSMessage implements BinaryCodecInterface {
	public String sender = null;        // sender number
	public String receiver = null;      // rcv mobile number
	public String content = null;       // message content without sender-id info
	public String msgId = null;         // message id
	public String needReturn = null;	// Receipt needed,  0 : do not need    1 : need
	/**
	 * feeType starts as "0" instead of null, so encode still writes that string when no caller has
	 * set it.
	 */
	public String feeType = "0";		// 计费类型，暂留
	public String server = null;		// message server（元平台服务器名），暂留
	public String sendMethod = null;    // 短信发送方式
	/**
	 * msgType is a primitive byte, so it can never be null, and its read and write calls use the
	 * byte overloads rather than the String ones.
	 */
	public byte msgType = 0; 			// 短信类型,0为普通短信        暂留
	public String sendTime = null;      // as:20110618 02:54 北京时间
	public String bindNo = null;			// 绑定号码，暂留
	public String eSpaceClientTime = null;	//E-Space client time，暂留
	
	/*[decode/encode]*/
	final static byte KEY_SENDER = 1;
	final static byte KEY_RECEIVER = 2;
	final static byte KEY_CONTENT = 3;
	final static byte KEY_MSG_ID = 4;
	final static byte KEY_NEED_RETURN = 5;
	final static byte KEY_FEETYPE = 6;
	final static byte KEY_SERVER = 7;
	final static byte KEY_SEND_METHOD = 8;
	final static byte KEY_MSG_TYPE = 9;
	final static byte KEY_SEND_TIME = 10;
	final static byte KEY_BINDNO = 11;
	final static byte KEY_ESPACECLIENT_TIME = 12;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		sender = _is.read(KEY_SENDER, sender);
		receiver = _is.read(KEY_RECEIVER, receiver);
		content = _is.read(KEY_CONTENT, content);
		msgId = _is.read(KEY_MSG_ID, msgId);
		needReturn = _is.read(KEY_NEED_RETURN, needReturn);
		feeType = _is.read(KEY_FEETYPE, feeType);
		server = _is.read(KEY_SERVER, server);
		sendMethod = _is.read(KEY_SEND_METHOD, sendMethod);
		msgType = _is.read(KEY_MSG_TYPE, msgType);
		sendTime = _is.read(KEY_SEND_TIME, sendTime);
		bindNo = _is.read(KEY_BINDNO, bindNo);
		eSpaceClientTime = _is.read(KEY_ESPACECLIENT_TIME, eSpaceClientTime);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		_os.write(KEY_SENDER, sender);
		_os.write(KEY_RECEIVER, receiver);
		_os.write(KEY_CONTENT, content);
		_os.write(KEY_MSG_ID, msgId);
		_os.write(KEY_NEED_RETURN, needReturn);
		_os.write(KEY_FEETYPE, feeType);
		_os.write(KEY_SERVER, server);
		_os.write(KEY_SEND_METHOD, sendMethod);
		_os.write(KEY_MSG_TYPE, msgType);
		_os.write(KEY_SEND_TIME, sendTime);
		_os.write(KEY_BINDNO, bindNo);
		_os.write(KEY_ESPACECLIENT_TIME, eSpaceClientTime);
	}
    /**
     * Builds a new output stream on each call, writes this object into it and returns the stream's
     * bytes, so no state is kept between calls.
     */
    public byte[] encodeMessage() {
        BinaryOutStream os = new BinaryOutStream();
        os.write(this);
        return os.getBytes();
    }
    /**
     * Wraps the given bytes in a new input stream and reads them into this same instance, so its
     * field values are replaced in place. A CodecException from the stream reaches the caller.
     */
    public void decodeMessage (byte[] bytes) throws CodecException {
        BinaryInStream _is = new BinaryInStream(bytes);
        _is.read(this);
    }
	@Override
	public void dump(Dumper _od) {
		_od.enter(this.getClass().getName());
		_od.write("sender", sender); 
		_od.write("receiver", receiver); 
		_od.write("content", content);
		_od.write("msgId", msgId);
		_od.write("needReturn", needReturn);
		_od.write("feeType", feeType);
		_od.write("server", server);
		_od.write("sendMethod", sendMethod);
		_od.write("msgType", msgType);
		_od.write("sendTime", sendTime);
		_od.write("bindNo", bindNo);
		_od.write("eSpaceClientTime", eSpaceClientTime);
		_od.leave();
	}
	@Override
	public String toString() {
		// toString builds its text by running dump into a new Dumper, so it shows exactly the
		// fields dump writes.
		Dumper _od = new Dumper();
		dump(_od);
		return _od.toString();
	}

}
