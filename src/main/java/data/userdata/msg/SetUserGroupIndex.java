/*
 * Sends a new order for the user groups as a list of Long ids under tag 5. The list order is the
 * order sent.
 */
package data.userdata.msg;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	好友分组排序*/
public class SetUserGroupIndex extends DataReq {
	/**	好友分组排序列表 */
	public List<Long> listIndex;

	static final byte KEY_INDEX = 5;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		// The raw List cast is unchecked; Long.class sets the element type read from the stream.
		listIndex = (List) _is.read(KEY_INDEX, listIndex, Long.class);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_INDEX, listIndex);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		// The dump label is "indexList" while the field is listIndex, so search dumps by the
		// label.
		_os.write("indexList", listIndex);
		_os.leave();
	}

}
