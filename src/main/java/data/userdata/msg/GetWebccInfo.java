/*
 * Request for Webcc entries that carries one timestamp string under key 5, written after the
 * DataReq fields.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetWebccInfo extends DataReq {
	static final byte KEY_STAMP = 5;// 时间戳
	/**
	 * Kept as a String and passed to the stream without conversion.
	 */
	public String stamp;

	public GetWebccInfo() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		stamp = _is.read(KEY_STAMP, stamp);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_STAMP, stamp);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("stamp", stamp);

		_os.leave();
	}

}
