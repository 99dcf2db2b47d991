/*
 * Reply that carries the list of SoftCoArea entries under key 5, after the DataAck fields. Decode
 * passes SoftCoArea.class so the stream builds each element, and an unchecked cast gives the
 * result its list type.
 */
package data.userdata.msg;

import data.userdata.basic.SoftCoArea;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetSoftCoAreaAck extends DataAck {
	static final byte KEY_SOFTCOAREALIST = 5;// 装机区域列表
	public List<SoftCoArea> softCoAreaList;

	public GetSoftCoAreaAck() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		softCoAreaList = (List<SoftCoArea>) _is.read(KEY_SOFTCOAREALIST,
				softCoAreaList, SoftCoArea.class);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_SOFTCOAREALIST, softCoAreaList);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("softCoAreaList", softCoAreaList);

		_os.leave();
	}

}
