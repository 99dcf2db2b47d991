/*
 * Reply that carries a list of RegionCtrl entries under key 5, after the DataAck fields. Decode
 * passes RegionCtrl.class so the stream builds each element, and an unchecked cast gives the
 * result its list type.
 */
package data.userdata.msg;

import data.userdata.basic.RegionCtrl;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetRegionCtrlAck extends DataAck {
	static final byte KEY_CTRLLIST = 5;// 区域控制数列表
	public List<RegionCtrl> ctrlList;

	public GetRegionCtrlAck() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		ctrlList = (List<RegionCtrl>) _is.read(KEY_CTRLLIST, ctrlList,
				RegionCtrl.class);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_CTRLLIST, ctrlList);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("ctrlList", ctrlList);

		_os.leave();
	}

}
