/*
 * Message with code byte 0x72 that carries one Chat plus a map from recipient to a notice value,
 * and delivers it to the recipients on this server. For inner traffic only, execute stores a
 * recent conversation when the sender is local, then for each local recipient copies the chat,
 * runs the copy and logs a ChatRecord through writeRecord. containsLocalUser and containsBetaUser
 * test the sender and the map keys against IMEnv and BetaServerConfigCache. chat must be set
 * before any of these methods is called.
 */
package message;

import com.alibaba.fastjson.annotation.JSONField;

import comm.codec.BaseMessage;

import data.cache.BetaServerConfigCache;
import data.impl.StringTool;
import data.userdata.process.DataConvert;

import imserver.IMEnv;
import imserver.UserManager;
import imserver.roaming.RecentConversationManager;

import java.net.SocketAddress;
import java.util.Map;
import java.util.Set;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

import record.ChatRecord;

import redis.bean.RecentConversationEntity;
import redis.bean.RecentConversationEntityForRedis;

public class GroupChat extends BaseMessage {

	static final byte KEY_USERLIST = 0x05;
	static final byte KEY_CHAT = 0x06;

	/**
	 * Keys are recipient accounts; execute copies each value into that recipient's isNeedNotice on
	 * the copied Chat.
	 */
	public Map<String, String> userlist = null;

	/**
	 * fastjson serializes this field under the name groupchat instead of chat.
	 */
	@JSONField(name = "groupchat")
	public Chat chat = null;

	public GroupChat() {
		super((byte)0x72);
	}

	/**
	 * Checks the sender first, then returns on the first local map key; with a null or empty map,
	 * the sender alone decides the result.
	 */
	public boolean containsLocalUser() {
		if (IMEnv.isLocalUser(chat.origin)) {
			return true;
		}
		if (null != userlist && !userlist.isEmpty()) {
			for (String user : userlist.keySet()) {
				if (IMEnv.isLocalUser(user)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean containsBetaUser() {
		if (BetaServerConfigCache.instance().isBetaServerUser(chat.origin)) {
			return true;
		}
		if (null != userlist && !userlist.isEmpty()) {
			for (String user : userlist.keySet()) {
				if (BetaServerConfigCache.instance().isBetaServerUser(user)) {
					return true;
				}
			}
		}
		return false;
	}

	public void execute(SocketAddress addr, UserManager userManager, byte isInner) {
		// Only an isInner value of 1 has any effect; any other value makes execute return without
		// doing anything.
		if (isInner == 1) {
			if (IMEnv.isLocalUser(chat.origin)) {
				// 转换为最近会话
				RecentConversationEntity entity = DataConvert.convertToRC(chat, true);
				if (entity != null) {
					RecentConversationManager.getInstance()
							.put(new RecentConversationEntityForRedis(entity, false));
				}
			}
			if (null != userlist && !userlist.isEmpty()) {
				Set<Map.Entry<String, String>> targetSet = userlist.entrySet();
				for (Map.Entry<String, String> entry : targetSet) {
					if (IMEnv.isLocalUser(entry.getKey())) {
						// Each recipient gets a new Chat built from the shared one, so assigning
						// target and isNeedNotice here leaves chat itself unchanged.
						Chat newchat = new Chat(chat);
						newchat.target = entry.getKey();
						newchat.isNeedNotice = entry.getValue();
						// The copy runs as inner traffic with the last flag set to false, and its
						// record is written only after that call returns.
						newchat.execute(addr, userManager, (byte) 1, false);
						this.writeRecord(userManager, newchat);
					}
				}
			}
		}
	}

	private void writeRecord(UserManager userManager, Chat chat) {
		this.writeRecord(userManager, chat, "groupChat");
	}

	/**
	 * Builds a ChatRecord from the chat and passes it to IMEnv.writeLogRecord; the target IP and
	 * area are left empty, and recvTime is the time of logging.
	 */
	private void writeRecord(UserManager userManager, Chat chat, String type) {
		ChatRecord record1 = new ChatRecord();
		record1.origin = chat.origin;
		record1.target = chat.target;
		record1.originIP = chat.originIp;
		record1.targetIP = "";
		// A null originArea, or one that StringTool.isNumeric rejects, is logged as "0755".
		if (chat.originArea != null && StringTool.isNumeric(chat.originArea)) {
			record1.originArea = chat.originArea;
		} else {
			record1.originArea = "0755";
		}
		record1.targetArea = "";
		record1.sendTime = chat.sendTime;
		record1.recvTime = System.currentTimeMillis();
		record1.content = chat.content;
		// Counts the UTF-16 chars of content, not bytes, and needs content to be non-null.
		record1.size = chat.content.length();
		record1.type = type;
		record1.groupid = chat.groupID;
		record1.clienttype = chat.originClienttype;
		record1.contenttype = chat.contentTypeForMobile;
		record1.chatid = chat.chatID;

		// vipFlag is parsed as a signed byte: "1" gives 1, while "200", non-numeric text or null
		// throw NumberFormatException and leave 0.
		byte b = 0;
		try {
			b = Byte.parseByte(chat.vipFlag);
		} catch (NumberFormatException e) {
			// ignore exception
		}
		record1.vipFlag = b;

		IMEnv.writeLogRecord(record1);
	}

	public void encode(final BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USERLIST, userlist);
		_os.write(KEY_CHAT, chat);
	}

	/**
	 * The map is read with String keys and String values, and chat is decoded as a nested Chat.
	 */
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		userlist = _is.read(KEY_USERLIST, userlist, String.class, String.class);
		chat = _is.read(KEY_CHAT, chat, Chat.class);
	}

	public void dump(final Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("userlist", userlist);
		_os.write("chat", chat);
		_os.leave();
	}
}
