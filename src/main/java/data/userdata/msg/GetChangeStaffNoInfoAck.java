/*
 * Reply holding a user list under key 5, coded after the superclass's fields. Decode passes
 * User.class as the element type and casts the result unchecked, and dump prints the list.
 */
package data.userdata.msg;

import data.userdata.basic.User;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * GetChangeStaffNoInfoAck协议
  */

public class GetChangeStaffNoInfoAck extends DataAck {

	/**
	 * Static but not final, like the request's keys, so a reassignment would change the tag for
	 * all instances.
	 */
	static byte KEY_USERLIST = 5;

	/** 获取的用户列表 */
	public List<User> userList;

	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		userList = (List<User>) _is.read(KEY_USERLIST, userList,User.class);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USERLIST, userList);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os) {

		_os.enter(getClass().getName());
		super.dump(_os);

		_os.write("userList", userList);
		_os.leave();
	}

}
