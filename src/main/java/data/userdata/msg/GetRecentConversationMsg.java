/*
 * Request for recent conversations that starts from a UTC value and is limited to a count. Both
 * numbers are written after the DataReq fields and read back in the same order.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetRecentConversationMsg extends DataReq {
	static final byte KEY_UTC = 5;// 起始utc
	/**
	 * Long.MIN_VALUE is the starting value of a new request and is sent as is unless a caller sets
	 * utc.
	 */
	public long utc = Long.MIN_VALUE;

	static final byte KEY_COUNT = 6;// 查询的个数
	/**
	 * A new request asks for 200 conversations unless the caller changes count.
	 */
	public int count = 200;

	public GetRecentConversationMsg() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		utc = _is.read(KEY_UTC, utc);

		count = _is.read(KEY_COUNT, count);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_UTC, utc);

		_os.write(KEY_COUNT, count);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("utc", utc);

		_os.write("count", count);

		_os.leave();
	}

}
