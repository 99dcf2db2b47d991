/*
 * Answers a group add or remove with a boxed Long groupId under tag 5. Because it is boxed, it can
 * be null.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	添加、删除分组应答*/
public class SetUserGroupAck extends DataAck {
	/**	添加分组时返回分组id */
	public Long groupId;

	static final byte KEY_GROUPID = 5;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		groupId = _is.read(KEY_GROUPID, groupId);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_GROUPID, groupId);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("groupId", groupId);
		_os.leave();
	}

}
