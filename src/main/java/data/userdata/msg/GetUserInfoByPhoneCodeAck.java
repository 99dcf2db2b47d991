/*
 * Reply that returns the matched users as a list under key 5. Decode passes User.class for the
 * elements and casts the untyped result; encode and dump write the list after the DataAck fields.
 */
package data.userdata.msg;

import data.userdata.basic.User;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetUserInfoByPhoneCodeAck extends DataAck {
	static final byte KEY_USERLIST = 5;// 用户列表
	public List<User> userList;

	public GetUserInfoByPhoneCodeAck() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		userList = (List<User>) _is.read(KEY_USERLIST, userList, User.class);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_USERLIST, userList);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("userList", userList);

		_os.leave();
	}

}
