/*
 * Holds a staff directory entry, a Long staffID plus twenty-nine String fields, and serializes it
 * with the binary codec. decode and encode visit the fields in the same order, tag 1 for staffID
 * through tag 30 for otherPhone2. dump is narrower than the codec: it prints only six fields, the
 * two identifiers, the staff number, the secrecy flag, the picture id and the modification time.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Staff implements BinaryCodecInterface {

    /**
     * The empty constructor leaves every field null; decode or a caller fills them in.
     */
    public Staff(){
    }

    /**
     * 员工主键
     */
    public Long staffID;
    /**
     * 员工账号
     */
    public String userAccount;
    /**
     * 员工姓名
     */
    public String name;
    /**
     * 姓名标识:存储中文姓名的首字拼音的首字母，全拼（小写，连续不带空格）用，隔开
     */
    public String nativeName;
    /**
     * 拼音【QuanPin 和 SearchPinyinFirstLetter】
     */
    public String pinYin;
    /**
     * 员工号码
     */
    public String staffNo;
    /**
     * 性别
     */
    public String sex;
    /**
     * 所属部门ID
     */
    public String department;
    /**
     * 办公电话
     */
    public String officePhone;
    /**
     * 短号
     */
    public String shortPhone;
    /**
     * 手机号码
     */
    public String mobile;
    /**
     * 传真
     */
    public String fax;
    /**
     * 其它电话
     */
    public String otherPhone;
    /**
     * 座位
     */
    public String seat;
    /**
     * 地址
     */
    public String addr;
    /**
     * e-mail
     */
    public String email;
    /**
     * 绑定号码
     **/
    public String bindNo;
    /**
     * 是否保密 1:保密 0:否 （若为保密，在呼叫转移界面绑定时，通讯录中除员工为静待中的资源，其余资源均显示为专属类型，联系人列为员工工号）
     **/
    public String isSecrecy;
    /**
     * IP Phone
     */
    public String voip;
    /**
     * IP Mobile
     */
    public String voipMobile;
    /**
     * IP Other
     */
    public String voipOther;
    /**
     * 部门(英文)
     */
    public String deptNameEn;
    /**
     * 部门(中文)
     */
    public String deptNameCn;
    /**
     * 职位
     */
    public String title;
    /**
     * 邮编
     */
    public String zip;
    /**
     * 关联头像
     */
    public String picId;
    /**
     * 是否下传签名
     */
    public String underwrite;
    /**
     * 住宅电话
     */
    public String homePhone;
    /**
     * 最后修改时间
     */
    public String modifyTime;
    /**
     * 其他电话2
     */
    public String otherPhone2;

    /**
     * Tags follow the order in which the fields are declared, from 1 to 30. A new field needs an
     * unused tag plus matching lines in both decode and encode, and in dump only if it should
     * appear in logs.
     */
    final static byte KEY_STAFFID = 1;
    final static byte KEY_USERACCOUNT = 2;
    final static byte KEY_NAME = 3;
    final static byte KEY_NATIVENAME = 4;
    final static byte KEY_PINYIN = 5;
    final static byte KEY_STAFFNO = 6;
    final static byte KEY_SEX = 7;
    final static byte KEY_DEPARTMENT = 8;
    final static byte KEY_OFFICEPHONE = 9;
    final static byte KEY_SHORTPHONE = 10;
    final static byte KEY_MOBILE = 11;
    final static byte KEY_FAX = 12;
    final static byte KEY_OTHERPHONE = 13;
    final static byte KEY_SEAT = 14;
    final static byte KEY_ADDR = 15;
    final static byte KEY_EMAIL = 16;
    final static byte KEY_BINDNO = 17;
    final static byte KEY_ISSECRECY = 18;
    final static byte KEY_VOIP = 19;
    final static byte KEY_VOIPMOBILE = 20;
    final static byte KEY_VOIPOTHER = 21;
    final static byte KEY_DEPTNAMEEN = 22;
    final static byte KEY_DEPTNAMECN = 23;
    final static byte KEY_TITLE = 24;
    final static byte KEY_ZIP = 25;
    final static byte KEY_PICID = 26;
    final static byte KEY_UNDERWRITE = 27;
    final static byte KEY_HOMEPHONE = 28;
    final static byte KEY_MODIFYTIME = 29;
    /**
     * otherPhone2 is the last declared field and takes the highest tag, 30. This numbering is
     * separate from User's, where a field of the same name has tag 44.
     */
    final static byte KEY_OTHERPHONE2 = 30;

    @Override
    public void decode(BinaryInStream _is) throws CodecException {

        // Each line passes the field's tag together with its current value, and the field's static
        // type picks the read overload: Long for staffID, String for all the others.
        staffID = _is.read(KEY_STAFFID, staffID);
        userAccount = _is.read(KEY_USERACCOUNT, userAccount);
        name = _is.read(KEY_NAME, name);
        nativeName = _is.read(KEY_NATIVENAME, nativeName);
        pinYin = _is.read(KEY_PINYIN, pinYin);
        staffNo = _is.read(KEY_STAFFNO, staffNo);
        sex = _is.read(KEY_SEX, sex);
        department = _is.read(KEY_DEPARTMENT, department);
        officePhone = _is.read(KEY_OFFICEPHONE, officePhone);
        shortPhone = _is.read(KEY_SHORTPHONE, shortPhone);
        mobile = _is.read(KEY_MOBILE, mobile);
        fax = _is.read(KEY_FAX, fax);
        otherPhone = _is.read(KEY_OTHERPHONE, otherPhone);
        seat = _is.read(KEY_SEAT, seat);
        addr = _is.read(KEY_ADDR, addr);
        email = _is.read(KEY_EMAIL, email);
        bindNo = _is.read(KEY_BINDNO, bindNo);
        isSecrecy = _is.read(KEY_ISSECRECY, isSecrecy);
        voip = _is.read(KEY_VOIP, voip);
        voipMobile = _is.read(KEY_VOIPMOBILE, voipMobile);
        voipOther = _is.read(KEY_VOIPOTHER, voipOther);
        deptNameEn = _is.read(KEY_DEPTNAMEEN, deptNameEn);
        deptNameCn = _is.read(KEY_DEPTNAMECN, deptNameCn);
        title = _is.read(KEY_TITLE, title);
        zip = _is.read(KEY_ZIP, zip);
        picId = _is.read(KEY_PICID, picId);
        underwrite = _is.read(KEY_UNDERWRITE, underwrite);
        homePhone = _is.read(KEY_HOMEPHONE, homePhone);
        modifyTime = _is.read(KEY_MODIFYTIME, modifyTime);
        otherPhone2 = _is.read(KEY_OTHERPHONE2, otherPhone2);
    }

    @Override
    public void encode(BinaryOutStream _os) {
        // Writes the fields in exactly the sequence decode reads them, tag 1 through 30. Keeping
        // the two lists parallel makes it easy to check that no field is missing from either one.
        _os.write(KEY_STAFFID, staffID);
        _os.write(KEY_USERACCOUNT, userAccount);
        _os.write(KEY_NAME, name);
        _os.write(KEY_NATIVENAME, nativeName);
        _os.write(KEY_PINYIN, pinYin);
        _os.write(KEY_STAFFNO, staffNo);
        _os.write(KEY_SEX, sex);
        _os.write(KEY_DEPARTMENT, department);
        _os.write(KEY_OFFICEPHONE, officePhone);
        _os.write(KEY_SHORTPHONE, shortPhone);
        _os.write(KEY_MOBILE, mobile);
        _os.write(KEY_FAX, fax);
        _os.write(KEY_OTHERPHONE, otherPhone);
        _os.write(KEY_SEAT, seat);
        _os.write(KEY_ADDR, addr);
        _os.write(KEY_EMAIL, email);
        _os.write(KEY_BINDNO, bindNo);
        _os.write(KEY_ISSECRECY, isSecrecy);
        _os.write(KEY_VOIP, voip);
        _os.write(KEY_VOIPMOBILE, voipMobile);
        _os.write(KEY_VOIPOTHER, voipOther);
        _os.write(KEY_DEPTNAMEEN, deptNameEn);
        _os.write(KEY_DEPTNAMECN, deptNameCn);
        _os.write(KEY_TITLE, title);
        _os.write(KEY_ZIP, zip);
        _os.write(KEY_PICID, picId);
        _os.write(KEY_UNDERWRITE, underwrite);
        _os.write(KEY_HOMEPHONE, homePhone);
        _os.write(KEY_MODIFYTIME, modifyTime);
        _os.write(KEY_OTHERPHONE2, otherPhone2);
    }

    @Override
    public void dump(Dumper _os) {
        // Only six of the thirty fields appear here, so names, phone numbers, addresses and email
        // never reach the dump output. A field added to this list will show in every dump and in
        // any text built from it.
        _os.enter(getClass().getName());
        _os.write("staffID", staffID);
        _os.write("userAccount", userAccount);
        _os.write("staffNo", staffNo);
        _os.write("isSecrecy", isSecrecy);
        _os.write("picId", picId);
        _os.write("modifyTime", modifyTime);
        _os.leave();
    }
}
