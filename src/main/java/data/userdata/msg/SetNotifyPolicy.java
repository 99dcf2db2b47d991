/*
 * Sets the message alert policy as one byte under tag 5. The byte starts at 0, so an unset request
 * encodes 0.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	设置消息接收策略【离线、在线】*/
public class SetNotifyPolicy extends DataReq {
	/**	消息接收策略【0：接收消息提醒、1：不接收消息提醒】*/
	public byte notifyPolicy = 0;	

	static final byte KEY_NOTIFYPOLICY = 5;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		// The current value, 0 on a new object, is passed to read along with the tag.
		notifyPolicy = _is.read(KEY_NOTIFYPOLICY, notifyPolicy);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_NOTIFYPOLICY, notifyPolicy);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("notifyPolicy", notifyPolicy);
		_os.leave();
	}

}
