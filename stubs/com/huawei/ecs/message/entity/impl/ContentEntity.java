/*
 * Stand-in for com.huawei.ecs.message.entity.impl.ContentEntity of the maker's message library, written from its caller
 * (b2s/handler/SystemNoticeHandle.java): the content of a system notice, table Z_T_SYSMSG_CONTENT.
 */
package com.huawei.ecs.message.entity.impl;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "Z_T_SYSMSG_CONTENT")
public class ContentEntity {

	@Id
	@Column(name = "MSGID")
	private long msgId;

	@Column(name = "MSGTYPE")
	private byte msgtype;

	/** Base64 of the encoded notice message. */
	@Lob
	@Column(name = "MSGCONTENT")
	private String msgContent;

	@Column(name = "RECORDTIME")
	private Timestamp recordtime;

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setMsgtype(byte msgtype) {
		this.msgtype = msgtype;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setRecordtime(Timestamp recordtime) {
		this.recordtime = recordtime;
	}
}
