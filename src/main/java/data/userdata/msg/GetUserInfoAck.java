/*
 * Reply that holds a single User object under key 5. Decode passes User.class so the nested object
 * is built from the stream, and dump nests the user's output inside this message's section.
 */
package data.userdata.msg;

import data.userdata.basic.User;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetUserInfoAck extends DataAck {
	static final byte KEY_USER = 5;// 用户
	public User user;

	public GetUserInfoAck() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		user = _is.read(KEY_USER, user, User.class);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_USER, user);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("user", user);

		_os.leave();
	}

}
