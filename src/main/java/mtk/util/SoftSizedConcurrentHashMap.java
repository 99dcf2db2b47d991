package mtk.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * maxsize is a soft limit. The size check and the insert are separate steps, so concurrent offers
 * can each pass the check before either adds to count.
 */
public class SoftSizedConcurrentHashMap<K, V> {
	private ConcurrentHashMap<K, V> map = null;
	private AtomicInteger count = null;
	private int maxsize = 0;
	private final ReentrantLock offerLock = new ReentrantLock();
	private final Condition notFull = offerLock.newCondition();
	
	public SoftSizedConcurrentHashMap(int maxsize) {
		map = new ConcurrentHashMap<K, V>();
		count = new AtomicInteger(0);
		this.maxsize = maxsize;
	}
	
	/**
	 *
	 * @param key
	 *            key with which the specified value is to be associated
	 * @param value
	 *            value to be associated with the specified key
	 * @return <tt>false</tt> if the map is full, otherwise <tt>true</tt>
	 */
	public boolean offerItem(K key, V value) {
		if ( (key == null) || (value == null))
			throw new NullPointerException();
		if (count.get() >= maxsize) {
			return false;
		} else {
			if ((map.putIfAbsent(key, value)) == null) {
				count.incrementAndGet();
			}
			
			return true;
		}
	}
	
	/**
	 * Inserts the specified entry into this map, waiting if necessary up to
	 * the specified wait time for space to become available.
	 *
	 * @param key
	 *            key with which the specified value is to be associated
	 * @param value
	 *            value to be associated with the specified key
	 * @param timeout
	 *            how long to wait before giving up, in units of <tt>unit</tt>
	 * @param unit
	 *            a <tt>TimeUnit</tt> determining how to interpret the
	 *            <tt>timeout</tt> parameter
	 * @return <tt>true</tt> if successful, or <tt>false</tt> if the specified
	 *         waiting time elapses before space is available
	 * @throws InterruptedException
	 *             if interrupted while waiting
	 * @throws NullPointerException
	 *             if the specified key or value is null
	 */
	public boolean offerItem(K key, V value, long timeout, TimeUnit unit)
			throws InterruptedException {
		
		if ( (key == null) || (value == null))
			throw new NullPointerException();
		// The lock is taken only when full. Waiters are woken by remove and removeAll through
		// signalNotFull.
		if (count.get() >= maxsize) {
			final ReentrantLock lock = this.offerLock;
			lock.lock();
			try {
				// awaitNanos returns the time left, so spurious wakeups do not stretch the total
				// wait.
				long nanos = unit.toNanos(timeout);
				while (count.get() >= maxsize) {
					if (nanos <= 0)
						return false;
					nanos = notFull.awaitNanos(nanos);
				}
			} finally {
				lock.unlock();
			}
		}
		
		// Inserts after the lock is released, so several woken waiters may all insert.
		if ((map.putIfAbsent(key, value)) == null) {
			count.incrementAndGet();
		}
		return true;
	}
	
	public V remove(K key) {
		
		V value = map.remove(key);
		if (value != null) {
			count.decrementAndGet();
			signalNotFull();
		}
		return value;
	}
	public void removeAll() {
		map.clear();
		count.set(0);
		signalNotFull();
	}
	private void signalNotFull() {
		final ReentrantLock offerLock = this.offerLock;
		offerLock.lock();
		try {
			notFull.signalAll();
		} finally {
			offerLock.unlock();
		}
	}

	public int getMaxsize() {
		return maxsize;
	}

	public void setMaxsize(int maxsize) {
		this.maxsize = maxsize;
	}
}
