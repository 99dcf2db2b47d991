/*
 * Builds long IDs from a millisecond time, a shared rolling counter and a server slot.
 */
package mtk.util;

import java.util.concurrent.atomic.AtomicInteger;

public class GlobalTimedID {
	/**
	 * Both getNextLongID methods share this counter and it is never reset; only its remainder
	 * modulo maxMsgPerMilliSec is used.
	 */
	private AtomicInteger offset = new AtomicInteger();
	private int distribute_servernum = 1;
	private int distribute_serverid = 0;
	private int maxMsgPerMilliSec = 1000;
	public GlobalTimedID() {
		
	}
	public GlobalTimedID(int distribute_servernum, int distribute_serverid, int maxMsgPerMilliSec) {
		this.distribute_serverid = distribute_serverid;
		this.distribute_servernum = distribute_servernum;
		this.maxMsgPerMilliSec = maxMsgPerMilliSec;
	}
	public GlobalTimedID(int distribute_serverid, int maxMsgPerMilliSec) {
		this.distribute_serverid = distribute_serverid;
		this.distribute_servernum = 50;
		this.maxMsgPerMilliSec = maxMsgPerMilliSec;
	}
	
	public long getNextLongID() {
		long currentMilli = System.currentTimeMillis();
		// With ms 1000, counter 7, 1000 per ms, 50 servers and id 3, the result is (1000000 + 7) *
		// 50 + 3 = 50000353; IDs from different servers differ whenever each serverid is below
		// servernum.
		return (currentMilli * maxMsgPerMilliSec + ((offset.incrementAndGet()) % maxMsgPerMilliSec)) * distribute_servernum  + (distribute_serverid);
	}
	public long getNextLongID(long currentMilli) {

		return (currentMilli * maxMsgPerMilliSec + ((offset.incrementAndGet()) % maxMsgPerMilliSec)) * distribute_servernum  + (distribute_serverid);
	}
}
