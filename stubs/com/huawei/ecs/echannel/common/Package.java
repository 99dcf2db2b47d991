/*
 * Stand-in for com.huawei.ecs.echannel.common.Package of the maker's channel library (echannel), written anew
 * from s2s/ChannelManager and s2s/ChannelPkgAgent: one package on a channel (sno, message id, protocol byte,
 * coded header, body).
 */
package com.huawei.ecs.echannel.common;

public class Package {

	private final long sno;

	private final int msgId;

	private final byte[] body;

	private byte protocol;

	private byte[] head;

	public Package(long sno, int msgId, byte[] body) {
		this.sno = sno;
		this.msgId = msgId;
		this.body = null == body ? new byte[0] : body;
	}

	Package(byte protocol, long sno, int msgId, byte[] head, byte[] body) {
		this(sno, msgId, body);
		this.protocol = protocol;
		this.head = head;
	}

	public byte getProtocol() {
		return protocol;
	}

	public byte[] getHead() {
		return head;
	}

	public int getMsgId() {
		return msgId;
	}

	public long getSno() {
		return sno;
	}

	public byte[] getBody() {
		return body;
	}

	@Override
	public String toString() {
		return "Package[sno=" + sno + ", msgId=" + msgId + ", protocol=" + protocol + ", head="
				+ (null == head ? 0 : head.length) + "B, body=" + body.length + "B]";
	}
}
