/*
 * Request message that carries an image id and a sync timestamp, both as strings. Encode writes
 * the DataReq fields first and then the two tagged fields, and decode reads them back in the same
 * order.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetImage extends DataReq {
	static final byte KEY_ID = 5;// 图片id查询条件
	public String id;

	static final byte KEY_SYNCTIME = 6;// 同步时间戳
	public String syncTime;

	public GetImage() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		id = _is.read(KEY_ID, id);

		syncTime = _is.read(KEY_SYNCTIME, syncTime);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_ID, id);

		_os.write(KEY_SYNCTIME, syncTime);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("id", id);

		_os.write("syncTime", syncTime);

		_os.leave();
	}

}
