/*
 * Message with fields for equip ID, equip name, origin, target, content type, result, and content
 * as text or bytes. encode and decode first handle the base message fields, then each field under
 * a one-byte tag key, in the same order. dump writes the same fields for logging. IMCall decodes
 * UDP bodies into this type and routes on contentType.
 */
package sapi;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 *  功能描述: APPServer与IM交互消息实体，在UDP传输过程中作为消息体
 */
public class EquipMsg extends BaseMessage {
	public static final byte IM_EQUIPMSG_CODE = 100;

	public static final byte CONTENTTYPE_SYSTEM_AD = 0;

	public static final byte CONTENTTYPE_SYSTEM_NOTICE = 1;

	public static final byte CONTENTTYPE_SM = 2;

	public static final byte CONTENTTYPE_MM = 3;

	public static final byte CONTENTTYPE_LOADGROUP = 4;

	public static final byte CONTENTTYPE_REMOVEGROUP = 5;

	public static final byte CONTENTTYPE_USER_NOTICE = 6;
	
	public static final byte CONTENTTYPE_UCDATA = 7;
	
	public static final byte CONTENTTYPE_APPDATA = 8;

	public static final byte CONTENTTYPE_AUTH = 9;

	public static final byte CONTENTTYPE_GETUSERSTATE = 10;

	public static final byte CONTENTTYPE_GETUSERNUM = 11;

	public static final byte CONTENTTYPE_ECONSOLE_KICKOUT = 12;

	public static final byte CONTENTTYPE_RECYCLE_MESSAGE = 13;

	public static final byte CONTENTTYPE_IM_TO_APPSERVER_STATE_MESSAGE = 14;

	public static final byte CONTENTTYPE_GETIMSERVERSTATUS = 15;

	public static final byte CONTENTTYPE_ESPACEFRAMEWORKCONFIG = 16;

	public static final byte CONTENTTYPE_EQUIPCOMMAND = 17;

	public static final byte CONTENTTYPE_GETUSERINFO = 18;

	public static final byte CONTENTTYPE_GETHOTLINESTATE = 19;

	public static final byte CONTENTTYPE_GETWORKTHREADSTATE = 20;

	public static final byte CONTENTTYPE_LOADALLGROUP = 21;

	public static final byte CONTENTTYPE_LOADGROUPSINGLE = 22;

	public static final byte CONTENTTYPE_UNLOCKUSER = 23;

	public static final byte CONTENTTYPE_SEARCHLOCKEDUSERS = 24;

	public static final byte CONTENTTYPE_UNLOCKALLUSERS = 25;

	public static final byte CONTENTTYPE_REGISTERCAFADDRESS = 26;

	public static final byte CONTENTTYPE_REGISTERCAFADDRESSACK = 27;

	public static final byte CONTENTTYPE_QUERYSTATISTICS = 28;

	public static final byte CONTENTTYPE_SENDALARMCHAT = 29;
	
	public static final byte CONTENTTYPE_SYSTEM_NOTICE_NOT_ALL = 30;

	public static final byte RESULT_SUCCESS = 0;

	public static final byte RESULT_FAILURE = 1;

	/**
	 * The tag keys identify each field in the binary stream. Both sides must use the same numbers,
	 * so changing one breaks decoding of messages from peers.
	 */
	static final byte KEY_EQUIPID = 5;

	static final byte KEY_EQUIPNAME = 6;

	static final byte KEY_ORIGIN = 7;

	static final byte KEY_TARGET = 8;

	static final byte KEY_CONTENTTYPE = 10;

	static final byte KEY_RESULT = 11;

	static final byte KEY_CONTENT = 12;
	
	static final byte KEY_CONTENT_BYTES = 13;

	public String equipID = null;

	public String equipName = null;

	public String origin = null;

	public String target = null;

	/**
	 * Before any decode, contentType and result are -128, which is Byte.MIN_VALUE. That value
	 * matches no CONTENTTYPE constant, so IMCall logs it as unknown.
	 */
	public byte contentType = -128;

	public byte result = -128;

	public String content = null;
	/**
	 * IMCall reads the decoded SMS, MMS, state and register payloads from content_bytes, and app
	 * and UC data from content.
	 */
	public byte[] content_bytes = null;

	public EquipMsg() {
		// 100 is the message code passed to the base class.
		super(IM_EQUIPMSG_CODE);
	}

	public void decode(BinaryInStream decoder) throws CodecException {
		super.decode(decoder);

		// Fields are read in the same tag order that encode writes them.
		equipID = decoder.read(KEY_EQUIPID, equipID);
		equipName = decoder.read(KEY_EQUIPNAME, equipName);
		origin = decoder.read(KEY_ORIGIN, origin);
		target = decoder.read(KEY_TARGET, target);
		contentType = decoder.read(KEY_CONTENTTYPE, contentType);
		result = decoder.read(KEY_RESULT, result);
		content = decoder.read(KEY_CONTENT, content);
		content_bytes = decoder.read(KEY_CONTENT_BYTES, content_bytes);
	}

	public void encode(BinaryOutStream encoder) {
		super.encode(encoder);

		encoder.write(KEY_EQUIPID, equipID);
		encoder.write(KEY_EQUIPNAME, equipName);
		encoder.write(KEY_ORIGIN, origin);
		encoder.write(KEY_TARGET, target);
		encoder.write(KEY_CONTENTTYPE, contentType);
		encoder.write(KEY_RESULT, result);
		encoder.write(KEY_CONTENT, content);
		encoder.write(KEY_CONTENT_BYTES, content_bytes);
	}

	/**
	 * Writes each field under its own name after the base class's fields.
	 */
	public void dump(Dumper t) {
		super.dump(t);
		t.write("equipID", equipID);
		t.write("equipName", equipName);
		t.write("origin", origin);
		t.write("target", target);
		t.write("contentType", contentType);
		t.write("result", result);
		t.write("content", content);
		t.write("content_bytes", content_bytes);
	}

}
