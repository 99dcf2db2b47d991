package record;

import java.text.MessageFormat;

import mtk.pml.CodecException;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;
import mtk.util.Dumper;

/**
 * 短信记录(记录类型9)
 */
public class SMMRecord extends BaseRecord {
	private static final String RECORD_SMM_TEMPLATE = "<sms><origin>{0}</origin><vip>{1}</vip><target>{2}</target>"
			+ "<targetsum>{3}</targetsum><originip>{4}</originip><originarea>{5}</originarea><sendtime>{6}</sendtime>"
			+ "<smstype>{7}</smstype><clienttype>{8}</clienttype><content>{9}</content></sms>";

	public static final String TAG_CONTENT = "CONTENT";
	public static final String TAG_ORIGIN = "ORIGIN";
	public static final String TAG_TARGET = "TARGET";
	public static final String TAG_TARGETSUM = "TARGETSUM";
	public static final String TAG_ORIGINIP = "ORIGINIP";
	public static final String TAG_ORIGINAREA = "ORIGINAREA";
	public static final String TAG_SENDTIME = "SENDTIME";
	public static final String TAG_SMSTYPE = "SMSTYPE";
	public static final String TAG_CLIENTTYPE = "CLIENTTYPE";

	/** 短信内容(Base64的UTF-8文本) */
	public String content = "";
	public String origin = "";
	public String target = "";
	public int targetsum = 0;
	public String originip = "";
	public String originarea = "";
	/** 发送时间 */
	public String sendtime = "";
	/** MO | MT */
	public String smstype = "";
	public byte clienttype = 0;

	public SMMRecord() {
		super();
		recordType = RecordConst.RECORD_TYPE_SMM;
		vipFlag = 0;
	}

	@Override
	public void decode(PmlInStream _is) throws CodecException {
		super.decode(_is);
		content = _is.read(TAG_CONTENT, content);
		origin = _is.read(TAG_ORIGIN, origin);
		target = _is.read(TAG_TARGET, target);
		targetsum = _is.read(TAG_TARGETSUM, targetsum);
		originip = _is.read(TAG_ORIGINIP, originip);
		originarea = _is.read(TAG_ORIGINAREA, originarea);
		sendtime = _is.read(TAG_SENDTIME, sendtime);
		smstype = _is.read(TAG_SMSTYPE, smstype);
		clienttype = _is.read(TAG_CLIENTTYPE, clienttype);
	}

	@Override
	public void encode(PmlOutStream _os) {
		super.encode(_os);
		_os.write(TAG_CONTENT, content);
		_os.write(TAG_ORIGIN, origin);
		_os.write(TAG_TARGET, target);
		_os.write(TAG_TARGETSUM, targetsum);
		_os.write(TAG_ORIGINIP, originip);
		_os.write(TAG_ORIGINAREA, originarea);
		_os.write(TAG_SENDTIME, sendtime);
		_os.write(TAG_SMSTYPE, smstype);
		_os.write(TAG_CLIENTTYPE, clienttype);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write(TAG_CONTENT, content);
		_os.write(TAG_ORIGIN, origin);
		_os.write(TAG_TARGET, target);
		_os.write(TAG_TARGETSUM, targetsum);
		_os.write(TAG_ORIGINIP, originip);
		_os.write(TAG_ORIGINAREA, originarea);
		_os.write(TAG_SENDTIME, sendtime);
		_os.write(TAG_SMSTYPE, smstype);
		_os.write(TAG_CLIENTTYPE, clienttype);
		_os.leave();
	}

	@Override
	public String formatMessage() {
		Object[] paramArray = new String[] { origin, String.valueOf(vipFlag), target, String.valueOf(targetsum),
				originip, originarea, sendtime, smstype, String.valueOf(clienttype), escapeXml(content) };
		return MessageFormat.format(RECORD_SMM_TEMPLATE, paramArray);
	}
}
