/*
 * Holds the metrics of one audio call-quality report and moves them between three forms: a tagged
 * PML stream (decode/encode), a debug dump, and an XML line built by formatMessage. Each field is
 * carried under a named tag, and decode, encode and dump all walk the same tags in the same order
 * after the base class has handled TYPE and VIP. formatMessage fills a MessageFormat template from
 * the fields. Before it does, it clears a null target and trims a long target in place. It stamps
 * the line with the current time rather than a stored time.
 */
package record;

import imserver.utils.DateTimeTools;

import java.text.MessageFormat;

import mtk.pml.CodecException;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;
import mtk.util.Dumper;

/**
 * <p/>
 * Record: audioquality TAG: <audioquality>
 * <audioquality><vip>0</vip><origin>号码</origin><target>号码</target><quality>
 * 0.2<
 * /quality
 * ><timestamp>时间</timestamp><audiomode>1</audiomode><hmeaudioversion>軟件版本
 * </hmeaudioversion><tcespaceversion>軟件版本</tcespaceversion><tcexception>1</tcexception
 * ><ip>IP</ip><clienttype>0</clienttype><calleeip></calleeip><lossfraction >0.1
 * </lossfraction ><delay>0.3</delay><jitter>0.1</jitter><mos >0.1</mos ><espacetype
 * >0</espacetype><espaceversion >1.1.1.1</espaceversion ><codec >1.1.1.1</codec ><nettype
 * >0</nettype><reportAccount></reportAccount></audioquality>
 */
public class AudioQualityRecord extends BaseRecord {

	/**
	 * Placeholders {0} to {20} are filled by position from paramArray in formatMessage, so a new
	 * tag needs a new index here and a matching slot there. MessageFormat treats a single quote in
	 * a pattern as a quote character, so a literal apostrophe cannot be added to this template as
	 * it stands.
	 */
	private static final String RECORD_AUDIOQUALITY_TEMPLATE = "<audioquality>"
			+ "<vip>{0}</vip><origin>{1}</origin><target>{2}</target><quality>{3}</quality>"
			+ "<timestamp>{4}</timestamp><audiomode>{5}</audiomode><hmeaudioversion>{6}</hmeaudioversion>"
			+ "<tcespaceversion>{7}</tcespaceversion><tcexception>{8}</tcexception>"
			+ "<ip>{9}</ip><clienttype>{10}</clienttype><calleeip>{11}</calleeip><lossfraction>{12}</lossfraction>"
			+ "<delay>{13}</delay><jitter>{14}</jitter><mos>{15}</mos>" +
			"<espacetype>{16}</espacetype><espaceversion>{17}</espaceversion>" +
			"<codec>{18}</codec>" +
			"<nettype>{19}</nettype>"
			+ "<reportAccount>{20}</reportAccount>"
			+ "</audioquality>";

	/**
	 * Cap on the target's length, enforced only in formatMessage.
	 */
	private static final int MAX_TARGET_LENGTH = 640;
	/**
	 * Keys for each field in decode, encode and dump; all three methods use the same constant per
	 * field, which keeps the stream and the dump in step.
	 */
	public static final String TAG_ORIGIN = "ORIGIN";
	public static final String TAG_TARGET = "TARGET";
	public static final String TAG_QUALITY = "QUALITY";
	public static final String TAG_AUDIOMODE = "AUDIOMODE";
	public static final String TAG_HMEAUDIOVERSION = "HMEAUDIOVERSION";
	public static final String TAG_TCESPACEVERSION = "TCESPACEVERSION";
	public static final String TAG_TCEXCEPTION = "TCEXCEPTION";
	public static final String TAG_IP = "IP";
	public static final String TAG_CLIENTTYPE = "CLIENTTYPE";
	public static final String TAG_CALLEEIP = "CALLEEIP";
	public static final String TAG_LOSSFRACTION = "LOSSFRACTION";
	public static final String TAG_DELAY = "DELAY";
	public static final String TAG_JITTER = "JITTER";
	public static final String TAG_MOS = "MOS";
	public static final String TAG_ESPACETYPE = "ESPACETYPE";
	public static final String TAG_ESPACEVERSION = "ESPACEVERSION";
	public static final String TAG_CODEC = "CODEC";
	public static final String TAG_NETTYE = "NETTYPE";
	public static final String TAG_REPORTACCOUNT = "REPORTACCOUNT";

	public String origin = "";
	public String target = "";
	public String quality = "";
	public byte audioMode = 0;
	public String hmeaudioversion = "";
	public String tcespaceversion = "";
	public byte tcexception = 0;
	public String ip = "";
	public byte clienttype = 0;
	public String calleeIP = "";
	public String lossFraction = "";
	public String delay = "";
	public String jitter = "";
	/**
	 * mos and reportAccount have no initializer and start as null; formatMessage writes a null as
	 * an empty element.
	 */
	public String mos;
	/**
	 * eSpaceType and netType are unset bytes and start at 0.
	 */
	public byte eSpaceType;
	public String eSpaceVersion = "";

	public String codec = "";
	public byte netType;
	public String reportAccount;

	public AudioQualityRecord() {
		// 8 is the audioquality code in BaseRecord's list of record types.
		this.recordType = 8;
		this.vipFlag = 0;
	}

	@Override
	public void decode(PmlInStream _is) throws CodecException {
		// The base tags TYPE and VIP are read first, matching the order encode writes them.
		super.decode(_is);
		// Each read passes the field's current value along with its tag; the sequence mirrors
		// encode tag for tag.
		origin = _is.read(TAG_ORIGIN, origin);
		target = _is.read(TAG_TARGET, target);
		quality = _is.read(TAG_QUALITY, quality);
		audioMode = _is.read(TAG_AUDIOMODE, audioMode);
		hmeaudioversion = _is.read(TAG_HMEAUDIOVERSION, hmeaudioversion);
		tcespaceversion = _is.read(TAG_TCESPACEVERSION, tcespaceversion);
		tcexception = _is.read(TAG_TCEXCEPTION, tcexception);
		ip = _is.read(TAG_IP, ip);
		clienttype = _is.read(TAG_CLIENTTYPE, clienttype);
		calleeIP = _is.read(TAG_CALLEEIP, calleeIP);
		lossFraction = _is.read(TAG_LOSSFRACTION, lossFraction);
		delay = _is.read(TAG_DELAY, delay);
		jitter = _is.read(TAG_JITTER, jitter);
		mos = _is.read(TAG_MOS, mos);
		eSpaceType = _is.read(TAG_ESPACETYPE, eSpaceType);
		eSpaceVersion = _is.read(TAG_ESPACEVERSION, eSpaceVersion);
		codec = _is.read(TAG_CODEC, codec);
		netType = _is.read(TAG_NETTYE, netType);
		reportAccount = _is.read(TAG_REPORTACCOUNT, reportAccount);
	}

	@Override
	public void encode(PmlOutStream _os) {
		// Same tag order as decode; a field added to one method must be added to both.
		super.encode(_os);
		_os.write(TAG_ORIGIN, origin);
		_os.write(TAG_TARGET, target);
		_os.write(TAG_QUALITY, quality);
		_os.write(TAG_AUDIOMODE, audioMode);
		_os.write(TAG_HMEAUDIOVERSION, hmeaudioversion);
		_os.write(TAG_TCESPACEVERSION, tcespaceversion);
		_os.write(TAG_TCEXCEPTION, tcexception);
		_os.write(TAG_IP, ip);
		_os.write(TAG_CLIENTTYPE, clienttype);
		_os.write(TAG_CALLEEIP, calleeIP);
		_os.write(TAG_LOSSFRACTION, lossFraction);
		_os.write(TAG_DELAY, delay);
		_os.write(TAG_JITTER, jitter);
		_os.write(TAG_MOS, mos);
		_os.write(TAG_ESPACETYPE, eSpaceType);
		_os.write(TAG_ESPACEVERSION, eSpaceVersion);
		_os.write(TAG_CODEC, codec);
		_os.write(TAG_NETTYE, netType);
		_os.write(TAG_REPORTACCOUNT, reportAccount);
	}

	@Override
	public void dump(Dumper _os) {
		// enter and leave bracket this record's entries under its runtime class name, with the
		// base fields nested inside.
		_os.enter(this.getClass().getName());

		super.dump(_os);

		_os.write(TAG_ORIGIN, origin);
		_os.write(TAG_TARGET, target);
		_os.write(TAG_QUALITY, quality);
		_os.write(TAG_AUDIOMODE, audioMode);
		_os.write(TAG_HMEAUDIOVERSION, hmeaudioversion);
		_os.write(TAG_TCESPACEVERSION, tcespaceversion);
		_os.write(TAG_TCEXCEPTION, tcexception);
		_os.write(TAG_IP, ip);
		_os.write(TAG_CLIENTTYPE, clienttype);
		_os.write(TAG_CALLEEIP, calleeIP);
		_os.write(TAG_LOSSFRACTION, lossFraction);
		_os.write(TAG_DELAY, delay);
		_os.write(TAG_JITTER, jitter);
		_os.write(TAG_MOS, mos);
		_os.write(TAG_ESPACETYPE, eSpaceType);
		_os.write(TAG_ESPACEVERSION, eSpaceVersion);
		_os.write(TAG_CODEC, codec);
		_os.write(TAG_NETTYE, netType);
		_os.write(TAG_REPORTACCOUNT, reportAccount);

		_os.leave();
	}

	@Override
	public String formatMessage() {
		//
		// format time
		//
		String fmtTime = DateTimeTools.getCurrentDateTime(3);

		//
		// fix target field
		//
		if (null == target) {
			// Clearing a null target also changes the field itself, so a later encode writes ""
			// instead of null.
			target = "";
		}
		// The substring end is MAX_TARGET_LENGTH - 1: a 700-character target keeps its first 639
		// characters. The field is overwritten, so the trim persists.
		if (target.length() > MAX_TARGET_LENGTH) {
			target = target.substring(0, MAX_TARGET_LENGTH - 1);
		}

		// Null strings become "" because MessageFormat would print a null argument as "null".
		// Bytes go through String.valueOf so they arrive as plain text rather than
		// locale-formatted numbers. The array order must match the template indices.
		Object[] paramArray = new String[] { String.valueOf(vipFlag), origin == null ? "" : origin, target,
				quality == null ? "" : quality, fmtTime, String.valueOf(audioMode),
				hmeaudioversion == null ? "" : hmeaudioversion, tcespaceversion == null ? "" : tcespaceversion,
				String.valueOf(tcexception), ip == null ? "" : ip, String.valueOf(clienttype),
				calleeIP == null ? "" : calleeIP, lossFraction == null ? "" : lossFraction, delay == null ? "" : delay,
				jitter == null ? "" : jitter, mos == null ? "" : mos, String.valueOf(eSpaceType),
				eSpaceVersion == null ? "" : eSpaceVersion, codec == null ? "" : codec, String.valueOf(netType),
				reportAccount == null ? "" : reportAccount };

		String result = MessageFormat.format(RECORD_AUDIOQUALITY_TEMPLATE, paramArray);

		return result;
	}
}
