package comm.udp;

import comm.codec.BaseMessage;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mtk.nbr.BinaryInStream;
import mtk.nbr.CodecException;

/**
 * Synchronous request/answer over an asynchronous UDP endpoint. A sync request carries a negated
 * message sno (BaseMessage tag 1); its answer carries the same sno. The caller of send() waits until
 * the endpoint's container hands the answer to onMsg(), or until the timeout.
 */
public final class SyncUDP {
	private static final ConcurrentHashMap<Long, Call> CALLS = new ConcurrentHashMap<Long, Call>();

	private SyncUDP() {
	}

	/**
	 * sends the request and waits for its answer
	 *
	 * @return the answer, or null on timeout
	 */
	public static UDPMsg send(IfUDP udp, UDPMsg msg, int timeoutSeconds) {
		long key = bodySno(msg);
		Call call = new Call();
		CALLS.put(Long.valueOf(key), call);
		try {
			udp.send(msg);
			if (call.done.await(timeoutSeconds, TimeUnit.SECONDS)) {
				return call.answer;
			}
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} finally {
			CALLS.remove(Long.valueOf(key), call);
		}
	}

	/**
	 * @return true when the message answers a waiting sync request (it is then taken by that request)
	 */
	public static boolean onMsg(UDPMsg msg) {
		if (null == msg || CALLS.isEmpty()) {
			return false;
		}
		long sno = bodySno(msg);
		if (sno >= 0) {
			return false;
		}
		Call call = CALLS.remove(Long.valueOf(sno));
		if (null == call) {
			return false;
		}
		call.answer = msg;
		call.done.countDown();
		return true;
	}

	/** the message sno in the body; the UDP sno when the body is not readable */
	private static long bodySno(UDPMsg msg) {
		if (null != msg.body) {
			try {
				return new BinaryInStream(msg.body).read(BaseMessage.KEY_SNO, msg.sno);
			} catch (CodecException e) {
				// not an NBR body
			}
		}
		return msg.sno;
	}

	private static final class Call {
		final CountDownLatch done = new CountDownLatch(1);
		volatile UDPMsg answer;
	}
}
