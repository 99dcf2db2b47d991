/*
 * Reply to GetRecentConversationMsg made of a list of RecentConversationInfo entries plus a UTC
 * value. Decode reads the list by key with the element class, so each entry is created and filled
 * through its own decode. Encode writes the list, and each entry serializes through its own
 * encode. The nested entry numbers its keys 1 to 10, separately from the outer message's keys 5
 * and 6.
 */
package data.userdata.msg;

import java.util.List;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetRecentConversationMsgAck extends DataAck {
	public static final byte KEY_RECORDLIST = 5;// 会话列表
	/**
	 * Starts null until decode or a caller assigns it, so readers of a fresh reply must handle
	 * null.
	 */
	public List<RecentConversationInfo> list = null;

	public static final byte KEY_UTC = 6;// 起始utc
	public long utc = Long.MIN_VALUE;

	public GetRecentConversationMsgAck() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		// The cast is unchecked, so the element type is only correct if
		// RecentConversationInfo.class is passed here.
		list = (List<RecentConversationInfo>) _is.read(KEY_RECORDLIST, list, RecentConversationInfo.class);

		utc = _is.read(KEY_UTC, utc);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_RECORDLIST, list);

		_os.write(KEY_UTC, utc);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("list", list);

		_os.write("utc", utc);

		_os.leave();
	}

	/**
	 * One conversation entry. It implements BinaryCodecInterface directly instead of extending
	 * DataAck, so it has no parent fields and its keys start at 1.
	 */
	public static class RecentConversationInfo implements BinaryCodecInterface {
		public RecentConversationInfo() {
			super();
		}

		static final byte KEY_TYPE = 1;// 对话对象类型
		/**
		 * -128 is Byte.MIN_VALUE and is the starting type of a new entry. The code field below
		 * uses the same starting value.
		 */
		public byte type = -128;

		static final byte KEY_ID = 2;// 对话对象id
		public String id = null;

		static final byte KEY_ACCOUNT = 3;// 对话对象账号
		public String account = null;

		static final byte KEY_NAME = 4;// 对话对象名称
		public String name = null;

		static final byte KEY_NATIVENAME = 5;// 对话会话昵称（单聊是两人的，群聊是群名称）
		public String nativeName = null;

		static final byte KEY_HEADIMAGEID = 6;// 对话对象头像
		public String headImageId = null;

		static final byte KEY_CONTENT = 7;// 会话内容
		/**
		 * Raw bytes of the conversation content, written and read as a byte array under key 7.
		 */
		public byte[] content = null;

		static final byte KEY_UTC = 8;//  时间戳
		public long utc = Long.MIN_VALUE;

		static final byte KEY_CODE = 9;// 保留字段
		public byte code  = -128;

		static final byte KEY_IFREAD = 10;// 是否可读
		/**
		 * A new entry starts with ifRead set to 0.
		 */
		public byte ifRead = 0;

		@Override
		public void encode(BinaryOutStream _os) {

			_os.write(KEY_TYPE, type);

			_os.write(KEY_ID, id);

			_os.write(KEY_ACCOUNT, account);

			_os.write(KEY_NAME, name);

			_os.write(KEY_NATIVENAME, nativeName);

			_os.write(KEY_HEADIMAGEID, headImageId);

			_os.write(KEY_CONTENT, content);

			_os.write(KEY_UTC, utc);

			_os.write(KEY_CODE, code);

			_os.write(KEY_IFREAD, ifRead);
		}

		@Override
		public void decode(BinaryInStream _is) throws CodecException {

			type = _is.read(KEY_TYPE, type);

			id = _is.read(KEY_ID, id);

			account = _is.read(KEY_ACCOUNT, account);

			name = _is.read(KEY_NAME, name);

			nativeName = _is.read(KEY_NATIVENAME, nativeName);

			headImageId = _is.read(KEY_HEADIMAGEID, headImageId);

			content = _is.read(KEY_CONTENT, content);

			utc = _is.read(KEY_UTC, utc);

			code = _is.read(KEY_CODE, code);

			// Fields are read in the same key order, 1 to 10, that encode writes them.
			ifRead = _is.read(KEY_IFREAD, ifRead);
		}

		@Override
		public void dump(Dumper _os) {
			_os.enter(getClass().getName());

			_os.write("type", type);

			_os.write("id", id);

			_os.write("account", account);

			_os.write("name", name);
			
			_os.write("nativeName", nativeName);

			_os.write("headImageId", headImageId);
			
			_os.write("utc", utc);

			_os.write("code", code);
			
			_os.write("ifRead", ifRead);

			_os.leave();
		}

	}

}
