/*
 * Lists, for one user, the names whose states should be resynchronised. encode writes the base
 * fields, then the user under 0x05 and the targets under 0x06. decode reads them back in the same
 * order, even though encode is declared first.
 */
package message;

import comm.codec.BaseMessage;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 用户断线后重新登录服务器后，客户端发送用户好友状态列表到<br>
 * 服务器请求重新更新好友在线状态列表。
 */
public final class UserStateList extends BaseMessage {
	static final byte KEY_USER = 0x05;

	static final byte KEY_TARGETS = 0x06;

	// 用户自己
	public String user = null;
	// 自己需要同步的好友状态列表
	public List<String> targets = null;

	public UserStateList() {
		super((byte) 110);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_TARGETS, targets);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		// String.class names the element type, and the result is cast unchecked to List<String>.
		targets = (List<String>) _is.read(KEY_TARGETS, targets, String.class);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("targets", targets);
		_os.leave();
	}
}
