/*
 * Reply with a list of Webcc entries and a timestamp string. Decode reads the list with
 * Webcc.class for its elements, then the stamp, in the same order encode writes them.
 */
package data.userdata.msg;

import data.userdata.basic.Webcc;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetWebccInfoAck extends DataAck {
	static final byte KEY_WEBCCLIST = 5;// webcc集合
	public List<Webcc> webccList;

	static final byte KEY_STAMP = 6;// utc 时间戳
	/**
	 * A String, the same type as GetWebccInfo.stamp, with no parsing here.
	 */
	public String stamp;

	public GetWebccInfoAck() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		webccList = (List<Webcc>) _is.read(KEY_WEBCCLIST, webccList,
				Webcc.class);

		stamp = _is.read(KEY_STAMP, stamp);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_WEBCCLIST, webccList);

		_os.write(KEY_STAMP, stamp);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("webccList", webccList);

		_os.write("stamp", stamp);

		_os.leave();
	}

}
