/*
 * Represents one user login as a record: the base record fields plus login time, account, address,
 * area, client version, client type and description. decode, encode and dump each handle the base
 * fields first through super and then the same seven tags in the same order, so a record written
 * by encode can be rebuilt by decode. formatMessage turns the fields into one XML-like login
 * element for output.
 */
package record;

import imserver.utils.DateTimeTools;

import java.text.MessageFormat;

import mtk.pml.CodecException;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;
import mtk.util.Dumper;

public class LoginRecord extends BaseRecord {
    private static final String RECORD_LOGIN_TEMPLATE = "<login><user>{0}</user><vip>{1}</vip>" + "<logintime>{2}</logintime><ip>{3}</ip><area>{4}</area>"
            + "<version>{5}</version><clienttype>{6}</clienttype><clientdes>{7}</clientdes></login>";

    public static final String TAG_LOGIN_TIME = "INTIME";
    public static final String TAG_ACCOUNT = "ACCOUNT";
    public static final String TAG_IP = "IP";
    public static final String TAG_AREA = "AREA";
    public static final String TAG_VERSION = "VERSION";
    public static final String TAG_CLIENTTYPE = "CLIENTTYPE";
    public static final String TAG_CLIENTDES = "CLIENTDES";

    // 以下为附加数据
    public long loginTime = 0;
    public String account = "";
    public String ip = "";
    public String area = "";
    public String version = "";
    public byte clienttype = 0;
    public String clientdes = "";

    public LoginRecord() {
        super();
        // Type 1 marks a login record; the other record classes here use 2, 4, 5 and 12.
        recordType = 1;
        vipFlag = 0;
    }

    @Override
    public void decode(PmlInStream _is) throws CodecException {
        // Base fields come first, as in encode; each read passes the field's current value along
        // with its tag.
        super.decode(_is);
        loginTime = _is.read(TAG_LOGIN_TIME, loginTime);
        account = _is.read(TAG_ACCOUNT, account);
        ip = _is.read(TAG_IP, ip);
        area = _is.read(TAG_AREA, area);
        version = _is.read(TAG_VERSION, version);
        clienttype = _is.read(TAG_CLIENTTYPE, clienttype);
        clientdes = _is.read(TAG_CLIENTDES, clientdes);
    }

    @Override
    public void encode(PmlOutStream _os) {
        super.encode(_os);
        _os.write(TAG_LOGIN_TIME, loginTime);
        _os.write(TAG_ACCOUNT, account);
        _os.write(TAG_IP, ip);
        _os.write(TAG_AREA, area);
        _os.write(TAG_VERSION, version);
        _os.write(TAG_CLIENTTYPE, clienttype);
        _os.write(TAG_CLIENTDES, clientdes);
    }

    @Override
    public void dump(Dumper _os) {
        // enter and leave bracket the output, so the base fields dumped by super nest under this
        // class name.
        _os.enter(this.getClass().getName());
        super.dump(_os);
        _os.write(TAG_LOGIN_TIME, loginTime);
        _os.write(TAG_ACCOUNT, account);
        _os.write(TAG_IP, ip);
        _os.write(TAG_AREA, area);
        _os.write(TAG_VERSION, version);
        _os.write(TAG_CLIENTTYPE, clienttype);
        _os.write(TAG_CLIENTDES, clientdes);
        _os.leave();
    }

    /**
     * 格式化登陆消息
     */
    @Override
    public String formatMessage() {
        String fmtLoginTime = DateTimeTools.getCurrentDateTime(3, loginTime);
        // Every argument is already a String, so MessageFormat inserts it verbatim and applies no
        // number formatting. Free text goes through escapeXml, and the order follows placeholders
        // {0} to {7}: account lands in user and vipFlag in vip.
        Object[] paramArray = new String[] { escapeXml(account), String.valueOf(vipFlag), fmtLoginTime, escapeXml(ip), escapeXml(area), escapeXml(version),
                String.valueOf(clienttype), escapeXml(clientdes) };
        String result = MessageFormat.format(RECORD_LOGIN_TEMPLATE, paramArray);
        return result;
    }
}
