/*
 * Reply to a profile request, echoing the sync type and stamp. It also carries lists of contacts,
 * user groups, group members, IM groups, IM group users, IM group user details and departments,
 * plus a notify policy byte, under keys 5, 6 and 9 to 16. Decode, encode and dump each handle the
 * base acknowledgement first, then these fields.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class UserProfileAck extends DataAck{
	/**
	 * 用户当前的联系人信息 [USERPROFILE] 
	 */

	//关键字
	static final byte KEY_SYNCTYPE  = 5;
	static final byte KEY_STAMP  = 6;
	static final byte KEY_CONTACTLIST  = 9;
	static final byte KEY_USERGROUPLIST  = 10;
	static final byte KEY_GROUPMEMLIST  = 11;
	static final byte KEY_IMGROUPLIST  = 12;
	static final byte KEY_IMGROUPUSERLIST  = 13;
	static final byte KEY_DEPTLIST  = 14;
	static final byte KEY_NOTIFYPOLICY  = 15;
	/**
	 * Key 16 is numbered after the notify policy key 15, and encode writes it last, after
	 * notifyPolicy.
	 */
	static final byte KEY_IMGROUPUSERINFOLIST = 16;


	//成员变量
	/**
	 * 同步类型  M
	 */

	public String syncType ;

	/**
	 * 时间戳 O
	 */

	public String stamp ;

	/**
	 * 常用联系人列表 M
	 */

	public java.util.List<data.userdata.basic.Contact> contactList ;

	/**
	 * 用户分组列表 M
	 */

	public java.util.List<data.userdata.basic.UserGroup> userGroupList ;

	/**
	 * 用户分组成员列表 M
	 */

	public java.util.List<data.userdata.basic.UserGroupMember> groupMemList ;

	/**
	 * IM群组列表 M
	 */

	public java.util.List<data.userdata.basic.IMGroup> imGroupList ;

	/**
	 * IM群组用户列表 M
	 */

	public java.util.List<data.userdata.basic.IMGroupUser> imGroupUserList ;

	/**
	 * IM群组用户详细信息列表  O
	 */

	public java.util.List<data.userdata.basic.User> imGroupUserInfoList ;

	/**
	 * 机构列表 M
	 */

	public java.util.List<data.userdata.basic.Dept> deptList ;

	/**
	 * 通知策略 DO
	 */

	public byte notifyPolicy ;

	public UserProfileAck(){
		// A byte field is already 0 by default, so this makes that starting value explicit; it
		// changes only when decode or a caller sets it.
		notifyPolicy = 0;		//default value
	}


	public void decode(BinaryInStream _is) throws CodecException{
		super.decode(_is);
		syncType = _is.read(KEY_SYNCTYPE, syncType);
		stamp = _is.read(KEY_STAMP, stamp);
		// Each list read is given its element class so the stream can build entries of that type,
		// and each result is cast to the typed list without a check.
		contactList = (java.util.List<data.userdata.basic.Contact>)_is.read(KEY_CONTACTLIST, contactList   ,  data.userdata.basic.Contact.class);		
		userGroupList = (java.util.List<data.userdata.basic.UserGroup>)_is.read(KEY_USERGROUPLIST, userGroupList   ,  data.userdata.basic.UserGroup.class);		
		groupMemList = (java.util.List<data.userdata.basic.UserGroupMember>)_is.read(KEY_GROUPMEMLIST, groupMemList   ,  data.userdata.basic.UserGroupMember.class);		
		imGroupList = (java.util.List<data.userdata.basic.IMGroup>)_is.read(KEY_IMGROUPLIST, imGroupList   ,  data.userdata.basic.IMGroup.class);		
		imGroupUserList = (java.util.List<data.userdata.basic.IMGroupUser>)_is.read(KEY_IMGROUPUSERLIST, imGroupUserList   ,  data.userdata.basic.IMGroupUser.class);		
		// Decode reads key 16 here, so the full decode order is keys 5, 6, 9 to 13, 16, 14 and 15.
		// Encode and dump instead put this list last.
		imGroupUserInfoList = (java.util.List<data.userdata.basic.User>)_is.read(KEY_IMGROUPUSERINFOLIST, imGroupUserInfoList  ,  data.userdata.basic.User.class);
		deptList = (java.util.List<data.userdata.basic.Dept>)_is.read(KEY_DEPTLIST, deptList   ,  data.userdata.basic.Dept.class);		
		notifyPolicy = _is.read(KEY_NOTIFYPOLICY, notifyPolicy);
	}


	public void encode(BinaryOutStream _os){
		super.encode(_os);
		_os.write(KEY_SYNCTYPE ,syncType);
		_os.write(KEY_STAMP ,stamp);
		_os.write(KEY_CONTACTLIST ,contactList );		
		_os.write(KEY_USERGROUPLIST ,userGroupList );		
		_os.write(KEY_GROUPMEMLIST ,groupMemList );		
		_os.write(KEY_IMGROUPLIST ,imGroupList );		
		_os.write(KEY_IMGROUPUSERLIST ,imGroupUserList );		
		_os.write(KEY_DEPTLIST ,deptList );		
		_os.write(KEY_NOTIFYPOLICY ,notifyPolicy);	
		// Encode writes keys 5, 6 and 9 to 15, then key 16.
		_os.write(KEY_IMGROUPUSERINFOLIST, imGroupUserInfoList);
	}


	public void dump(Dumper _os) {
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("syncType", syncType);
		_os.write("stamp", stamp);
		_os.write("contactList", contactList);
		_os.write("userGroupList", userGroupList);
		_os.write("groupMemList", groupMemList);
		_os.write("imGroupList", imGroupList);
		_os.write("imGroupUserList", imGroupUserList);
		_os.write("deptList", deptList);
		_os.write("notifyPolicy", notifyPolicy);
		// Dump lists the fields in encode order, not decode order, with the base fields before
		// them.
		_os.write("imGroupUserInfoList", imGroupUserInfoList);
		_os.leave();
	}
}
