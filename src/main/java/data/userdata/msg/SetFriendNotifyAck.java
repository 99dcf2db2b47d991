/*
 * Answers the notify setting with a list of strings under tag 5, after the base answer fields. The
 * same unchecked raw-List cast as the request is used on decode.
 */
package data.userdata.msg;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	设置好友变更接收方式时返回的好友信息*/
public class SetFriendNotifyAck extends DataAck {
	/**	好友信息列表 */
	public List<String> friendList;

	static final byte KEY_FRIENDLIST = 5;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		// String.class tells the stream what each list element is; the cast to List is not checked
		// at runtime.
		friendList = (List) _is.read(KEY_FRIENDLIST, friendList, String.class);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_FRIENDLIST, friendList);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("friendList", friendList);
		_os.leave();
	}

}
