/*
 * Answers a group reordering with no fields of its own. Each override only wraps the base answer's
 * decode, encode or dump.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	好友分组排序应答*/
public class SetUserGroupIndexAck extends DataAck {

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.leave();
	}

}
