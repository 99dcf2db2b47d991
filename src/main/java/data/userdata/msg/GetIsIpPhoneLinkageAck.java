/*
 * Reply that returns the IP phone linkage setting as one string under key 5, after the DataAck
 * fields.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetIsIpPhoneLinkageAck extends DataAck {
	static final byte KEY_ISIPPHONELINKAGE = 5;// 是否IP电话联动
	/**
	 * Held as a String, not a boolean, so the wire value reaches callers without any parsing here.
	 */
	public String isIpPhoneLinkage;

	public GetIsIpPhoneLinkageAck() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		isIpPhoneLinkage = _is.read(KEY_ISIPPHONELINKAGE, isIpPhoneLinkage);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_ISIPPHONELINKAGE, isIpPhoneLinkage);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("isIpPhoneLinkage", isIpPhoneLinkage);

		_os.leave();
	}

}
