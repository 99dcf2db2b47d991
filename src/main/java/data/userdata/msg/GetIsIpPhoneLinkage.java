/*
 * Request with no fields of its own. Encode, decode and dump only delegate to DataReq, and dump
 * wraps the parent's output in a section named after the runtime class.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetIsIpPhoneLinkage extends DataReq {

	public GetIsIpPhoneLinkage() {
	}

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
