/*
 * Response to a chat message, sent as type 0x7d. It carries origin, target, a UTC time, the chat
 * IDs assigned by the client and by the server, and a one-byte result. decode and encode handle
 * keys 5 to 10 in the same order, and dump prints all six fields.
 */
package message;

import comm.codec.BaseMessage;

import imserver.UserManager;

import java.net.SocketAddress;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 聊天消息response
 *
 */
public class ChatAck extends BaseMessage {
    static final byte KEY_ORIGIN = 5;
    static final byte KEY_TARGET = 6;
    static final byte KEY_UTC = 7;
    static final byte KEY_CHATIDBYCLIENT = 8;
    static final byte KEY_CHATIDBYSERVER = 9;
    static final byte KEY_RESULT = 10;

	public String origin = null;
	public String target = null;
	/**
	 * The long fields start at Long.MIN_VALUE and keep it unless decoded or assigned, which tells
	 * an unset value from a real zero.
	 */
	public long utc = Long.MIN_VALUE;
	/**
	 * 消息ID由客户端生成
	 */
	public long chatIDByClient = Long.MIN_VALUE;
	/**
	 * 消息ID由服务器生成
	 */
	public long chatIDByServer = Long.MIN_VALUE;
	/**
	 * 推送结果
	 */
	public byte result = 0;

	/**
	 * 构造
	 */
    public ChatAck() {
        super((byte) 0x7d);
    }

    @Override
    public void decode(BinaryInStream _is) throws CodecException {
        // Reads back exactly what encode writes, key for key, after the base fields.
        super.decode(_is);
        origin = _is.read(KEY_ORIGIN, origin);
        target = _is.read(KEY_TARGET, target);
        utc = _is.read(KEY_UTC, utc);
        chatIDByClient = _is.read(KEY_CHATIDBYCLIENT, chatIDByClient);
        chatIDByServer = _is.read(KEY_CHATIDBYSERVER, chatIDByServer);
        result = _is.read(KEY_RESULT, result);
    }

    @Override
    public void encode(BinaryOutStream _os) {
        super.encode(_os);
        _os.write(KEY_ORIGIN, origin);
        _os.write(KEY_TARGET, target);
        _os.write(KEY_UTC, utc);
        _os.write(KEY_CHATIDBYCLIENT, chatIDByClient);
        _os.write(KEY_CHATIDBYSERVER, chatIDByServer);
        _os.write(KEY_RESULT, result);
    }

    @Override
    public void dump(Dumper _os) {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("origin", origin);
        _os.write("target", target);
        _os.write("utc", utc);
        _os.write("chatIDByClient", chatIDByClient);
        _os.write("chatIDByServer", chatIDByServer);
        _os.write("result", result);
        _os.leave();
    }

	public void execute(SocketAddress addr, UserManager userManager,
			byte isInner) {

	}

}
