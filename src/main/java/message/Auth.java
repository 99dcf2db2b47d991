/*
 * Carries a user, a token, an IP address and a port as message type 0x28. decode and encode handle
 * keys 5 to 8 in the same order.
 */
package message;

import comm.codec.BaseMessage;

import data.impl.StringTool;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 用户身份验证request
 *
 */
public class Auth extends BaseMessage {
    static final byte KEY_USER = 5;
    static final byte KEY_TOKEN = 6;
    static final byte KEY_IP = 7;
    static final byte KEY_PORT = 8;

	public String user = null;
	public String token = null;
	public String ip = null;
	/**
	 * Stays Integer.MIN_VALUE until decoded or set, marking a port that was never given.
	 */
	public int port = Integer.MIN_VALUE;

	/**
	 * 构造
	 */
    public Auth() {
        super((byte) 0x28);
    }

    @Override
    public void decode(BinaryInStream _is) throws CodecException {
        super.decode(_is);
        user = _is.read(KEY_USER, user);
        token = _is.read(KEY_TOKEN, token);
        ip = _is.read(KEY_IP, ip);
        port = _is.read(KEY_PORT, port);
    }

    @Override
    public void encode(BinaryOutStream _os) {
        super.encode(_os);
        _os.write(KEY_USER, user);
        _os.write(KEY_TOKEN, token);
        _os.write(KEY_IP, ip);
        _os.write(KEY_PORT, port);
    }

    @Override
    public void dump(Dumper _os) {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("user", user);
        // The token goes through StringTool.replace before reaching the dump, rather than being
        // written as received.
        _os.write("token", StringTool.replace(token));
        _os.write("ip", ip);
        _os.write("port", port);
        _os.leave();
    }
}
