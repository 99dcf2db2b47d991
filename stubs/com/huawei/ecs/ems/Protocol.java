/*
 * Stand-in for com.huawei.ecs.ems.Protocol of the maker's message service library (ems), written anew from
 * s2s/ChannelManager and s2s/ChannelPkgAgent: the coding of a package header; its code is the protocol byte
 * of a package on the channel.
 */
package com.huawei.ecs.ems;

public enum Protocol {
	JSON((byte) 1);

	private final byte code;

	private Protocol(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return code;
	}

	/** @return the protocol of this code, null if unknown */
	public static Protocol get(byte code) {
		for (Protocol p : values()) {
			if (p.code == code) {
				return p;
			}
		}
		return null;
	}
}
