/*
 * Converts one chat (IM) message between a PML stream, a debug dump and an XML line. encode does
 * not send the raw content. It parses the content as an XML wrapper and, when the inner text is
 * flagged, unzips it from Base64 gzip. It then takes the text of /imbody/content and writes that
 * as Base64 of its UTF-8 bytes. formatMessage instead Base64-encodes the whole raw content, and
 * dump shows it unchanged. XML is parsed with external entities and external DTD loading turned
 * off.
 */
package record;

import mtk.util.Base64;

import imserver.IMEnv;
import imserver.utils.Compress;
import imserver.utils.DateTimeTools;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import mtk.pml.CodecException;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;
import mtk.util.Dumper;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Record: im TAG: im
 */
public class ChatRecord extends BaseRecord {

	/**
	 * Placeholders {0} to {15} line up with paramArray in formatMessage by position.
	 */
	private static final String RECORD_IM_TEMPLATE = "<im>" + "<vip>{0}</vip><origin>{1}</origin><target>{2}</target>"
			+ "<sendtime>{3}</sendtime><recvtime>{4}</recvtime>"
			+ "<originip>{5}</originip><targetip>{6}</targetip>"
			+ "<originarea>{7}</originarea><targetarea>{8}</targetarea>"
			+ "<content>{9}</content><size>{10}</size><type>{11}</type>"
			+ "<groupid>{12}</groupid><clienttype>{13}</clienttype>"
			+ "<contenttype>{14}</contenttype><chatid>{15}</chatid>" + "</im>";

	public static final String TAG_SEND_TIME = "SENDTIME";
	public static final String TAG_RECV_TIME = "RECVTIME";
	public static final String TAG_ORIGIN = "ORIGIN";
	public static final String TAG_TARGET = "TARGET";
	public static final String TAG_ORIGIN_IP = "ORIGINIP";
	public static final String TAG_TARGET_IP = "TARGETIP";
	public static final String TAG_CONTENT = "CONTENT";
	public static final String TAG_SIZE = "SIZE";
	public static final String TAG_ORIGIN_AREA = "ORIGINAREA";
	public static final String TAG_TARGET_AREA = "TARGETAREA";
	/**
	 * The type field travels under the CHATTYPE tag.
	 */
	public static final String TAG_CHAT_TYPE = "CHATTYPE";
	public static final String TAG_GROUPID = "GROUPID";
	public static final String TAG_CLIENTTYPE = "CLIENTTYPE";
	public static final String TAG_CONTENTTYPE = "CONTENTTYPE";
	public static final String TAG_CHATID = "CHATID";

	public long sendTime = 0;
	public long recvTime = 0;
	public String origin = "";
	public String target = "";
	public String originIP = "";
	public String targetIP = "";
	/**
	 * content, unlike the other strings, starts as null. encode then writes "" for it, and
	 * formatMessage writes an empty element.
	 */
	public String content = null;
	public int size = 0;
	public String originArea = "";
	public String targetArea = "";
	public String type = "";
	public String groupid = "";
	public byte clienttype = 0;
	public byte contenttype = 0;
	public long chatid = 0;

	public ChatRecord() {
		// 3 is the im code in BaseRecord's list of record types.
		this.recordType = 3;
		this.vipFlag = 0;
	}

	@Override
	public void decode(PmlInStream _is) throws CodecException {
		// Base tags first, then the fields in the same sequence encode uses.
		super.decode(_is);
		sendTime = _is.read(TAG_SEND_TIME, sendTime);
		recvTime = _is.read(TAG_RECV_TIME, recvTime);
		origin = _is.read(TAG_ORIGIN, origin);
		target = _is.read(TAG_TARGET, target);
		originIP = _is.read(TAG_ORIGIN_IP, originIP);
		targetIP = _is.read(TAG_TARGET_IP, targetIP);
		content = _is.read(TAG_CONTENT, content);
		size = _is.read(TAG_SIZE, size);
		originArea = _is.read(TAG_ORIGIN_AREA, originArea);
		targetArea = _is.read(TAG_TARGET_AREA, targetArea);
		type = _is.read(TAG_CHAT_TYPE, type);
		groupid = _is.read(TAG_GROUPID, groupid);
		clienttype = _is.read(TAG_CLIENTTYPE, clienttype);
		contenttype = _is.read(TAG_CONTENTTYPE, contenttype);
		chatid = _is.read(TAG_CHATID, chatid);
	}

	@Override
	public void encode(PmlOutStream _os) {
		super.encode(_os);
		_os.write(TAG_SEND_TIME, sendTime);
		_os.write(TAG_RECV_TIME, recvTime);
		_os.write(TAG_ORIGIN, origin);
		_os.write(TAG_TARGET, target);
		_os.write(TAG_ORIGIN_IP, originIP);
		_os.write(TAG_TARGET_IP, targetIP);
		// If extraction or encoding throws, temp stays "" and an empty CONTENT is written. For
		// example, a null content makes the StringReader in parseXml throw a NullPointerException,
		// which is caught here.
		String temp = "";
		try {
			// Base64 output uses only letters, digits, '+', '/' and '=', so the extracted text
			// cannot add markup to the stream.
			temp = Base64.encode((parseContentOfIdeo(content)).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		_os.write(TAG_CONTENT, temp);
		_os.write(TAG_SIZE, size);
		_os.write(TAG_ORIGIN_AREA, originArea);
		_os.write(TAG_TARGET_AREA, targetArea);
		_os.write(TAG_CHAT_TYPE, type);
		_os.write(TAG_GROUPID, groupid);
		_os.write(TAG_CLIENTTYPE, clienttype);
		_os.write(TAG_CONTENTTYPE, contenttype);
		_os.write(TAG_CHATID, chatid);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(this.getClass().getName());

		super.dump(_os);

		_os.write(TAG_SEND_TIME, sendTime);
		_os.write(TAG_RECV_TIME, recvTime);
		_os.write(TAG_ORIGIN, origin);
		_os.write(TAG_TARGET, target);
		_os.write(TAG_ORIGIN_IP, originIP);
		_os.write(TAG_TARGET_IP, targetIP);
		// The dump shows content as held, not the extracted and encoded form sent by encode.
		_os.write(TAG_CONTENT, content);
		_os.write(TAG_SIZE, size);
		_os.write(TAG_ORIGIN_AREA, originArea);
		_os.write(TAG_TARGET_AREA, targetArea);
		_os.write(TAG_CHAT_TYPE, type);
		_os.write(TAG_GROUPID, groupid);
		_os.write(TAG_CLIENTTYPE, clienttype);
		_os.write(TAG_CONTENTTYPE, contenttype);
		_os.write(TAG_CHATID, chatid);

		_os.leave();
	}

	@Override
	public String formatMessage() {

		//
		// format time / date stamp
		//
		String fmtSendTime = DateTimeTools
				.getCurrentDateTime(3, sendTime);
		String fmtRecvTime = DateTimeTools
				.getCurrentDateTime(3, recvTime);

		String fmtContent = null;
		if (null != content) {
			try {
				// Here the whole raw content is encoded, with no XML extraction, which keeps any
				// markup in it out of the <content> element.
				fmtContent = Base64.encode(content.getBytes("UTF-8"));
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A null content or a failed encode falls back to "" so the element is empty rather than
		// the text "null".
		if (null == fmtContent) {
			fmtContent = "";
		}

		// chatid is passed as a string. Given as a Long, MessageFormat would format it with locale
		// grouping, for example 1234567 as "1,234,567". The order must match the template indices.
		Object[] paramArray = new String[] { String.valueOf(vipFlag), origin, target,
				fmtSendTime, fmtRecvTime, originIP, targetIP, originArea, targetArea,
				fmtContent,
				String.valueOf(size), type, groupid, String.valueOf(clienttype),
				String.valueOf(contenttype), String.valueOf(chatid) };

		String result = MessageFormat.format(RECORD_IM_TEMPLATE, paramArray);

		return result;
	}
	/**
	 * Returns "" unless the whole chain succeeds. Example:
	 * <r><g>0</g><c>&lt;imbody&gt;&lt;content&gt;hi&lt;/content&gt;&lt;/imbody&gt;</c></r> gives
	 * "hi". With g equal to "1", the c text is Base64-decoded, gunzipped and read as UTF-8 before
	 * that second parse.
	 */
	private String parseContentOfIdeo(String chatContent) {
		String  text = chatContent;
		String result = "";
		try { 
			Document doc = parseXml(text); 
			Node compressFlagNode = 	doc.selectSingleNode("/r/g");
			Node cNode = doc.selectSingleNode("/r/c");
			// Both the flag node g and the payload node c are required under root r; if either is
			// missing, the method stops with "".
			if( null == compressFlagNode || null == cNode )
				return result;
			String originText = cNode.getText();
			if( "1".equals(compressFlagNode.getText()) ){
				byte [] unzip = Compress.unGZip( mtk.util.Base64.decode( originText ) );
				// If unGZip returns null, originText keeps the Base64 text, and the second parse
				// then works on that string.
				if( unzip != null ){
					originText = new String(unzip,"UTF-8");
				}
			}
			if( null == originText )
				return result;
			Document htmlDoc = parseXml(originText);
			Node contentNode = htmlDoc.selectSingleNode("/imbody/content");
			// A well-formed inner document without /imbody/content yields "" rather than an error.
			String htmlContent = (contentNode==null) ?  "" :contentNode.getText();
			result = htmlContent;
		} catch (UnsupportedEncodingException | DocumentException e) { 
			// Parse and encoding failures are logged with code 40000, and result remains "". Other
			// runtime exceptions pass through to the caller.
			IMEnv.log(40000, "", e);
		}
		
		return result;
	}

	// parses message XML without resolving external entities or DTDs
	private static Document parseXml(String xml) throws DocumentException {
		// A new reader per call, configured before any read, so each parse runs with these
		// features set.
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// A SAXException from setFeature is rethrown as DocumentException, so callers handle a
			// single failure type.
			throw new DocumentException(e.getMessage(), e);
		}
		return reader.read(new StringReader(xml));
	}
}
