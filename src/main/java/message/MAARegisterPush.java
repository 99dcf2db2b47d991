/*
 * Push registration message with code 122. It carries user, deviceToken, pushType, flag, maaIp,
 * language, a quiet-time window, apnsserver, apnscer, pushByTimeSwitch, hearttimeout and
 * hwmobiletmid under tag keys 5 to 17. decode and encode handle the BaseMessage fields first and
 * then each key in ascending order, which follows the key constants rather than the order in which
 * the fields are declared. dump prints the same fields, passing deviceToken and hwmobiletmid
 * through StringTool.replace.
 */
package message;

import comm.codec.BaseMessage;

import data.impl.StringTool;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class MAARegisterPush extends BaseMessage {
	static final byte KEY_USER = 5;
	static final byte KEY_DEVICETOKEN = 6;
	static final byte KEY_PUSH_TYPE = 7;
	static final byte KEY_FLAG = 8;
	static final byte KEY_MAAIP = 9;
	static final byte KEY_LANGUAGE = 10;
	static final byte KEY_NOPUSHSTARTTIME = 11;
	static final byte KEY_NOPUSHENDTIME = 12;
	static final byte KEY_APNSSERVER = 13;
	static final byte KEY_APNSCER = 14;
	static final byte KEY_PUSHBYTIMESWITCH = 15;
	static final byte KEY_HEARTTIMEOUT = 16;
	static final byte KEY_HWMOBILETMID = 17;
	public String user = null;
	public String deviceToken = null;
	/**
	 * Declared out of order but carried under key 16, after pushByTimeSwitch; its place in the
	 * stream follows the key and the call order, not this declaration.
	 */
	public String hearttimeout = null;
	/**
	 * pushType, flag and pushByTimeSwitch start at -128, Byte.MIN_VALUE, and stay there unless set
	 * or decoded.
	 */
	public byte pushType = -128;
	public byte flag = -128;
	public String maaIp = null;
	public String language = null;
	/**
	 * Both quiet-time bounds start as "00:00" rather than null, so a register message left unset
	 * still encodes both strings.
	 */
	public String noPushStartTime = "00:00";
	public String noPushEndTime = "00:00";
	public String apnsserver = null;
	public String apnscer = null;
	public String modifyTime = null;
	public byte pushByTimeSwitch = -128;
	public String hwmobiletmid = null;

	public MAARegisterPush() {
		super((byte) 122);
	}

	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		deviceToken = _is.read(KEY_DEVICETOKEN, deviceToken);
		pushType = _is.read(KEY_PUSH_TYPE, pushType);
		flag = _is.read(KEY_FLAG, flag);
		maaIp = _is.read(KEY_MAAIP, maaIp);
		language = _is.read(KEY_LANGUAGE, language);
		noPushStartTime = _is.read(KEY_NOPUSHSTARTTIME, noPushStartTime);
		noPushEndTime = _is.read(KEY_NOPUSHENDTIME, noPushEndTime);
		apnsserver = _is.read(KEY_APNSSERVER, apnsserver);
		apnscer = _is.read(KEY_APNSCER, apnscer);
		pushByTimeSwitch = _is.read(KEY_PUSHBYTIMESWITCH, pushByTimeSwitch);
		hearttimeout = _is.read(KEY_HEARTTIMEOUT, hearttimeout);
		hwmobiletmid = _is.read(KEY_HWMOBILETMID, hwmobiletmid);
	}

	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_DEVICETOKEN, deviceToken);
		_os.write(KEY_PUSH_TYPE, pushType);
		_os.write(KEY_FLAG, flag);
		_os.write(KEY_MAAIP, maaIp);
		_os.write(KEY_LANGUAGE, language);
		_os.write(KEY_NOPUSHSTARTTIME, noPushStartTime);
		_os.write(KEY_NOPUSHENDTIME, noPushEndTime);
		_os.write(KEY_APNSSERVER, apnsserver);
		_os.write(KEY_APNSCER, apnscer);
		_os.write(KEY_PUSHBYTIMESWITCH, pushByTimeSwitch);
		_os.write(KEY_HEARTTIMEOUT, hearttimeout);
		_os.write(KEY_HWMOBILETMID, hwmobiletmid);
	}

	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("deviceToken", StringTool.replace(deviceToken));
		_os.write("pushType", pushType);
		_os.write("flag", flag);
		_os.write("maaIp", maaIp);
		_os.write("language", language);
		_os.write("noPushStartTime", noPushStartTime);
		_os.write("noPushEndTime", noPushEndTime);
		_os.write("apnsserver", apnsserver);
		_os.write("apnscer", apnscer);
		_os.write("pushByTimeSwitch", pushByTimeSwitch);
		_os.write("hearttimeout", hearttimeout);
		// hwmobiletmid is dumped through StringTool.replace like deviceToken, while encode writes
		// both raw.
		_os.write("hwmobiletmid", StringTool.replace(hwmobiletmid));
		_os.leave();
	}
}
