/*
 * Stand-in for com.huawei.ecs.eip.common.MsgFactory of the maker's UDP message library (eip), written anew
 * from b2s/BmuManager: maps the message type byte to the class that decodes (and handles) it, and codes
 * messages to datagrams with the IMAgentCodec. Types registered on a factory (handler classes) take
 * precedence over the library-wide ones (registDefaultMsgClass, see imagent.msg.MsgUtil). The type of a
 * message to send is that of its class or of its nearest registered superclass.
 */
package com.huawei.ecs.eip.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.huawei.ecs.imagent.IMAgentCodec;

import mtk.nbr.CodecException;

public class MsgFactory {

	private static final Map<Byte, Class<? extends BaseMessage>> DEFAULT_CLASSES = new ConcurrentHashMap<Byte, Class<? extends BaseMessage>>();

	private static final Map<Class<?>, Byte> TYPES = new ConcurrentHashMap<Class<?>, Byte>();

	private final Map<Byte, Class<? extends BaseMessage>> classes = new ConcurrentHashMap<Byte, Class<? extends BaseMessage>>();

	private final IMAgentCodec codec;

	public MsgFactory(IMAgentCodec codec) {
		this.codec = codec;
	}

	public static void registDefaultMsgClass(byte type, Class<? extends BaseMessage> cls) {
		DEFAULT_CLASSES.put(type, cls);
		TYPES.put(cls, type);
	}

	public void registMsgClass(byte type, Class<? extends BaseMessage> cls) {
		classes.put(type, cls);
	}

	public byte[] encode(BaseMessage msg) throws CodecException {
		for (Class<?> c = msg.getClass(); c != null; c = c.getSuperclass()) {
			Byte type = TYPES.get(c);
			if (null != type) {
				return codec.encode(type, msg);
			}
		}
		throw new CodecException("unregistered message class " + msg.getClass().getName());
	}

	public BaseMessage decode(byte[] data) throws CodecException {
		if (null == data || data.length < 1) {
			throw new CodecException("empty message");
		}
		Class<? extends BaseMessage> cls = classes.get(data[0]);
		if (null == cls) {
			cls = DEFAULT_CLASSES.get(data[0]);
		}
		if (null == cls) {
			throw new CodecException("unknown message type " + data[0]);
		}
		BaseMessage msg;
		try {
			msg = cls.newInstance();
		} catch (Exception e) {
			throw new CodecException("cannot create " + cls.getName() + ": " + e);
		}
		codec.decode(data, msg);
		return msg;
	}
}
