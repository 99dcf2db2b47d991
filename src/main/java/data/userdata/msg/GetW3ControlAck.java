/*
 * Reply that carries a list of W3ControlInfo entries under key 5, after the DataAck fields. Decode
 * passes W3ControlInfo.class so the stream builds each element, and an unchecked cast types the
 * list.
 */
package data.userdata.msg;

import data.userdata.basic.W3ControlInfo;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetW3ControlAck extends DataAck {
	static final byte KEY_W3CONTROLINFOLIST = 5;// W3控制列表
	public List<W3ControlInfo> w3ControlInfoList;

	public GetW3ControlAck() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		w3ControlInfoList = (List<W3ControlInfo>) _is.read(
				KEY_W3CONTROLINFOLIST, w3ControlInfoList, W3ControlInfo.class);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_W3CONTROLINFOLIST, w3ControlInfoList);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("w3ControlInfoList", w3ControlInfoList);

		_os.leave();
	}

}
