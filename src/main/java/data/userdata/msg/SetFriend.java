/*
 * Sends a request to add or remove one friend. Encode writes the base request fields and then
 * opType and friend, and decode reads them back in that same order. Dump prints them nested under
 * the class name.
 */
package data.userdata.msg;

import data.userdata.basic.Friend;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	添加/删除好友*/
public class SetFriend extends DataReq {
	/**	0：添加好友，1：删除好友 */
	public byte opType;
	/**	添加好友请求的好友填写动态、静态信息，删除好友请求的填写好友的账号信息 */
	public Friend friend;	

	static final byte KEY_OPTYPE = 5;
	static final byte KEY_FRIEND = 6;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		opType = _is.read(KEY_OPTYPE, opType);
		// Friend.class tells the stream which type to build for the nested record under tag 6.
		friend = _is.read(KEY_FRIEND, friend, Friend.class);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_OPTYPE, opType);
		_os.write(KEY_FRIEND, friend);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("opType", opType);
		_os.write("friend", friend);
		_os.leave();
	}

}
