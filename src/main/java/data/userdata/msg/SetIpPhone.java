/*
 * Binds an IP phone number, sent as a String under tag 5 after the base request fields. Encode and
 * decode use the field itself; only dump changes how it is shown.
 */
package data.userdata.msg;

import data.impl.StringTool;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	设置绑定IP电话*/
public class SetIpPhone extends DataReq {
	/**	IP电话 */
	public String ipPhone;

	static final byte KEY_IPPHONE = 5;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		ipPhone = _is.read(KEY_IPPHONE, ipPhone);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_IPPHONE, ipPhone);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
        // The dump prints whatever StringTool.replace returns for ipPhone, not the raw field, so
        // logged text can differ from the encoded value.
        _os.write("ipPhone", StringTool.replace(ipPhone));
		_os.leave();
	}

}
