/*
 * Represents one voice session between two users: sender and receiver accounts, addresses and
 * areas, start time, interval and client type. decode, encode and dump process the base fields
 * through super and then nine tags in one order, so encode output decodes back to the same fields.
 * formatMessage renders the values into a ten-slot XML-like p2pvoice element.
 */
package record;

import imserver.utils.DateTimeTools;

import java.text.MessageFormat;

import mtk.pml.CodecException;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;
import mtk.util.Dumper;

public class P2PVoiceRecord extends BaseRecord {
	private static final String RECORD_P2PVOICE_TEMPLATE = 
		"<p2pvoice><vip>{0}</vip><origin>{1}</origin>"
		+ "<target>{2}</target><sendtime>{3}</sendtime>" 
	+ "<originip>{4}</originip><targetip>{5}</targetip>" 
	+ "<originarea>{6}</originarea><targetarea>{7}</targetarea>"
		+ "<interval>{8}</interval><clienttype>{9}</clienttype></p2pvoice>";

	public static final String TAG_START_TIME = "STARTTIME";
	public static final String TAG_TIME_INTERVAL = "INTERVAL";
	public static final String TAG_ORIGIN = "ORIGIN";
	public static final String TAG_TARGET = "TARGET";
	public static final String TAG_ORIGIN_IP = "ORIGINIP";
	public static final String TAG_TARGET_IP = "TARGETIP";
	public static final String TAG_ORIGIN_AREA = "ORIGINAREA";
	public static final String TAG_TARGET_AREA = "TARGETAREA";
	public static final String TAG_CLIENTTYPE = "CLIENTTYPE";

	public long startTime = 0;
	public long endTime = 0;
	public long interval = 0;
	public String origin = "";
	public String target = "";
	public String originIP = "";
	public String targetIP = "";
	public String originArea = "";
	public String targetArea = "";
	public byte clienttype = 0;

	public P2PVoiceRecord() {
		super();
		// Type 5 marks a voice record; vipFlag starts at 0.
		recordType = 5;
		vipFlag = 0;
	}

	@Override
	public void decode(PmlInStream _is) throws CodecException {
	    // Base fields first, as in encode, then each tag with the field's current value passed in.
	    super.decode(_is);
        startTime = _is.read(TAG_START_TIME, startTime);
        interval = _is.read(TAG_TIME_INTERVAL, interval);
        origin = _is.read(TAG_ORIGIN, origin);
        target = _is.read(TAG_TARGET, target);
        originIP = _is.read(TAG_ORIGIN_IP, originIP);
        targetIP = _is.read(TAG_TARGET_IP, targetIP);
        originArea = _is.read(TAG_ORIGIN_AREA, originArea);
        targetArea = _is.read(TAG_TARGET_AREA, targetArea);
        clienttype = _is.read(TAG_CLIENTTYPE, clienttype);
	}

	@Override
	public void encode(PmlOutStream _os) {
	    super.encode(_os);
        _os.write(TAG_START_TIME, startTime);
        _os.write(TAG_TIME_INTERVAL, interval);
        _os.write(TAG_ORIGIN, origin);
        _os.write(TAG_TARGET, target);
        _os.write(TAG_ORIGIN_IP, originIP);
        _os.write(TAG_TARGET_IP, targetIP);
        _os.write(TAG_ORIGIN_AREA, originArea);
        _os.write(TAG_TARGET_AREA, targetArea);
        _os.write(TAG_CLIENTTYPE, clienttype);
	}

	@Override
	public void dump(Dumper _os) {
	    // enter and leave wrap the dump, so the base fields from super nest under this class name.
	    _os.enter(this.getClass().getName());
	    super.dump(_os);
        _os.write(TAG_START_TIME, startTime);
        _os.write(TAG_TIME_INTERVAL, interval);
        _os.write(TAG_ORIGIN, origin);
        _os.write(TAG_TARGET, target);
        _os.write(TAG_ORIGIN_IP, originIP);
        _os.write(TAG_TARGET_IP, targetIP);
        _os.write(TAG_ORIGIN_AREA, originArea);
        _os.write(TAG_TARGET_AREA, targetArea);
        _os.write(TAG_CLIENTTYPE, clienttype);
        _os.leave();
	}

	/**
	 * 格式化p2p语音消息
	 */
	@Override
	public String formatMessage() {
		// Only the start time is formatted through DateTimeTools; interval goes out as the stored
		// number and is not recomputed here.
		String fmtStartTime = DateTimeTools.getCurrentDateTime(3, startTime);
		// String arguments make MessageFormat copy each value verbatim. The array order must track
		// {0} to {9}, so adding a field means changing the template and this array together.
		Object[] paramArray = new String[] { String.valueOf(vipFlag), origin, target, fmtStartTime,
				originIP, targetIP, originArea, targetArea, String.valueOf(interval), 
				String.valueOf(clienttype) };
		String result = MessageFormat.format(RECORD_P2PVOICE_TEMPLATE,
				paramArray);
		return result;
	}
}
