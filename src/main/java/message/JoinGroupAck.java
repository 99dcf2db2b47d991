/*
 * Carries the reply to a group join as a tagged binary message. After the BaseMessage part, decode
 * reads and encode writes nine fields under tags 5 to 13, and dump prints them in the same order.
 * Each field travels only by its tag, so decode and encode must keep the same tag-to-field
 * pairing.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class JoinGroupAck extends BaseMessage {
	
	/**
	 * These are the tag bytes for the fields. decode and encode repeat the same numbers as
	 * literals, so renumbering a tag means editing it there too.
	 */
	static final byte KEY_ORIGIN = 5;
	static final byte KEY_TARGET = 6;
	// 组编号
	static final byte KEY_GROUPID = 7;
	// 组名
	static final byte KEY_NAME = 8;
	// 组标识
	static final byte KEY_FLAG = 9;
	/**
	 * The result field starts at Byte.MIN_VALUE, which is -128. Since only 0 counts as success, an
	 * object whose result is never set reads as a failure.
	 */
	static final byte KEY_RESULT = 10;
	static final byte KEY_DESC = 11;
	// 操作者名字
	static final byte KEY_ORIGINNAME = 12;
	// MSG_TYPE_GROUP_CHAT或MSG_TYPE_DIS_GROUP_CHAT
	static final byte KEY_GROUPTYPE = 13;
	// 发起者
	public String origin = null;
	// 被邀人
	public String target = null;
	// 操作的组
	public String groupID = null;
	// 操作的组的名称
	public String name = null;
	// 操作的组的类型
	public byte flag = Byte.MIN_VALUE;
	// 成功为0，其他为失败
	public byte result = Byte.MIN_VALUE;
	// 失败原因
	public String desc = null;
	// 操作者名字
	public String originName = null;
	// MSG_TYPE_GROUP_CHAT(普通组)或MSG_TYPE_DIS_GROUP_CHAT(讨论组)或MSG_TYPE_FETION_GROUP_CHAT(初期是用在飞信组)
	public byte groupType = 0;

	public JoinGroupAck() {
		super((byte) 26);
	}

	/**
	 * BaseMessage.decode runs first. Each field is then read by its tag, and each read call gets
	 * the field's present value as its second argument.
	 */
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		this.origin = _is.read((byte) 5, this.origin);
		this.target = _is.read((byte) 6, this.target);
		this.groupID = _is.read((byte) 7, this.groupID);
		this.name = _is.read((byte) 8, this.name);
		this.flag = _is.read((byte) 9, this.flag);
		this.result = _is.read((byte) 10, this.result);
		this.desc = _is.read((byte) 11, this.desc);
		this.originName = _is.read((byte) 12, this.originName);
		this.groupType = _is.read((byte) 13, this.groupType);
	}

	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write((byte) 5, this.origin);
		_os.write((byte) 6, this.target);
		_os.write((byte) 7, this.groupID);
		_os.write((byte) 8, this.name);
		_os.write((byte) 9, this.flag);
		_os.write((byte) 10, this.result);
		_os.write((byte) 11, this.desc);
		_os.write((byte) 12, this.originName);
		_os.write((byte) 13, this.groupType);
	}

	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("origin", this.origin);
		_os.write("target", this.target);
		_os.write("groupID", this.groupID);
		_os.write("name", this.name);
		_os.write("flag", this.flag);
		_os.write("result", this.result);
		_os.write("desc", this.desc);
		_os.write("originName", this.originName);
		_os.write("groupType", this.groupType);
		_os.leave();
	}
}
