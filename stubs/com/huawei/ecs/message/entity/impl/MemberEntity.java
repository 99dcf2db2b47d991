/*
 * Stand-in for com.huawei.ecs.message.entity.impl.MemberEntity of the maker's message library, written from its caller
 * (b2s/handler/SystemNoticeHandle.java): a receiver of a system notice and its read state, table Z_T_SYSMSG_MEMBER.
 */
package com.huawei.ecs.message.entity.impl;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "Z_T_SYSMSG_MEMBER")
public class MemberEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sysMsgMemberId")
	@SequenceGenerator(name = "sysMsgMemberId", sequenceName = "Z_T_SYSMSG_MEMBER_ID", allocationSize = 1)
	@Column(name = "ID")
	private Long id;

	@Column(name = "RECEIVER")
	private String receiver;

	@Column(name = "MSGID")
	private long msgId;

	/** "0" unread, "1" read. */
	@Column(name = "MSGSTATE")
	private String msgstate;

	@Column(name = "RECORDTIME")
	private Timestamp recordtime;

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setMsgstate(String msgstate) {
		this.msgstate = msgstate;
	}

	public void setRecordtime(Timestamp recordtime) {
		this.recordtime = recordtime;
	}
}
