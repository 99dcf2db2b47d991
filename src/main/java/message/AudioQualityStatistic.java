/*
 * Carries call quality statistics as message type 0x40 and turns them into a log record. decode
 * and encode handle the base fields, then keys 5 to 22 in one fixed order, one key per field. dump
 * prints every field, with type labelled "module". execute acts only on reports whose type is 1.
 * It copies the fields into an AudioQualityRecord, adds the reporting account, and adds the VIP
 * flag and client type of the origin's session when one exists. The record then goes to
 * IMEnv.writeLogRecord.
 */
package message;

import comm.codec.BaseMessage;

import data.impl.StringTool;

import imserver.IMEnv;
import imserver.UserManager;
import imserver.UserSession;

import java.net.SocketAddress;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

import record.AudioQualityRecord;

/**
 * 音视频参数统计
 *
 */
public class AudioQualityStatistic extends BaseMessage {
    /**
     * Wire keys 5 to 22, one per field. Each key is used by both decode and encode, so changing
     * one changes the message format.
     */
    static final byte KEY_ORIGIN = 5;
    static final byte KEY_TARGET = 6;
    static final byte KEY_TYPE = 7;
    static final byte KEY_QUALITY = 8;
    static final byte KEY_AUDIOMODE = 9;
    static final byte KEY_HMEAUDIOVERSION = 10;
    static final byte KEY_TCESPACEVERSION = 11;
    static final byte KEY_TCEXCEPTION = 12;
    static final byte KEY_CALLERIP = 13;
    static final byte KEY_CALLEEIP = 14;
    static final byte KEY_LOSSFRACTION = 15;
    static final byte KEY_DELAY = 16;
    static final byte KEY_JITTER = 17;
    static final byte KEY_MOS = 18;
    static final byte KEY_ESPACETYPE = 19;
    static final byte KEY_ESPACEVERSION = 20;
    static final byte KEY_CODEC = 21;
    static final byte KEY_NETTYPE = 22;
	
	public String origin = null;
	public String target = null;
	/**
	 * 模块类型
	 */
	public byte type = (byte) 0x80;
	public String quality = null;
	public byte audioMode = 0;
	public String hmeaudioversion = null;
	public String tcespaceversion = null;
	public byte tcexception = 0;
	/**
	 * Fields from here on have no initializer, so the strings start as null and the bytes as 0.
	 */
	public String callerIP;
	public String calleeIP;
	public String lossFraction;
	public String delay;
	public String jitter;
	public String mos;
	public byte eSpaceType;
	public String eSpaceVersion;
	public String codec;
	public byte netType;

	/**
	 * 构造
	 */
    public AudioQualityStatistic() {
        super((byte) 0x40);
    }

    @Override
    public void decode(BinaryInStream _is) throws CodecException {
        super.decode(_is);
        origin = _is.read(KEY_ORIGIN, origin);
        target = _is.read(KEY_TARGET, target);
        type = _is.read(KEY_TYPE, type);
        quality = _is.read(KEY_QUALITY, quality);
        audioMode = _is.read(KEY_AUDIOMODE, audioMode);
        hmeaudioversion = _is.read(KEY_HMEAUDIOVERSION, hmeaudioversion);
        tcespaceversion = _is.read(KEY_TCESPACEVERSION, tcespaceversion);
        tcexception = _is.read(KEY_TCEXCEPTION, tcexception);
        callerIP = _is.read(KEY_CALLERIP, callerIP);
        calleeIP = _is.read(KEY_CALLEEIP, calleeIP);
        lossFraction = _is.read(KEY_LOSSFRACTION, lossFraction);
        delay = _is.read(KEY_DELAY, delay);
        jitter = _is.read(KEY_JITTER, jitter);
        mos = _is.read(KEY_MOS, mos);
        eSpaceType = _is.read(KEY_ESPACETYPE, eSpaceType);
        eSpaceVersion = _is.read(KEY_ESPACEVERSION, eSpaceVersion);
        codec = _is.read(KEY_CODEC, codec);
        netType = _is.read(KEY_NETTYPE, netType);
    }

    @Override
    public void encode(BinaryOutStream _os) {
        super.encode(_os);
        _os.write(KEY_ORIGIN, origin);
        _os.write(KEY_TARGET, target);
        _os.write(KEY_TYPE, type);
        _os.write(KEY_QUALITY, quality);
        _os.write(KEY_AUDIOMODE, audioMode);
        _os.write(KEY_HMEAUDIOVERSION, hmeaudioversion);
        _os.write(KEY_TCESPACEVERSION, tcespaceversion);
        _os.write(KEY_TCEXCEPTION, tcexception);
        _os.write(KEY_CALLERIP, callerIP);
        _os.write(KEY_CALLEEIP, calleeIP);
        _os.write(KEY_LOSSFRACTION, lossFraction);
        _os.write(KEY_DELAY, delay);
        _os.write(KEY_JITTER, jitter);
        _os.write(KEY_MOS, mos);
        _os.write(KEY_ESPACETYPE, eSpaceType);
        _os.write(KEY_ESPACEVERSION, eSpaceVersion);
        _os.write(KEY_CODEC, codec);
        _os.write(KEY_NETTYPE, netType);
    }

    @Override
    public void dump(Dumper _d) {
        _d.enter(getClass().getName());
        super.dump(_d);
        _d.write("origin", origin);
        _d.write("target", target);
        _d.write("module", type);
        _d.write("quality", quality);
        _d.write("audioMode", audioMode);
        _d.write("hmeaudioversion", hmeaudioversion);
        _d.write("tcespaceversion", tcespaceversion);
        _d.write("tcexception", tcexception);
        _d.write("callerIP", callerIP);
        _d.write("calleeIP", calleeIP);
        _d.write("lossFraction", lossFraction);
        _d.write("delay", delay);
        _d.write("jitter", jitter);
        _d.write("mos", mos);
        _d.write("eSpaceType", eSpaceType);
        _d.write("eSpaceVersion", eSpaceVersion);
        _d.write("codec", codec);
        _d.write("netType", netType);
        _d.leave();
    }

	public void execute(SocketAddress addr, UserManager userManager,
			byte isInner, String reportAccount) {
		// type starts as (byte) 0x80, which is -128, so nothing is written unless decoding or a
		// caller set it to 1.
		if (1 == type) {
		    AudioQualityRecord record = new AudioQualityRecord();
            record.origin = origin;
            record.target = target;
            record.quality = quality;
            record.audioMode = audioMode;
            record.hmeaudioversion = hmeaudioversion;
            record.tcespaceversion = tcespaceversion;
            record.tcexception = tcexception;
            // The caller's IP goes into record.ip, while the callee's IP has its own field.
            record.ip = callerIP;
            record.calleeIP = calleeIP;
            record.lossFraction = lossFraction;
            record.delay = delay;
            record.jitter = jitter;
            record.mos = mos;
            record.eSpaceType = eSpaceType;
            record.eSpaceVersion = eSpaceVersion;
            record.codec = codec;
            record.netType = netType;
            // reportAccount comes from the caller of execute, not from the message.
            record.reportAccount = reportAccount;
            // Looks up the origin's session for client type 0. If none is found, vipFlag and
            // clienttype keep the record's defaults.
            UserSession userSession = userManager.getUserSessionByClientType(
            		origin, (byte) 0);
            if (null != userSession) {
            	// The VIP flag stays 0 unless the session's flag string passes
            	// StringTool.isNumeric; only then is it parsed into a byte.
            	byte b = 0;
            	if (StringTool.isNumeric(userSession.getVipFlag())) {
            		b = Byte.parseByte(userSession.getVipFlag());
            	}
            	record.vipFlag = b;
            	record.clienttype = userSession.getClientType();
            }
            // The record is written whether or not a session was found.
            IMEnv.writeLogRecord(record);	}
	}
}
