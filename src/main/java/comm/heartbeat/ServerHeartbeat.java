package comm.heartbeat;

import comm.timer.IfTimer;
import comm.timer.JDKTimer;

/**
 * Watches a peer that sends heartbeats (onPulse). Every interval without a pulse counts as lost and the
 * owner sends a probe; after maxLostNum lost intervals in a row the owner is told the peer is unavailable
 * and the watch stops.
 */
public class ServerHeartbeat implements IfTimer {
	private final JDKTimer timer;
	private final IfHBOwner owner;
	private final String origin;
	private final String target;

	/** interval between checks, ms */
	private int timerInterval = 10000;
	private byte maxLostNum = 5;

	private long timerId = -1;
	private volatile boolean pulsed = false;
	private int lostNum = 0;

	public ServerHeartbeat(JDKTimer timer, IfHBOwner owner, String origin, String target) {
		this.timer = timer;
		this.owner = owner;
		this.origin = origin;
		this.target = target;
	}

	public void setTimerInterval(int timerInterval) {
		this.timerInterval = timerInterval;
	}

	public void setMaxLostNum(byte maxLostNum) {
		this.maxLostNum = maxLostNum;
	}

	public synchronized void enableHeartbeat() {
		disableHeartbeat();
		lostNum = 0;
		pulsed = false;
		timerId = timer.schedule(this, null, timerInterval, timerInterval);
	}

	public synchronized void disableHeartbeat() {
		if (timerId != -1) {
			timer.cancelTask(timerId);
			timerId = -1;
		}
	}

	/** a heartbeat came from the peer */
	public void onPulse() {
		pulsed = true;
	}

	@Override
	public void onTimer(Object param, long timerID) {
		boolean lost;
		synchronized (this) {
			if (timerID != timerId) {
				return;
			}
			if (pulsed) {
				pulsed = false;
				lostNum = 0;
				return;
			}
			++lostNum;
			lost = lostNum >= maxLostNum;
			if (lost) {
				disableHeartbeat();
			}
		}
		if (lost) {
			owner.unavailableNotification(target, true);
		} else {
			HBMsg msg = new HBMsg();
			msg.origin = origin;
			msg.target = target;
			owner.sendHeartbeat(msg);
		}
	}
}
