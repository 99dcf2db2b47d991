/*
 * Answers a friend change with one boxed Long, sfId, under tag 5, which can hold null. Decode,
 * encode and dump each handle the base answer fields before it.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	好友拉取序号应答*/
public class SetFriendAck extends DataAck {
	/**	好友拉取操作序号 */
	public Long sfId;

	static final byte KEY_SFID = 5;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		sfId = _is.read(KEY_SFID, sfId);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_SFID, sfId);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("sfId", sfId);
		_os.leave();
	}

}
