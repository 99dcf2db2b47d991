/*
 * Reports that a chat could not be delivered, as message type 0x3d. decode and encode handle keys
 * 5 to 12 in the same order. It can be built from a Chat, which turns the notice back toward that
 * chat's sender. execute delivers it by forwarding through UserManager, or else directly to the
 * target's session.
 */
package message;

import comm.codec.BaseMessage;

import imserver.UserManager;
import imserver.UserSession;

import java.net.SocketAddress;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 聊天消息不可达通知request
 *
 */
public class ChatUndeliverNotify extends BaseMessage {
    static final byte KEY_ORIGIN = 5;
    static final byte KEY_TARGET = 6;
    static final byte KEY_FLAG = 7;
    static final byte KEY_CONTENTTYPE = 8;
    static final byte KEY_CONTENT = 9;
    static final byte KEY_GROUPID = 10;
    static final byte KEY_ORIGINNAME = 11;
    static final byte KEY_UNDELIVERTYPE = 12;
	
	public String origin = null;
	public String target = null;
	public byte flag = Byte.MIN_VALUE;
	public byte contentType = Byte.MIN_VALUE;
	public String content = null;
	public String groupID = null;
	public String originName = null;
	public byte undeliverType = Byte.MIN_VALUE;
	
	/**
	 * 构造
	 */
	public ChatUndeliverNotify() {
		super((byte) 0x3d);
	}
	
	/**
	 * Swaps origin and target so the notice goes to the original sender. undeliverType is not
	 * copied and stays Byte.MIN_VALUE until set.
	 */
	public ChatUndeliverNotify(Chat chat){
	    super((byte)0x3d);
	    this.origin = chat.target;
	    this.target = chat.origin;
	    this.flag = chat.flag;
	    this.contentType = chat.contentType;
	    this.content = chat.content;
	    this.groupID = chat.groupID;
	    this.originName = chat.originName;
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		origin = _is.read(KEY_ORIGIN, origin);
        target = _is.read(KEY_TARGET, target);
        flag = _is.read(KEY_FLAG, flag);
        contentType = _is.read(KEY_CONTENTTYPE, contentType);
        content = _is.read(KEY_CONTENT, content);
        groupID = _is.read(KEY_GROUPID, groupID);
        originName = _is.read(KEY_ORIGINNAME, originName);
        undeliverType = _is.read(KEY_UNDELIVERTYPE, undeliverType);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_ORIGIN, origin);
        _os.write(KEY_TARGET, target);
        _os.write(KEY_FLAG, flag);
        _os.write(KEY_CONTENTTYPE, contentType);
        _os.write(KEY_CONTENT, content);
        _os.write(KEY_GROUPID, groupID);
        _os.write(KEY_ORIGINNAME, originName);
        _os.write(KEY_UNDELIVERTYPE, undeliverType);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		 _os.write("origin", origin);
	        _os.write("target", target);
	        _os.write("flag", flag);
	        _os.write("contentType", contentType);
	        _os.write("content", content);
	        _os.write("groupID", groupID);
	        _os.write("originName", originName);
	        _os.write("undeliverType", undeliverType);
		_os.leave();
	}

	public void execute(SocketAddress addr, UserManager userManager, byte isInner) {
	    // If forwardMsg returns true, nothing more is done here.
	    if(userManager.forwardMsg(addr, this.target, this, (byte)1)){
	        return;
	    }
	    // Otherwise falls back to the target's session for client type 0. If there is no such
	    // session, the notice is not sent.
	    UserSession session = userManager.getUserSessionByClientType(this.target, (byte) 0);
        if (session != null) {
            session.sendMessage(this,true);
        }
	}

}
