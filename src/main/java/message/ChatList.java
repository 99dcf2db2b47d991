/*
 * Response holding a user's unread chat list, sent as type 0x7c. It carries the user, a collection
 * of Chat entries, a total count, minimum and maximum IDs, and an isAt short. encode and decode
 * handle keys 5 to 10 in the same order.
 */
package message;

import comm.codec.BaseMessage;

import java.util.Collection;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * C客户端请求自己的未读消息列表的response
 *
 */
public class ChatList extends BaseMessage {
    static final byte KEY_USER = 5;
    /**
     * The chat collection travels under this key despite its name.
     */
    static final byte KEY_STATELIST = 6;
    static final byte KEY_TOTAL = 7;
    static final byte KEY_MINID = 8;
    static final byte KEY_MAXID = 9;
    static final byte KEY_ISAT = 10;
    
	
	public String user;
	public Collection<Chat> chatList;
	public int total;
	public long minid;
	public long maxid;
	/**
	 * isAt is a short, and decode's default starts at 0.
	 */
	public short isAt = 0;

	/**
	 * 构造
	 */
    public ChatList() {
        super((byte) 0x7c);
    }

    @Override
    public void encode(BinaryOutStream _os) {
        super.encode(_os);
        _os.write(KEY_USER, user);
        _os.write(KEY_STATELIST, chatList);
        _os.write(KEY_TOTAL, total);
        _os.write(KEY_MINID, minid);
        _os.write(KEY_MAXID, maxid);
        _os.write(KEY_ISAT, isAt);
    }

    @Override
    public void decode(BinaryInStream _is) throws CodecException {
        super.decode(_is);
        user = _is.read(KEY_USER, user);
        // Passing Chat.class tells the stream which type to build for each list entry.
        chatList = _is.read(KEY_STATELIST, chatList, Chat.class);
        total = _is.read(KEY_TOTAL, total);
        minid = _is.read(KEY_MINID, minid);
        maxid = _is.read(KEY_MAXID, maxid);
        isAt = _is.read(KEY_ISAT, isAt);
    }

    @Override
    public void dump(Dumper _os) {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("user", user);
        _os.write("chatList", chatList);
        _os.write("total", total);
        _os.write("minid", minid);
        _os.write("maxid", maxid);
        _os.write("isAt", isAt);
        _os.leave();
    }
}
