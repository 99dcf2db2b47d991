/*
 * Represents one user logout as a record: base fields plus login and logout times, account,
 * address, area, online interval, a normal-logout flag and client type. decode, encode and dump
 * handle the base fields through super first and then the same eight tags in one order.
 * formatMessage recomputes the online interval from the two timestamps before it builds one
 * XML-like logout element, so formatting changes the record as a side effect.
 */
package record;

import imserver.utils.DateTimeTools;

import java.text.MessageFormat;

import mtk.pml.CodecException;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;
import mtk.util.Dumper;

public class LogoutRecord extends BaseRecord {
    private static final String RECORD_LOGOUT_TEMPLATE = "<logout><user>{0}</user><vip>{1}</vip>" + "<logintime>{2}</logintime><ip>{3}</ip><area>{4}</area>"
            + "<interval>{5}</interval><normal>{6}</normal><clienttype>{7}</clienttype></logout>";

    public static final String TAG_LOGIN_TIME = "INTIME";
    public static final String TAG_LOGOUT_TIME = "OUTTIME";
    public static final String TAG_ACCOUNT = "ACCOUNT";
    public static final String TAG_IP = "IP";
    public static final String TAG_AREA = "AREA";
    public static final String TAG_ONLINE_INTERVAL = "INTERVAL";
    public static final String TAG_ISNORMALLOGOUT = "ISNORMALLOGOUT";
    public static final String TAG_CLIENTTYPE = "CLIENTTYPE";

    // 以下为附加数据
    public long loginTime = 0;
    public long logoutTime = 0;
    public String account = "";
    public String ip = "";
    public String area = "";
    public long onlineInterval = 0;
    public boolean isNormalLogout = true;
    public byte clienttype = 0;

    public LogoutRecord() {
        super();
        // Type 2 marks a logout record; vipFlag starts at 0 until decode or a caller sets it.
        recordType = 2;
        vipFlag = 0;
    }

    @Override
    public void decode(PmlInStream _is) throws CodecException {
        // Base fields first, as in encode, then each tag with the field's current value passed
        // alongside.
        super.decode(_is);
        loginTime = _is.read(TAG_LOGIN_TIME, loginTime);
        logoutTime = _is.read(TAG_LOGOUT_TIME, logoutTime);
        account = _is.read(TAG_ACCOUNT, account);
        ip = _is.read(TAG_IP, ip);
        area = _is.read(TAG_AREA, area);
        onlineInterval = _is.read(TAG_ONLINE_INTERVAL, onlineInterval);
        isNormalLogout = _is.read(TAG_ISNORMALLOGOUT, isNormalLogout);
        clienttype = _is.read(TAG_CLIENTTYPE, clienttype);
    }

    @Override
    public void encode(PmlOutStream _os) {
        super.encode(_os);
        _os.write(TAG_LOGIN_TIME, loginTime);
        _os.write(TAG_LOGOUT_TIME, logoutTime);
        _os.write(TAG_ACCOUNT, account);
        _os.write(TAG_IP, ip);
        _os.write(TAG_AREA, area);
        _os.write(TAG_ONLINE_INTERVAL, onlineInterval);
        _os.write(TAG_ISNORMALLOGOUT, isNormalLogout);
        _os.write(TAG_CLIENTTYPE, clienttype);
    }

    @Override
    public void dump(Dumper _os) {
        // The base fields dumped by super nest between enter and leave under this class name.
        _os.enter(this.getClass().getName());
        super.dump(_os);
        _os.write(TAG_LOGIN_TIME, loginTime);
        _os.write(TAG_LOGOUT_TIME, logoutTime);
        _os.write(TAG_ACCOUNT, account);
        _os.write(TAG_IP, ip);
        _os.write(TAG_AREA, area);
        _os.write(TAG_ONLINE_INTERVAL, onlineInterval);
        _os.write(TAG_ISNORMALLOGOUT, isNormalLogout);
        _os.write(TAG_CLIENTTYPE, clienttype);
        _os.leave();
    }

    /**
     * 格式化登出消息
     */
    @Override
    public String formatMessage() {

        // 计算时间差（秒）
        onlineInterval = (logoutTime - loginTime) / 1000;

        // The step above overwrites any decoded INTERVAL with the millisecond difference divided
        // by 1000 and truncated, so login 1000 and logout 91500 give 90. That value stays in the
        // field for any later encode. Only the logout time is formatted here.
        String fmtLogoutTime = DateTimeTools.getCurrentDateTime(3, logoutTime);

        // All arguments are strings, so MessageFormat adds no digit grouping, and isNormalLogout
        // becomes "true" or "false". Slot {2} takes fmtLogoutTime and slot {5} takes the interval
        // just computed.
        Object[] paramArray = new String[] { account, String.valueOf(vipFlag), fmtLogoutTime, ip, area, String.valueOf(onlineInterval), String.valueOf(isNormalLogout),
                String.valueOf(clienttype) };
        String result = MessageFormat.format(RECORD_LOGOUT_TEMPLATE, paramArray);
        return result;
    }
}
