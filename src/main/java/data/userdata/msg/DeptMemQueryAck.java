/*
 * Reply to a department member query. It echoes the department ID, sync type and stamp under keys
 * 5 to 7 and adds a user list under key 8, all after the superclass's fields. Dump prints the same
 * four values.
 */
package data.userdata.msg;

import data.userdata.basic.User;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class DeptMemQueryAck extends DataAck {
	
	static final byte KEY_DEPTID = 5;
	static final byte KEY_SYNCTYPE = 6;
	static final byte KEY_STAMP = 7;
	static final byte KEY_USERLIST = 8;
	
	/** 部门ID*/
	public Long deptID;
	
	/** 同步类型*/
	public String syncType;
	
	/** 时间戳*/
	public String stamp;
	
	/** 用户列表*/
	public List<User> userList;

	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		deptID = _is.read(KEY_DEPTID,deptID);
		syncType = _is.read(KEY_SYNCTYPE,syncType);
		stamp = _is.read(KEY_STAMP,stamp);
		// User.class is passed as the element type for the list read, and the returned object is
		// cast unchecked to List<User>.
		userList = (List<User>)_is.read(KEY_USERLIST,userList,User.class);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_DEPTID,deptID);
		_os.write(KEY_SYNCTYPE,syncType);
		_os.write(KEY_STAMP,stamp);
		_os.write(KEY_USERLIST,userList);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("deptID",deptID);
		_os.write("syncType",syncType);
		_os.write("stamp",stamp);
		_os.write("userList",userList);
		_os.leave();
	}
}
