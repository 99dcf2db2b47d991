/*
 * Stand-in for com.huawei.ecs.message.bean.RecordBean of the maker's message library, written from its callers
 * (data/userdata/process/DataConvert.java): one stored message read back from the roaming tables.
 */
package com.huawei.ecs.message.bean;

public class RecordBean {

	private final Long msgid;

	private final byte msgtype;

	private final String msgcontent;

	private final String msgcontentstr;

	private final Integer compressed;

	private final Byte contenttype;

	/**
	 * @param msgtype message code of the stored message
	 * @param msgcontent Base64 of the encoded message (CLOB column, used when set)
	 * @param msgcontentstr the content when msgcontent is empty; gzip+Base64 when compressed is 1
	 */
	public RecordBean(Long msgid, byte msgtype, String msgcontent, String msgcontentstr, Integer compressed,
			Byte contenttype) {
		this.msgid = msgid;
		this.msgtype = msgtype;
		this.msgcontent = msgcontent;
		this.msgcontentstr = msgcontentstr;
		this.compressed = compressed;
		this.contenttype = contenttype;
	}

	public Long getMsgid() {
		return msgid;
	}

	public byte getMsgtype() {
		return msgtype;
	}

	public String getMsgcontent() {
		return msgcontent;
	}

	public String getMsgcontentstr() {
		return msgcontentstr;
	}

	public Integer getCompressed() {
		return compressed;
	}

	public Byte getContenttype() {
		return contenttype;
	}
}
