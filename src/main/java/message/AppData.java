/*
 * Carries a user, an app ID and a data string as message type 0x27. decode and encode handle the
 * base fields and then keys 5, 6 and 7 in the same order. dump logs only user and appID.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * APP自定义数据传输request
 *
 */
public class AppData extends BaseMessage {
    /**
     * Wire keys shared by decode and encode; changing one changes the message format.
     */
    static final byte KEY_USER = 5;
    static final byte KEY_APPID = 6;
    static final byte KEY_DATA = 7;
	public String user = null;
	public String appID = null;
	public String data = null;

	/**
	 * 构造
	 */
    public AppData() {
        super((byte) 0x27);
    }

    @Override
    public void decode(BinaryInStream _is) throws CodecException {
        super.decode(_is);
        user = _is.read(KEY_USER, user);
        appID = _is.read(KEY_APPID, appID);
        data = _is.read(KEY_DATA, data);
    }

    @Override
    public void encode(BinaryOutStream _os) {
        super.encode(_os);
        _os.write(KEY_USER, user);
        _os.write(KEY_APPID, appID);
        _os.write(KEY_DATA, data);
    }

    @Override
    public void dump(Dumper _os) {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("user", user);
		_os.write("appID", appID);
        _os.leave();
    }
}
