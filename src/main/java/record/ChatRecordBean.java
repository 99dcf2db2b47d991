/*
 * A value object that pairs a chat message with tracking data: whether it is being sent, and for
 * offline messages which stage of the buffer or file flow it is in. Its creation time is captured
 * when the bean is built, and toString serializes the bean to JSON through fastjson.
 */
package record;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import comm.codec.BaseMessage;

import java.util.Date;

public class ChatRecordBean {
	private BaseMessage chat;
	private boolean isForSend;
	private boolean offMsg = false;
	/**
	 * -1 means no offline stage was given; only the second constructor sets a value, expected to
	 * be one of the constants 0 to 3 below.
	 */
	private int offMsgFlow = -1;
	public final static int OFFMSG_WRITE_TO_BUFFER = 0;
	public final static int OFFMSG_BUFFER_TO_FILE = 1;
	public final static int OFFMSG_READ_FROM_BUFFER = 2;
	public final static int OFFMSG_READ_FROM_FILE = 3;

	/**
	 * The time of construction, written in JSON with milliseconds and a zone offset.
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss.SSS Z")
	private Date trackTimeStamp = new Date();

	public ChatRecordBean(BaseMessage chat, boolean isForSend) {
		this.chat = chat;
		this.isForSend = isForSend;
	}
	/**
	 * Offline messages are always marked as not-for-send, whatever the stage.
	 */
	public ChatRecordBean(BaseMessage offchat, boolean offMsg,
			int offMsgFlow) {
		this.chat = offchat;
		this.isForSend = false;
		this.offMsg = offMsg;
		this.offMsgFlow = offMsgFlow;
	}
	public String toString() {
		return JSON.toJSONString(this);
	}

	public BaseMessage getChat() {
		return this.chat;
	}

	public boolean isForSend() {
		return this.isForSend;
	}

	public Date getTrackTimeStamp() {
		Date tmp = this.trackTimeStamp;
		return tmp;
	}

	public boolean isOffMsg() {
		return offMsg;
	}

	public int getOffMsgFlow() {
		return offMsgFlow;
	}
}
