/*
 * Holds a hotline check-in: account, check-in time, group id, nickname and client type. decode and
 * encode move these fields through PML streams after BaseRecord's part, in one tag order they must
 * share, and dump mirrors that order. formatMessage fills a hotlinecheckin XML template. The
 * constructor sets recordType 13 and vipFlag 0, which places these records in
 * CommonRecordOperator's common queue.
 */
package record;

import imserver.utils.DateTimeTools;

import java.text.MessageFormat;

import mtk.pml.CodecException;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;
import mtk.util.Dumper;

/**
 * 热线签入记录
 */
public class HotlineCheckInRecord
  extends BaseRecord
{
  private static final String RECORD_HELPCHECKIN_TEMPLATE =
      "<hotlinecheckin>" +
      "<account>{0}</account>" +
      "<checkintime>{1}</checkintime>" +
      "<hotlinegroupid>{2}</hotlinegroupid>" +
      "<nickname>{3}</nickname>" +
      "<clienttype>{4}</clienttype>" +
      "</hotlinecheckin>";
  public static final String TAG_ACCOUNT = "ACCOUNT";
  public static final String TAG_CHECKINTIME = "CHECKINTIME";
  public static final String TAG_HOTLINEGROUPID = "HOTLINEGROUPID";
  public static final String TAG_NICKNAME = "NICKNAME";
  public static final String TAG_CLIENTTYPE = "CLIENTTYPE";

  public String account = "";
  public long checkinTime = 0;
  public long hotlinegroupId = 0;
  public String nickname = "";
  public byte clienttype = 0;

  public HotlineCheckInRecord() {
    super();
    recordType = 13;
    vipFlag = 0;
  }

  public void decode(PmlInStream _is) throws CodecException {
    super.decode(_is);
    // The reads follow the same tag order as encode; each read receives the field's current value
    // with its tag.
    account = _is.read(TAG_ACCOUNT, account);
    checkinTime = _is.read(TAG_CHECKINTIME, checkinTime);
    hotlinegroupId = _is.read(TAG_HOTLINEGROUPID, hotlinegroupId);
    nickname = _is.read(TAG_NICKNAME, nickname);
    clienttype = _is.read(TAG_CLIENTTYPE, clienttype);
  }

  public void encode(PmlOutStream _os) {
    super.encode(_os);
    _os.write(TAG_ACCOUNT, account);
    _os.write(TAG_CHECKINTIME, checkinTime);
    _os.write(TAG_HOTLINEGROUPID, hotlinegroupId);
    _os.write(TAG_NICKNAME, nickname);
    _os.write(TAG_CLIENTTYPE, clienttype);
  }

  public void dump(Dumper _os) {
    // BaseRecord fields are dumped first, inside the section named after this class.
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write(TAG_ACCOUNT, account);
    _os.write(TAG_CHECKINTIME, checkinTime);
    _os.write(TAG_HOTLINEGROUPID, hotlinegroupId);
    _os.write(TAG_NICKNAME, nickname);
    _os.write(TAG_CLIENTTYPE, clienttype);
    _os.leave();
  }

  @Override
  public String formatMessage() {
    String fmtCheckinTime = DateTimeTools.getCurrentDateTime(3,
        checkinTime);
    // The arguments follow placeholders {0} to {4}. The group id is stringified first, so 1234567
    // prints as "1234567" rather than with MessageFormat's grouping; the check-in time goes
    // through DateTimeTools style 3.
    Object[] paramArray = new String[] { account, fmtCheckinTime,
        String.valueOf(hotlinegroupId), nickname, String.valueOf(clienttype) };
    String result = MessageFormat.format(RECORD_HELPCHECKIN_TEMPLATE,
        paramArray);
    return result;
  }

}
