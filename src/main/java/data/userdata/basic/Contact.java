/*
 * Holds a contact card with 26 fields, each encoded under its own byte key from 1 to 26. The
 * fields cover identity, personal and company details, several phone numbers, an address, state, a
 * destination group id, a staff id, a nested User and a friend-notify byte. encode and decode
 * cover every field in key order. dump prints only seven of them.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Contact implements BinaryCodecInterface {
    static final byte KEY_ID = 1;
    static final byte KEY_NAME = 2;
    static final byte KEY_NICKNAME = 3;
    static final byte KEY_FOREIGNNAME = 4;
    static final byte KEY_BIRTHDAY = 5;
    static final byte KEY_SEX = 6;
    static final byte KEY_CORPNAME = 7;
    static final byte KEY_DEPTNAME = 8;
    static final byte KEY_TITLE = 9;
    static final byte KEY_MOBILE = 10;
    static final byte KEY_OFFICEPHONE = 11;
    static final byte KEY_HOMEPHONE = 12;
    static final byte KEY_EMAIL = 13;
    static final byte KEY_FAX = 14;
    static final byte KEY_WEBSITE = 15;
    static final byte KEY_IMNO = 16;
    static final byte KEY_ADDR = 17;
    static final byte KEY_ZIP = 18;
    static final byte KEY_DES = 19;
    static final byte KEY_STATE = 20;
    static final byte KEY_DESTGROUPID = 21;
    static final byte KEY_STAFFID = 22;
    static final byte KEY_USER = 23;
    static final byte KEY_FRIENDNOTIFY = 24;
    /**
     * otherPhone and otherPhone2 take the last keys, 25 and 26, after friendNotify. New fields
     * continue from 27, so no existing key number is reused.
     */
    static final byte KEY_OTHERPHONE = 25;
    static final byte KEY_OTHERPHONE2 = 26;
    
    public Long id;
    public String name;
    public String nickName;
    public String foreignName;
    public String birthday;
    public String sex;
    public String corpName;
    public String deptName;
    public String title;
    public String mobile;
    public String officePhone;
    public String homePhone;
    public String email;
    public String fax;
    public String website;
    public String imNo;
    public String addr;
    public String zip;
    public String des;
    public String state;
    /**
     * destGroupId and staffId are boxed Longs like id, so each can hold null.
     */
    public Long destGroupId;
    public Long staffId;
    /**
     * A nested User record that is read and written as one keyed field.
     */
    public User user;
    /**
     * A primitive byte that starts at 0, so it never holds null, unlike the text fields.
     */
    public byte friendNotify = 0;
    public String otherPhone;
    public String otherPhone2;

	@Override
	public void decode(BinaryInStream is) throws CodecException {
		 id = is.read(KEY_ID, id);
		 name = is.read(KEY_NAME, name);
		 nickName = is.read(KEY_NICKNAME, nickName);
		 foreignName = is.read(KEY_FOREIGNNAME, foreignName);
		 birthday = is.read(KEY_BIRTHDAY, birthday);
		 sex = is.read(KEY_SEX, sex);
		 corpName = is.read(KEY_CORPNAME, corpName);
		 deptName = is.read(KEY_DEPTNAME, deptName);
		 title = is.read(KEY_TITLE, title);
		 mobile = is.read(KEY_MOBILE, mobile);
		 officePhone = is.read(KEY_OFFICEPHONE, officePhone);
		 homePhone = is.read(KEY_HOMEPHONE, homePhone);
		 email = is.read(KEY_EMAIL, email);
		 fax = is.read(KEY_FAX, fax);
		 website = is.read(KEY_WEBSITE, website);
		 imNo = is.read(KEY_IMNO, imNo);
		 addr = is.read(KEY_ADDR, addr);
		 zip = is.read(KEY_ZIP, zip);
		 des = is.read(KEY_DES, des);
		 state = is.read(KEY_STATE, state);
		 destGroupId = is.read(KEY_DESTGROUPID, destGroupId);
		 staffId = is.read(KEY_STAFFID, staffId);
		 // Passes User.class for the nested record, and the result replaces the current user
		 // field.
		 user = is.read(KEY_USER, user, User.class);
		 friendNotify = is.read(KEY_FRIENDNOTIFY, friendNotify);
		 otherPhone = is.read(KEY_OTHERPHONE, otherPhone);
		 otherPhone2 = is.read(KEY_OTHERPHONE2, otherPhone2);
	}

	@Override
	public void encode(BinaryOutStream os) {
		os.write(KEY_ID, id);
		os.write(KEY_NAME, name);
		os.write(KEY_NICKNAME, nickName);
		os.write(KEY_FOREIGNNAME, foreignName);
		os.write(KEY_BIRTHDAY, birthday);
		os.write(KEY_SEX, sex);
		os.write(KEY_CORPNAME, corpName);
		os.write(KEY_DEPTNAME, deptName);
		os.write(KEY_TITLE, title);
		os.write(KEY_MOBILE, mobile);
		os.write(KEY_OFFICEPHONE, officePhone);
		os.write(KEY_HOMEPHONE, homePhone);
		os.write(KEY_EMAIL, email);
		os.write(KEY_FAX, fax);
		os.write(KEY_WEBSITE, website);
		os.write(KEY_IMNO, imNo);
		os.write(KEY_ADDR, addr);
		os.write(KEY_ZIP, zip);
		os.write(KEY_DES, des);
		os.write(KEY_STATE, state);
		os.write(KEY_DESTGROUPID, destGroupId);
		os.write(KEY_STAFFID, staffId);
		os.write(KEY_USER, user);
		os.write(KEY_FRIENDNOTIFY, friendNotify);
		os.write(KEY_OTHERPHONE, otherPhone);
		os.write(KEY_OTHERPHONE2, otherPhone2);
	}

	@Override
	public void dump(Dumper d) {
		// Only id, name, state, destGroupId, staffId, user and friendNotify are dumped, and the
		// first four use upper-case labels. The phone, email, address and other text fields appear
		// only in the encoded form.
		d.enter(getClass().getName());
        d.write("ID", id);
        d.write("NAME",name);
        d.write("STATE",state);
        d.write("DESTGROUPID",destGroupId);
        d.write("staffId", staffId);
        d.write("user", user);
        d.write("friendNotify", friendNotify);
        d.leave();
	}
}
