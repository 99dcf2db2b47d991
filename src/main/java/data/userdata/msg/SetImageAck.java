/*
 * Answers an avatar change with the last update time under tag 5. The time is carried as a String,
 * so no date parsing happens in this class.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	设置个性头像应答*/
public class SetImageAck extends DataAck {
	/**	个性头像最后更新时间 */
	public String modifyTime;

	static final byte KEY_MODIFYTIME = 5;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		modifyTime = _is.read(KEY_MODIFYTIME, modifyTime);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_MODIFYTIME, modifyTime);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("modifyTime", modifyTime);
		_os.leave();
	}

}
