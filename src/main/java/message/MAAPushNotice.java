/*
 * Push notice message with code 123. It carries a user, device token, push settings, a list of
 * Chat messages and several flags under tag keys 5 to 15, as listed in the class comment. decode
 * and encode first handle the BaseMessage fields, then each key in ascending order, so a new field
 * needs a new key and a matching line in both methods. dump prints every field, except that the
 * device token first passes through StringTool.replace.
 */
package message;

import comm.codec.BaseMessage;

import data.impl.StringTool;

import java.util.ArrayList;
import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 5 user <br>
 * 6 deviceToken <br>
 * 7 pushType byte<br>
 * 8 pushCounter long <br>
 * 9 chatlist chatList <br>
 * 10 language string<br>
 * 11 resendCounter int <br>
 * 12 apns server addr string<br>
 * 13 apns cer addr string<br>
 * 14 isOffline boolean<br>
 * 15 isAt short<br>
 */
public class MAAPushNotice extends BaseMessage {
	static final byte KEY_USER = 5;
	static final byte KEY_DEVICETOKEN = 6;
	static final byte KEY_PUSH_TYPE = 7;
	static final byte KEY_PUSH_COUNTER = 8;
	static final byte KEY_LIST_CHAT = 9;
	static final byte KEY_LANGUAGE = 10;
	static final byte KEY_RESENDCOUNTER = 11;
	static final byte KEY_APNSSERVER = 12;
	static final byte KEY_APNSCER = 13;
	static final byte KEY_ISOFFLINE = 14;
	static final byte KEY_ISAT = 15;

	public String user = null;
	public String deviceToken = null;
	public byte pushType = -128;
	public long pushCounter = 0L;
	/**
	 * Starts as an empty list rather than null. decode passes Chat.class so the stream can build
	 * the list elements, and the result is cast back to List<Chat>.
	 */
	public List<Chat> chatList = new ArrayList<Chat>();
	public String language = null;
	public int resendCounter = 0;
	public String apnsserver = null;
	public String apnscer = null;
	/**
	 * Defaults to true, unlike the other flag-like fields here, so a notice that is never set
	 * encodes isOffline as true.
	 */
	public boolean isOffline = true;
	public short isAt = 0;

	public MAAPushNotice() {
		super((byte) 123);
	}

	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		deviceToken = _is.read(KEY_DEVICETOKEN, deviceToken);
		pushType = _is.read(KEY_PUSH_TYPE, pushType);
		pushCounter = _is.read(KEY_PUSH_COUNTER, pushCounter);
		chatList = (List<Chat>) _is.read(KEY_LIST_CHAT, chatList, Chat.class);
		language = _is.read(KEY_LANGUAGE, language);
		resendCounter = _is.read(KEY_RESENDCOUNTER, resendCounter);
		apnsserver = _is.read(KEY_APNSSERVER, apnsserver);
		apnscer = _is.read(KEY_APNSCER, apnscer);
		isOffline = _is.read(KEY_ISOFFLINE, isOffline);
		isAt = _is.read(KEY_ISAT, isAt);

	}

	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_DEVICETOKEN, deviceToken);
		_os.write(KEY_PUSH_TYPE, pushType);
		_os.write(KEY_PUSH_COUNTER, pushCounter);
		_os.write(KEY_LIST_CHAT, chatList);
		_os.write(KEY_LANGUAGE, language);
		_os.write(KEY_RESENDCOUNTER, resendCounter);
		_os.write(KEY_APNSSERVER, apnsserver);
		_os.write(KEY_APNSCER, apnscer);
		_os.write(KEY_ISOFFLINE, isOffline);
		_os.write(KEY_ISAT, isAt);
	}

	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		// The token goes through StringTool.replace before reaching the dump, while encode still
		// writes the raw field.
		_os.write("deviceToken", StringTool.replace(deviceToken));
		_os.write("pushType", pushType);
		_os.write("pushCounter", pushCounter);
		_os.write("chatList", chatList);
		_os.write("language", language);
		_os.write("resendCounter", resendCounter);
		_os.write("apnsserver", apnsserver);
		_os.write("apnscer", apnscer);
		_os.write("isOffline", isOffline);
		_os.write("isAt", isAt);
		_os.leave();
	}
}
