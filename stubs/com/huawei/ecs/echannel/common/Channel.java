/*
 * Stand-in for com.huawei.ecs.echannel.common.Channel of the maker's channel library (echannel), written anew
 * from s2s/ChannelManager and s2s/ChannelPkgAgent: a TCP connection to one service. Each package is one
 * frame (big-endian): int length of the rest | byte protocol | long sno | int msgId | int head length |
 * head | body. Frames of message id 0 are channel control (hello after connecting, heartbeat) and are not
 * given to the PkgAgent.
 */
package com.huawei.ecs.echannel.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;

import com.huawei.ecs.ems.MsgHeader;
import com.huawei.ecs.ems.Protocol;

public class Channel {

	private static final Logger LOGGER = Logger.getLogger(Channel.class);

	/** message id of the control frames */
	public static final int CONTROL_MSG_ID = 0;

	private static final int MAX_FRAME = 16 * 1024 * 1024;

	private final MessageService service;

	private final Socket socket;

	private final DataOutputStream out;

	public Channel(MessageService service, Socket socket) throws IOException {
		this.service = service;
		this.socket = socket;
		this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	public MessageService getService() {
		return service;
	}

	public void sendPkg(Protocol protocol, MsgHeader header, Package pkg) {
		byte[] head = header.encode(protocol);
		byte[] body = pkg.getBody();
		try {
			synchronized (out) {
				out.writeInt(1 + 8 + 4 + 4 + head.length + body.length);
				out.writeByte(protocol.getCode());
				out.writeLong(pkg.getSno());
				out.writeInt(pkg.getMsgId());
				out.writeInt(head.length);
				out.write(head);
				out.write(body);
				out.flush();
			}
		} catch (IOException e) {
			LOGGER.error("send package to " + service + " error, channel closed.", e);
			close();
		}
	}

	/** reads packages and gives them to the agent until the connection ends */
	public void receive(PkgAgent agent) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		while (true) {
			int len = in.readInt();
			if (len < 17 || len > MAX_FRAME) {
				throw new IOException("bad frame length " + len);
			}
			byte protocol = in.readByte();
			long sno = in.readLong();
			int msgId = in.readInt();
			int headLen = in.readInt();
			if (headLen < 0 || headLen > len - 17) {
				throw new IOException("bad head length " + headLen);
			}
			byte[] head = new byte[headLen];
			in.readFully(head);
			byte[] body = new byte[len - 17 - headLen];
			in.readFully(body);
			if (CONTROL_MSG_ID == msgId) {
				continue;
			}
			try {
				agent.onPkg(this, new Package(protocol, sno, msgId, head, body));
			} catch (RuntimeException e) {
				LOGGER.error("handle package from " + service + " error.", e);
			}
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			LOGGER.debug("close channel: " + e);
		}
	}

	@Override
	public String toString() {
		return "Channel[" + service + "]";
	}
}
