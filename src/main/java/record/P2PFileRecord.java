/*
 * Represents one file transfer between two users: sender and receiver accounts, their addresses
 * and areas, start time, interval, file name, type and size, and client type. decode, encode and
 * dump handle the base fields through super and then the same twelve tags in one order.
 * formatMessage takes the extension from the file name rather than from the filetype field, caps
 * the lengths of extension and name, Base64-encodes the UTF-8 name, and fills a thirteen-slot
 * XML-like p2pfile element. Truncating the name writes back into the filename field, so formatting
 * a record can change it.
 */
package record;

import mtk.util.Base64;

import imserver.utils.DateTimeTools;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import mtk.pml.CodecException;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;
import mtk.util.Dumper;

/**
 * 用户之间文件传送记录
 */
public class P2PFileRecord extends BaseRecord {

    private static final String RECORD_P2PFILE_TEMPLATE = "<p2pfile><vip>{0}</vip><origin>{1}</origin>" + "<target>{2}</target><sendtime>{3}</sendtime>"
            + "<originip>{4}</originip><targetip>{5}</targetip>" + "<originarea>{6}</originarea><targetarea>{7}</targetarea>"
            + "<interval>{8}</interval><filename>{9}</filename>" + "<fileext>{10}</fileext><filesize>{11}</filesize><clienttype>{12}</clienttype></p2pfile>";

    public static final String TAG_START_TIME = "STARTTIME";
    public static final String TAG_TIME_INTERVAL = "INTERVAL";
    public static final String TAG_ORIGIN = "ORIGIN";
    public static final String TAG_TARGET = "TARGET";
    public static final String TAG_ORIGIN_IP = "ORIGINIP";
    public static final String TAG_TARGET_IP = "TARGETIP";
    public static final String TAG_FILENAME = "FILENAME";
    public static final String TAG_FILETYPE = "FILETYPE";
    public static final String TAG_SIZE = "SIZE";
    public static final String TAG_ORIGIN_AREA = "ORIGINAREA";
    public static final String TAG_TARGET_AREA = "TARGETAREA";
    public static final String TAG_CLIENTTYPE = "CLIENTTYPE";

    /**
     * Caps applied in formatMessage, counted in chars, not bytes.
     */
    private static final int MAX_FILENAME_LENGTH = 100;
    private static final int MAX_FILETYPE_LENGTH = 20;

    public long startTime = 0;
    public long endTime = 0;
    public long interval = 0;
    public String origin = "";
    public String target = "";
    public String originIP = "";
    public String targetIP = "";
    public String filename = null;
    public String filetype = null;
    public long size = 0;
    public String originArea = "";
    public String targetArea = "";
    public byte clienttype = 0;

    public P2PFileRecord() {
        super();
        // Type 4 marks a file-transfer record.
        recordType = 4;
        vipFlag = 0;
    }

    @Override
    public void decode(PmlInStream _is) throws CodecException {
        // Base fields first, then the tags in the order encode writes them.
        super.decode(_is);
        startTime = _is.read(TAG_START_TIME, startTime);
        interval = _is.read(TAG_TIME_INTERVAL, interval);
        origin = _is.read(TAG_ORIGIN, origin);
        target = _is.read(TAG_TARGET, target);
        originIP = _is.read(TAG_ORIGIN_IP, originIP);
        targetIP = _is.read(TAG_TARGET_IP, targetIP);
        filename = _is.read(TAG_FILENAME, filename);
        filetype = _is.read(TAG_FILETYPE, filetype);
        size = _is.read(TAG_SIZE, size);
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
        _os.write(TAG_FILENAME, filename);
        _os.write(TAG_FILETYPE, filetype);
        _os.write(TAG_SIZE, size);
        _os.write(TAG_ORIGIN_AREA, originArea);
        _os.write(TAG_TARGET_AREA, targetArea);
        _os.write(TAG_CLIENTTYPE, clienttype);
    }

    @Override
    public void dump(Dumper _os) {
        // enter and leave wrap the output so the base fields from super nest under this class
        // name.
        _os.enter(this.getClass().getName());
        super.dump(_os);
        _os.write(TAG_START_TIME, startTime);
        _os.write(TAG_TIME_INTERVAL, interval);
        _os.write(TAG_ORIGIN, origin);
        _os.write(TAG_TARGET, target);
        _os.write(TAG_ORIGIN_IP, originIP);
        _os.write(TAG_TARGET_IP, targetIP);
        _os.write(TAG_FILENAME, filename);
        _os.write(TAG_FILETYPE, filetype);
        _os.write(TAG_SIZE, size);
        _os.write(TAG_ORIGIN_AREA, originArea);
        _os.write(TAG_TARGET_AREA, targetArea);
        _os.write(TAG_CLIENTTYPE, clienttype);
        _os.leave();
    }

    /**
     * 格式化p2p文件消息
     */
    @Override
    public String formatMessage() {

        String fmtStartTime = DateTimeTools.getCurrentDateTime(3, startTime);
        // This local hides the filetype field, so the message's extension always comes from
        // filename. It stays empty when filename is null or has no usable dot.
        String filetype = "";
        String fmtFilename = null;

        if (null != filename) {

            int index = filename.lastIndexOf('.');

            // The test needs a dot that is neither first nor last: "notes.txt" yields "txt", while
            // ".profile" (index 0) and "draft." keep an empty extension.
            if (index > 0 && index != filename.length() - 1) {

                // The last dot is not trailing, so the final split element is the text after it:
                // "a.b.tar.gz" gives "gz".
                String[] filenameSplit = filename.split("[.]");
                filetype = filenameSplit[filenameSplit.length - 1];

                // Char count equals UTF-8 byte count only when every char is ASCII; "文档" has 2
                // chars but 6 bytes, so it would be dropped.
                try {

                    // 扩展名含非ASCII字符时丢弃
                    if (filetype.length() != filetype.getBytes("UTF-8").length) {

                        filetype = "";
                    }
                }
                catch (UnsupportedEncodingException e) {

                    // Every Java platform must support UTF-8, so this branch is not expected. If
                    // it ran, the extension would stay unchecked.
                    e.printStackTrace();
                }
            }

            // 如果文件类型字符数超过限制，则截断
            if (filetype.length() > MAX_FILETYPE_LENGTH) {
                // Keeps MAX_FILETYPE_LENGTH - 1 chars, so a 25-char extension becomes 19 chars.
                filetype = filetype.substring(0, MAX_FILETYPE_LENGTH - 1);
            }

            // 如果文件名字符数超过限制，则截断
            if (filename.length() > MAX_FILENAME_LENGTH) {
                // A longer name keeps its first 99 chars, and the result is stored back in the
                // field, so a later encode or dump sees the shortened name.
                filename = filename.substring(0, MAX_FILENAME_LENGTH - 1);
            }

            try {
                // The name enters the message only as Base64 of its UTF-8 bytes, not as raw text.
                fmtFilename = Base64.encode(filename.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException e) {

                e.printStackTrace();

            }
            catch (Exception e) {

                // Any failure here leaves fmtFilename null, and the check below turns that into an
                // empty element.
                e.printStackTrace();
            }
        }

        if (null == fmtFilename) {
            // A null filename or a failed encoding both end as an empty filename element.
            fmtFilename = "";
        }
        // Every argument is a String, so MessageFormat inserts it verbatim with no number
        // formatting. The order follows placeholders {0} to {12}, with vipFlag first and
        // clienttype last.
        Object[] paramArray = new String[] { String.valueOf(vipFlag), escapeXml(origin), escapeXml(target), fmtStartTime, escapeXml(originIP), escapeXml(targetIP),
                escapeXml(originArea), escapeXml(targetArea), String.valueOf(interval),
                fmtFilename, escapeXml(filetype), String.valueOf(size), String.valueOf(clienttype) };
        String result = MessageFormat.format(RECORD_P2PFILE_TEMPLATE, paramArray);
        return result;
    }
}
