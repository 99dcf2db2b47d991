/*
 * Turns friend-change notices on or off through the one-byte flag and sends a list of user strings
 * under tag 6. The base request fields come first in encode, decode and dump.
 */
package data.userdata.msg;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	设置好友变更接收方式*/
public class SetFriendNotify extends DataReq {
	/**	好友变更通知开启/关闭【0：关闭 1：开启】 */
	public byte flag = 0;
	/**	好友变更时的好友用户列表，用于增量拉取好友使用 */
	public List<String> friendList;

	static final byte KEY_FLAG = 5;
	static final byte KEY_FRIENDLIST = 6;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		flag = _is.read(KEY_FLAG, flag);
		// The read gives back a raw List, so the cast is unchecked and String.class alone sets the
		// element type read from the stream.
		friendList = (List) _is.read(KEY_FRIENDLIST, friendList, String.class);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_FLAG, flag);
		_os.write(KEY_FRIENDLIST, friendList);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("flag", flag);
		_os.write("friendList", friendList);
		_os.leave();
	}

}
