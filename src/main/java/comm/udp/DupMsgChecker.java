package comm.udp;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the messages received twice: a request whose answer got lost is sent again by the peer and
 * reassembled again. A message is known by its peer address, account, code and sno for as long as
 * the peer may resend it (resendInterval * (resendTimes + 1), at least one minute).
 */
public class DupMsgChecker {
	private static final long MIN_KEEP_MILLIS = 60 * 1000L;
	private static final int MAX_KEYS = 200000;

	/** key -> time received, oldest first */
	private final LinkedHashMap<String, Long> received = new LinkedHashMap<String, Long>();

	public DupMsgChecker() {
	}

	public synchronized boolean isDuplicatedMessage(UDPMsg msg) {
		long now = System.currentTimeMillis();
		expire(now);
		String key = String.valueOf(msg.addr) + '|' + msg.userAccount + '|' + msg.code + '|' + msg.sno;
		if (received.containsKey(key)) {
			return true;
		}
		received.put(key, Long.valueOf(now));
		return false;
	}

	private void expire(long now) {
		UDPCfg cfg = UDPCfg.instance();
		long keep = Math.max(MIN_KEEP_MILLIS, (long) cfg.resendInterval * (cfg.resendTimes + 1));
		Iterator<Map.Entry<String, Long>> it = received.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Long> e = it.next();
			if (received.size() > MAX_KEYS || now - e.getValue().longValue() > keep) {
				it.remove();
			} else {
				break;
			}
		}
	}
}
