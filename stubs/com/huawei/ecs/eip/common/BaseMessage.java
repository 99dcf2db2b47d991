/*
 * Stand-in for com.huawei.ecs.eip.common.BaseMessage of the maker's UDP message library (eip), written anew
 * from b2s/BmuManager and the b2s handlers: a message with a serial number (sno) and a sender time stamp,
 * coded with the project's nbr streams (tag 1 sno, tag 2 stamp, the fields of the message from tag 3 on).
 * A received message is handled by onProcess of the class registered for its type.
 */
package com.huawei.ecs.eip.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

import com.huawei.ecs.eip.udp.IoSession;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public abstract class BaseMessage implements BinaryCodecInterface {

	private static final Logger LOGGER = Logger.getLogger(BaseMessage.class);

	private static final AtomicLong NEXT_SNO = new AtomicLong(System.currentTimeMillis());

	private long sno = NEXT_SNO.incrementAndGet();

	private long stamp = System.currentTimeMillis();

	public long getSno() {
		return sno;
	}

	public void setSno(long sno) {
		this.sno = sno;
	}

	public long getStamp() {
		return stamp;
	}

	/** called for a received message; the handler classes override it */
	public void onProcess(IoSession session) {
		LOGGER.warn("no handler for message from " + session.getRemoteAddress() + ": " + this);
	}

	/** writes the fields of the message, tags from 3 on */
	protected abstract void encodeBody(BinaryOutStream os);

	protected abstract void decodeBody(BinaryInStream is) throws CodecException;

	@Override
	public final void encode(BinaryOutStream os) {
		os.write(1, sno);
		os.write(2, stamp);
		encodeBody(os);
	}

	@Override
	public final void decode(BinaryInStream is) throws CodecException {
		sno = is.read(1, sno);
		stamp = is.read(2, stamp);
		decodeBody(is);
	}

	@Override
	public void dump(Dumper d) {
		d.enter(getClass().getName());
		d.write("sno", sno);
		d.write("stamp", stamp);
		for (Field f : getClass().getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				try {
					d.write(f.getName(), String.valueOf(f.get(this)));
				} catch (IllegalAccessException e) {
					d.write(f.getName(), e.toString());
				}
			}
		}
		d.leave();
	}

	@Override
	public String toString() {
		Dumper d = new Dumper();
		dump(d);
		return d.toString();
	}
}
