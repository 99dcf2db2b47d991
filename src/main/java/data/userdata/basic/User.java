/*
 * Holds a user profile of forty-four fields, a Long staffId and the rest Strings, and serializes
 * it with the binary codec. decode and encode share one field order, which follows the tag numbers
 * except that otherPhone2, tag 44, is handled right after otherPhone, tag 15. dump prints ten of
 * the fields, mostly identifiers, flags and timestamps, and leaves out names, phone numbers and
 * addresses.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class User implements BinaryCodecInterface {

    /**
     * All fields start null and nothing here sets defaults, so decode or the caller must fill
     * them.
     */
    public User(){
    }

    /**
     * 员工Id
     */
    public Long staffId;
    /**
     * 账号
     */
    public String userAccount;
    /**
     * 员工号码
     */
    public String staffNo;
    /**
     * 姓名
     */
    public String userName;
    /**
     * 姓名标识:存储中文姓名的首字拼音的首字母，全拼（小写，连续不带空格）用，隔开
     */
    public String nativeName;
    /**
     * 别名
     */
    public String nickName;
    /**
     * 拼音
     */
    public String qPinYin;
    /**
     * 性别
     */
    public String sex;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 年龄
     */
    public String age;
    /**
     * 手机号码
     */
    public String mobile;
    /**
     * 住宅电话
     */
    public String homePhone;
    /**
     * 办公电话
     */
    public String officePhone;
    /**
     * 短号
     */
    public String shortPhone;
    /**
     * 其它电话
     */
    public String otherPhone;
    /**
     * 传真
     */
    public String fax;
    /**
     * e-mail
     */
    public String email;
    /**
     * 个人主页
     */
    public String website;
    /**
     * 签名
     */
    public String underwrite;
    /**
     * 备注
     */
    public String desc;
    /**
     * 联系地址
     */
    public String addr;
    /**
     * 关联头像
     */
    public String picId;
    /**
     * 国家
     */
    public String country;
    /**
     * 省份
     */
    public String province;
    /**
     * 城市
     */
    public String city;
    /**
     * 邮编
     */
    public String zip;
    /**
     * 归属网厅号
     */
    public String ucNo;
    /**
     * IP Phone
     */
    public String voIp;
    /**
     * 是否保护
     */
    public String isSecrecy;
    /**
     * 职位
     */
    public String title;
    /**
     * 绑定号码
     */
    public String bindNo;
    /**
     * 部门ID
     */
    public String deptID;
    /**
     * 状态 1:在职 0:离职
     */
    public String state;
    /**
     * Ip Mobile
     */
    public String voipMobile;
    /**
     * IP Other
     */
    public String voipOther;
    /**
     * 部门描述(英文)
     */
    public String deptNameEn;
    /**
     * 部门描述(中文)
     */
    public String deptNameCn;
    /**
     * 座位
     */
    public String seat;
    /**
     * IP Phone
     */
    public String ipPhone;
    /**
     * 真实手机的号码
     */
    public String originMobile;
    /**
     * 员工最后下传时间，来自于数据库
     */
    public String imageSyncTime;
    /**
     * 老邮件地址
     */
    public String oldStaffAccount;
    /**
     * 最后修改时间
     */
    public String modifyTime;
    /**
     * 其他电话2
     */
    public String otherPhone2;


    /**
     * Tags run from 1 to 44 in the order the fields are declared. Staff numbers its fields of the
     * same names separately: mobile is 11 in both classes, but otherPhone2 is 30 there and 44
     * here.
     */
    final static byte KEY_STAFFID = 1;
    final static byte KEY_USERACCOUNT = 2;
    final static byte KEY_STAFFNO = 3;
    final static byte KEY_USERNAME = 4;
    final static byte KEY_NATIVENAME = 5;
    final static byte KEY_NICKNAME = 6;
    final static byte KEY_QPINYIN = 7;
    final static byte KEY_SEX = 8;
    final static byte KEY_BIRTHDAY = 9;
    final static byte KEY_AGE = 10;
    final static byte KEY_MOBILE = 11;
    final static byte KEY_HOMEPHONE = 12;
    /**
     * From here on the constants are declared static final rather than final static; in Java the
     * order of these modifiers makes no difference.
     */
    static final byte KEY_OFFICEPHONE = 13;
    static final byte KEY_SHORTPHONE = 14;
    static final byte KEY_OTHERPHONE = 15;
    static final byte KEY_FAX = 16;
    static final byte KEY_EMAIL = 17;
    static final byte KEY_WEBSITE = 18;
    static final byte KEY_UNDERWRITE = 19;
    static final byte KEY_DESC = 20;
    static final byte KEY_ADDR = 21;
    static final byte KEY_PICID = 22;
    static final byte KEY_COUNTRY = 23;
    static final byte KEY_PROVINCE = 24;
    static final byte KEY_CITY = 25;
    static final byte KEY_ZIP = 26;
    static final byte KEY_UCNO = 27;
    static final byte KEY_VOIP = 28;
    static final byte KEY_ISSECRECY = 29;
    static final byte KEY_TITLE = 30;
    static final byte KEY_BINDNO = 31;
    static final byte KEY_DEPTID = 32;
    static final byte KEY_STATE = 33;
    static final byte KEY_VOIPMOBILE = 34;
    static final byte KEY_VOIPOTHER = 35;
    static final byte KEY_DEPTNAMEEN = 36;
    static final byte KEY_DEPTNAMECN = 37;
    static final byte KEY_SEAT = 38;
    static final byte KEY_IPPHONE = 39;
    static final byte KEY_ORIGINMOBILE = 40;
    static final byte KEY_IMAGESYNCTIME = 41;
    static final byte KEY_OLDSTAFFACCOUNT = 42;
    static final byte KEY_MODIFYTIME = 43;
    /**
     * otherPhone2 has the last tag, 44, even though decode and encode handle it between otherPhone
     * and fax.
     */
    static final byte KEY_OTHERPHONE2 = 44;
    @Override
    public void decode(BinaryInStream _is) throws CodecException {
        // Each read receives the field's tag and current value, and the field's static type
        // selects the read overload: Long for staffId, String for every other field.
        staffId = _is.read(KEY_STAFFID, staffId);
        userAccount = _is.read(KEY_USERACCOUNT, userAccount);
        staffNo = _is.read(KEY_STAFFNO, staffNo);
        userName = _is.read(KEY_USERNAME, userName);
        nativeName = _is.read(KEY_NATIVENAME, nativeName);
        nickName = _is.read(KEY_NICKNAME, nickName);
        qPinYin = _is.read(KEY_QPINYIN, qPinYin);
        sex = _is.read(KEY_SEX, sex);
        birthday = _is.read(KEY_BIRTHDAY, birthday);
        age = _is.read(KEY_AGE, age);
        mobile = _is.read(KEY_MOBILE, mobile);
        homePhone = _is.read(KEY_HOMEPHONE, homePhone);
        officePhone = _is.read(KEY_OFFICEPHONE, officePhone);
        shortPhone = _is.read(KEY_SHORTPHONE, shortPhone);
        otherPhone = _is.read(KEY_OTHERPHONE, otherPhone);
        // otherPhone2 is read here, out of numeric tag order, at the same position where encode
        // writes it.
        otherPhone2 = _is.read(KEY_OTHERPHONE2, otherPhone2);
        fax = _is.read(KEY_FAX, fax);
        email = _is.read(KEY_EMAIL, email);
        website = _is.read(KEY_WEBSITE, website);
        underwrite = _is.read(KEY_UNDERWRITE, underwrite);
        desc = _is.read(KEY_DESC, desc);
        addr = _is.read(KEY_ADDR, addr);
        picId = _is.read(KEY_PICID, picId);
        country = _is.read(KEY_COUNTRY, country);
        province = _is.read(KEY_PROVINCE, province);
        city = _is.read(KEY_CITY, city);
        zip = _is.read(KEY_ZIP, zip);
        ucNo = _is.read(KEY_UCNO, ucNo);
        voIp = _is.read(KEY_VOIP, voIp);
        isSecrecy = _is.read(KEY_ISSECRECY, isSecrecy);
        title = _is.read(KEY_TITLE, title);
        bindNo = _is.read(KEY_BINDNO, bindNo);
        deptID = _is.read(KEY_DEPTID, deptID);
        state = _is.read(KEY_STATE, state);
        voipMobile = _is.read(KEY_VOIPMOBILE, voipMobile);
        voipOther = _is.read(KEY_VOIPOTHER, voipOther);
        deptNameEn = _is.read(KEY_DEPTNAMEEN, deptNameEn);
        deptNameCn = _is.read(KEY_DEPTNAMECN, deptNameCn);
        seat = _is.read(KEY_SEAT, seat);
        ipPhone = _is.read(KEY_IPPHONE, ipPhone);
        originMobile = _is.read(KEY_ORIGINMOBILE, originMobile);
        // imageSyncTime and modifyTime are plain Strings, so the codec moves them as text and no
        // time parsing happens in this class.
        imageSyncTime = _is.read(KEY_IMAGESYNCTIME, imageSyncTime);
        oldStaffAccount = _is.read(KEY_OLDSTAFFACCOUNT, oldStaffAccount);
        modifyTime = _is.read(KEY_MODIFYTIME, modifyTime);
    }

    @Override
    public void encode(BinaryOutStream _os) {
        // Writes the fields in the same sequence decode reads them. A new field should be added to
        // both methods, and to dump only if it should be logged.
        _os.write(KEY_STAFFID, staffId);
        _os.write(KEY_USERACCOUNT, userAccount);
        _os.write(KEY_STAFFNO, staffNo);
        _os.write(KEY_USERNAME, userName);
        _os.write(KEY_NATIVENAME, nativeName);
        _os.write(KEY_NICKNAME, nickName);
        _os.write(KEY_QPINYIN, qPinYin);
        _os.write(KEY_SEX, sex);
        _os.write(KEY_BIRTHDAY, birthday);
        _os.write(KEY_AGE, age);
        _os.write(KEY_MOBILE, mobile);
        _os.write(KEY_HOMEPHONE, homePhone);
        _os.write(KEY_OFFICEPHONE, officePhone);
        _os.write(KEY_SHORTPHONE, shortPhone);
        _os.write(KEY_OTHERPHONE, otherPhone);
        // Same position as in decode, between otherPhone and fax.
        _os.write(KEY_OTHERPHONE2, otherPhone2);
        _os.write(KEY_FAX, fax);
        _os.write(KEY_EMAIL, email);
        _os.write(KEY_WEBSITE, website);
        _os.write(KEY_UNDERWRITE, underwrite);
        _os.write(KEY_DESC, desc);
        _os.write(KEY_ADDR, addr);
        _os.write(KEY_PICID, picId);
        _os.write(KEY_COUNTRY, country);
        _os.write(KEY_PROVINCE, province);
        _os.write(KEY_CITY, city);
        _os.write(KEY_ZIP, zip);
        _os.write(KEY_UCNO, ucNo);
        _os.write(KEY_VOIP, voIp);
        _os.write(KEY_ISSECRECY, isSecrecy);
        _os.write(KEY_TITLE, title);
        _os.write(KEY_BINDNO, bindNo);
        _os.write(KEY_DEPTID, deptID);
        _os.write(KEY_STATE, state);
        _os.write(KEY_VOIPMOBILE, voipMobile);
        _os.write(KEY_VOIPOTHER, voipOther);
        _os.write(KEY_DEPTNAMEEN, deptNameEn);
        _os.write(KEY_DEPTNAMECN, deptNameCn);
        _os.write(KEY_SEAT, seat);
        _os.write(KEY_IPPHONE, ipPhone);
        _os.write(KEY_ORIGINMOBILE, originMobile);
        _os.write(KEY_IMAGESYNCTIME, imageSyncTime);
        _os.write(KEY_OLDSTAFFACCOUNT, oldStaffAccount);
        _os.write(KEY_MODIFYTIME, modifyTime);
    }

    @Override
    public void dump(Dumper _os) {
        // Ten of the forty-four fields are printed, and all personal contact details are left out
        // of the dump.
        _os.enter(getClass().getName());
        _os.write("staffId", staffId);
        _os.write("userAccount", userAccount);
        _os.write("staffNo", staffNo);
        _os.write("picId", picId);
        _os.write("isSecrecy", isSecrecy);
        _os.write("deptID", deptID);
        _os.write("state", state);
        // The label here is written in lower case, so a log search for the field name
        // imageSyncTime will not match this entry.
        _os.write("imagesynctime", imageSyncTime);
        _os.write("oldStaffAccount", oldStaffAccount);
        _os.write("modifyTime", modifyTime);
        _os.leave();
    }
}
