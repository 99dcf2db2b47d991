/*
 * Stand-in for com.huawei.ecs.eip.udp.UDP of the maker's UDP message library (eip), written anew from
 * b2s/BmuManager: a bound UDP socket; each received datagram is decoded by the MsgFactory and handled
 * (onProcess) on the given thread pool; send codes a message into one datagram.
 */
package com.huawei.ecs.eip.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;

import com.huawei.ecs.eip.common.BaseMessage;
import com.huawei.ecs.eip.common.MsgFactory;

public class UDP {

	private static final Logger LOGGER = Logger.getLogger(UDP.class);

	private static final int MAX_DATAGRAM = 65536;

	private final ExecutorService pool;

	private final MsgFactory factory;

	private volatile DatagramSocket socket = null;

	public UDP(ExecutorService pool, MsgFactory factory) {
		this.pool = pool;
		this.factory = factory;
	}

	public boolean bind(String ip, int port) {
		final DatagramSocket s;
		try {
			s = new DatagramSocket(new InetSocketAddress(ip, port));
		} catch (IOException e) {
			LOGGER.error("bind udp " + ip + ":" + port + " error.", e);
			return false;
		}
		socket = s;
		Thread t = new Thread(new Runnable() {
			public void run() {
				receive(s);
			}
		}, "eip-UDP-" + port);
		t.setDaemon(true);
		t.start();
		LOGGER.info("udp bound on " + ip + ":" + port);
		return true;
	}

	private void receive(DatagramSocket s) {
		byte[] buf = new byte[MAX_DATAGRAM];
		while (!s.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				s.receive(p);
			} catch (IOException e) {
				if (!s.isClosed()) {
					LOGGER.error("udp receive error.", e);
				}
				continue;
			}
			final byte[] data = Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength());
			final SocketAddress from = p.getSocketAddress();
			pool.execute(new Runnable() {
				public void run() {
					handle(data, from);
				}
			});
		}
	}

	private void handle(byte[] data, final SocketAddress from) {
		try {
			factory.decode(data).onProcess(new IoSession() {
				public SocketAddress getRemoteAddress() {
					return from;
				}
			});
		} catch (Exception e) {
			LOGGER.error("handle udp message from " + from + " error.", e);
		}
	}

	public void send(SocketAddress to, BaseMessage msg) {
		DatagramSocket s = socket;
		if (null == s || null == to) {
			LOGGER.error("udp not bound or no address, message not sent: " + msg);
			return;
		}
		try {
			byte[] data = factory.encode(msg);
			s.send(new DatagramPacket(data, data.length, to));
		} catch (Exception e) {
			LOGGER.error("udp send to " + to + " error.", e);
		}
	}
}
