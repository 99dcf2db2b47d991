/*
 * Carries the fields of an answered hotline help request. It converts them to and from PML
 * streams, writes them to a debug dump, and builds a hotline XML element in formatMessage. decode,
 * encode and dump handle BaseRecord's part first, then the seven fields in one shared tag order,
 * which must stay aligned between decode and encode. The constructor sets recordType 10 and
 * vipFlag 0, so CommonRecordOperator routes these records to its common queue.
 */
package record;

import imserver.utils.DateTimeTools;

import java.text.MessageFormat;

import mtk.pml.CodecException;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;
import mtk.util.Dumper;

/**
 * Record of an answered hotline help request.
 */
public class HelpRecord
  extends BaseRecord
{
  private static final String RECORD_HELP_TEMPLATE =
      "<hotline>"
      + "<reqname>{0}</reqname>"
      + "<reqaccount>{1}</reqaccount>"
      + "<reqtime>{2}</reqtime>"
      + "<queuetime>{3}</queuetime>"
      + "<replytime>{4}</replytime>"
      + "<helper>{5}</helper>"
      + "<clienttype>{6}</clienttype>"
      + "</hotline>";

  public static final String TAG_REQNAME = "REQNAME";
  public static final String TAG_REQACCOUNT = "REQACCOUNT";
  public static final String TAG_REQTIME = "REQTIME";
  public static final String TAG_QUEUETIME = "QUEUETIME";
  public static final String TAG_REPLYTIME = "REPLYTIME";
  public static final String TAG_HELPER = "HELPER";
  public static final String TAG_CLIENTTYPE = "CLIENTTYPE";

  public String reqname = "";
  public String reqaccount = "";
  public long reqtime = 0 ;
  public long queuetime = 0;
  public long replytime = 0;
  /**
   * formatMessage escapes this helper name with escapeXml, the same way it escapes reqname and
   * reqaccount.
   */
  public String helper = "";
  public byte clienttype = 0;

  public HelpRecord()
  {
    super();
    recordType = 10;
    vipFlag = 0;
  }

  public void decode(PmlInStream _is)
      throws CodecException
  {
    super.decode(_is);
    // Each read receives the field's current value with its tag; the order mirrors encode.
    reqname = _is.read( TAG_REQNAME , reqname );
    reqaccount = _is.read( TAG_REQACCOUNT , reqaccount );
    reqtime = _is.read(TAG_REQTIME , reqtime );
    queuetime =  _is.read( TAG_QUEUETIME , queuetime ) ;
    replytime = _is.read(TAG_REPLYTIME , replytime );
    helper = _is.read( TAG_HELPER , helper );
    clienttype = _is.read( TAG_CLIENTTYPE , clienttype );
  }

  public void encode(PmlOutStream _os)
  {
    super.encode(_os);
    _os.write( TAG_REQNAME , reqname );
    _os.write( TAG_REQACCOUNT , reqaccount );
    _os.write( TAG_REQTIME , reqtime );
    _os.write( TAG_QUEUETIME , queuetime );
    _os.write( TAG_REPLYTIME , replytime );
    _os.write( TAG_HELPER , helper );
    _os.write( TAG_CLIENTTYPE , clienttype );
  }

  public void dump(Dumper _os)
  {
    // BaseRecord fields are dumped inside the class-named section, ahead of this record's fields.
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write( TAG_REQNAME , reqname );
    _os.write( TAG_REQACCOUNT , reqaccount );
    _os.write( TAG_REQTIME , reqtime );
    _os.write( TAG_QUEUETIME , queuetime );
    _os.write( TAG_REPLYTIME , replytime );
    _os.write( TAG_HELPER , helper );
    _os.write( TAG_CLIENTTYPE , clienttype );
    _os.leave();
  }

  @Override
  public String formatMessage() {
	String fmtReqtime = DateTimeTools.getCurrentDateTime(3, reqtime);
	String fmtReplytime = DateTimeTools.getCurrentDateTime(3, replytime);
	// The array order matches placeholders {0} to {6}. Longs are converted with String.valueOf
	// first, so a queuetime of 2500 prints as "2500" with no locale grouping; the two times use
	// DateTimeTools style 3.
	Object[] paramArray = new String[] { escapeXml(reqname), escapeXml(reqaccount),
			fmtReqtime, String.valueOf(queuetime), fmtReplytime,
			escapeXml(helper), String.valueOf(clienttype)};
	String result = MessageFormat.format(RECORD_HELP_TEMPLATE,
			paramArray);
	return result;
  }

}
