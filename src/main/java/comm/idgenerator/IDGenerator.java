package comm.idgenerator;

import java.util.concurrent.atomic.AtomicLong;

import mtk.util.GlobalTimedID;

/**
 * Process-wide unique, increasing, positive ids (message sno): time-based like GlobalTimedID,
 * and never repeated even beyond its per-millisecond capacity.
 */
public final class IDGenerator {
	private static final GlobalTimedID TIMED = new GlobalTimedID();
	private static final AtomicLong LAST = new AtomicLong(0);

	private IDGenerator() {
	}

	public static long nextLongID() {
		long timed = TIMED.getNextLongID();
		while (true) {
			long last = LAST.get();
			long next = Math.max(last + 1, timed);
			if (LAST.compareAndSet(last, next)) {
				return next;
			}
		}
	}
}
