/*
 * Group management message with code 31, carrying a group id, an operation byte and an origin
 * string under keys 5 to 7.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 群管理：<br>
 * 5 群ID String<br>
 * 6 操作 byte<br>
 * 7 起源 String<br>
 */
public class ManageGroup extends BaseMessage {
	static final byte KEY_GROUPID = 5;
	static final byte KEY_FLAG = 6;
	static final byte KEY_ORIGIN = 7;

	public String groupID = null;
	public byte flag = -128;
	public String origin = null;

	public ManageGroup() {
		super((byte) 31);
	}

	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		// flag (key 6) is read before groupID (key 5), and encode writes them in the same order,
		// so the two methods must change together.
		flag = _is.read(KEY_FLAG, flag);
		groupID = _is.read(KEY_GROUPID, groupID);
		origin = _is.read(KEY_ORIGIN, origin);
	}

	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_FLAG, flag);
		_os.write(KEY_GROUPID, groupID);
		_os.write(KEY_ORIGIN, origin);
	}

	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("flag", flag);
		_os.write("groupID", groupID);
		_os.write("origin", origin);
		_os.leave();
	}

}
