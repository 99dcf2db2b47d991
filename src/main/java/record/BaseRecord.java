/*
 * An abstract base for record types that all carry a record type code and a VIP flag. Subclasses
 * call super first in decode, encode and dump, so TYPE and VIP always come before their own tags.
 * toString renders a record through dump.
 */
package record;

import mtk.pml.CodecException;
import mtk.pml.PmlCodecInterface;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;
import mtk.util.Dumper;
import mtk.xml.XML;

public abstract class BaseRecord implements
		PmlCodecInterface {
	public static final String TAG_RECORD_TYPE = "TYPE";
	public static final String TAG_VIP_FLAG = "VIP";

	/**
	 * 0:chat 1:conference 2:conferencechat 3:im 4:impres 5:select
	 * 6:ringLog 7:call 8:audioquality
	 */
	public byte recordType = 0;
	public byte vipFlag = 0;

	public BaseRecord() {
	}

	public void decode(PmlInStream _is) throws CodecException {
		recordType = _is.read(TAG_RECORD_TYPE, recordType);
		vipFlag = _is.read(TAG_VIP_FLAG, vipFlag);
	}

	public void encode(PmlOutStream _os) {
		_os.write(TAG_RECORD_TYPE, recordType);
		_os.write(TAG_VIP_FLAG, vipFlag);
	}

	public void dump(Dumper _os) {
		_os.write(TAG_RECORD_TYPE, recordType);
		_os.write(TAG_VIP_FLAG, vipFlag);
	}

	public String toString() {
		// toString depends on the subclass dump, so its output lists every field that dump writes.
		Dumper d = new Dumper();
		this.dump(d);
		return d.toString();
	}

	public abstract String formatMessage();

	/** 话单为XML格式，写入前转义文本中的标记字符 */
	protected static String escapeXml(String value) {
		// A null value is returned as null rather than escaped.
		return null == value ? null : XML.escape(value, false);
	}
}
