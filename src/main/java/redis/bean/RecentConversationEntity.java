/*
 * Serializable record of one recent conversation: who owns it, which conversation and target it
 * concerns, its time, kind, top, deleted and read flags, and the message content both as JSON and
 * as readable text. Instances are filled through either constructor or the setters, written to and
 * read from JSON by Jackson, and also serialized with Java serialization. Its fields are protected
 * so subclasses can reach them directly.
 */
package redis.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped during deserialization instead of failing, so extra fields
 * in stored data do not break reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecentConversationEntity implements Serializable {
	/**
	 * Fixed serialization id; changing it makes previously Java-serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1488567222964336264L;
	protected long id;// 主键id
	protected String owner;// 最近会话拥有者id
	protected String conversationId;// 会话id
	protected String target;// 目标
	protected long sTime;// 最近会话时间
	protected byte type;// 1表示人与人的会话，2表示群聊会话
	protected byte code;// 当type=1表示singleBean,当type=2表示muticBean
	protected byte ifTop;// 会话是否置顶，1表示置顶，0表示不置顶
	protected String msgContent;// 会话内容
	protected String msgContentStr;// 对会话内容json的正常描述
	protected byte ifDeleted;// 该条消息是否已经删除
	protected byte ifRead;// 这条消息是否已经阅读，0为未阅读，1为已阅读
	
	public RecentConversationEntity() {
	}

	/**
	 * code is a boxed Byte that is unboxed into the byte field, so passing null throws
	 * NullPointerException.
	 */
	public RecentConversationEntity(long id, String owner, String conversationId, String target, long sTime, byte type, Byte code, byte ifTop,
			String msgContent, String msgContentStr, byte ifDeleted, byte ifRead) {
		super();
		this.id = id;
		this.owner = owner;
		this.conversationId = conversationId;
		this.target = target;
		this.sTime = sTime;
		this.type = type;
		this.code = code;
		this.ifTop = ifTop;
		this.msgContent = msgContent;
		this.msgContentStr = msgContentStr;
		this.ifDeleted = ifDeleted;
		this.ifRead = ifRead;
	}

	// 构造发送出去消息的bean对象
	public RecentConversationEntity(byte type, String owner, String conversationId, String msgContent, String msgContentStr, long sTime) {
		// Only type, owner, conversationId, content and time are set; id and code stay 0, target
		// stays null, and ifTop, ifDeleted and ifRead stay 0, so the record starts not on top, not
		// deleted and unread.
		super();
		this.owner = owner;
		this.conversationId = conversationId;
		this.sTime = sTime;
		this.type = type;
		this.msgContent = msgContent;
		this.msgContentStr = msgContentStr;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public long getsTime() {
		return sTime;
	}

	public void setsTime(long sTime) {
		this.sTime = sTime;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getIfTop() {
		return ifTop;
	}

	public void setIfTop(byte ifTop) {
		this.ifTop = ifTop;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public byte getIfDeleted() {
		return ifDeleted;
	}

	public void setIfDeleted(byte ifDeleted) {
		this.ifDeleted = ifDeleted;
	}

	public String getMsgContentStr() {
		return msgContentStr;
	}

	public void setMsgContentStr(String msgContentStr) {
		this.msgContentStr = msgContentStr;
	}

	public byte getCode() {
		return code;
	}

	public void setCode(byte code) {
		this.code = code;
	}

	public byte getIfRead() {
		return ifRead;
	}

	public void setIfRead(byte ifRead) {
		this.ifRead = ifRead;
	}

}
