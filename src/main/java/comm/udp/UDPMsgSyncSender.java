/*
 * Sends UDP messages one at a time per conversation key, so that each sender-to-account pair has
 * at most one message outstanding. Messages are spread by account over a fixed set of worker
 * threads. Each worker owns a task queue and a session map, and only its own tasks touch that map.
 * Put queues a message and sends it if the session is idle, End releases the outstanding message
 * and sends the next one, and Fail refreshes the message and then resends it or reports it failed.
 * open must run before putMsg, endMsg or failMsg, because it creates the group array.
 */
package comm.udp;

import com.google.common.base.Strings;
import mtk.util.Dumper;
import mtk.util.SimpleThread;

import imserver.IMEnv;
import imserver.LogTraceManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.TransferQueue;

import org.apache.log4j.Logger;

public class UDPMsgSyncSender {
	public static final Logger logger = Logger
			.getLogger(UDPMsgSyncSender.class);
	private String name_;
	private IfUDPMsgSender sender_;
	private SessionGroup[] groups_;
	/**
	 * Replaced by open; isResend uses it as the modulus that decides resend versus fresh send.
	 */
	private int maxSendTimes_ = 3;
	private Refreshable refresh_;
	// Sentinel queued to stop a group's worker loop
	private final static Runnable EMPTY = new Runnable() {
		public void run() {
		}
	};

	public UDPMsgSyncSender(String _name, Refreshable _refresh) {
		this.name_ = _name;
		refresh_ = _refresh;
	}

	/**
	 * _numofGroup must be at least 1, because hash takes a remainder by the group count.
	 */
	public void open(IfUDPMsgSender _sender, int _numofGroup,
			int _maxSendTimes) {
		sender_ = _sender;
		maxSendTimes_ = _maxSendTimes;

		groups_ = new SessionGroup[_numofGroup];
		for (int i = 0; i < groups_.length; ++i) {
			groups_[i] = new SessionGroup(name_ + ".sync.sender." + i);
			groups_[i].open();
		}
	}

	public void close() {
		for (int i = 0; i < groups_.length; ++i) {
			groups_[i].close();
		}
	}

	public void putMsg(UDPMsg msg) {
		groups_[hash(msg)].putMsg(msg);
	}

	public void endMsg(UDPMsg msg) {
		groups_[hash(msg)].endMsg(msg);
	}

	public void failMsg(UDPMsg msg) {
		groups_[hash(msg)].failMsg(msg);
	}

	/**
	 * Every message for one account maps to the same group, so one thread sees all of that
	 * account's sessions. Null or empty accounts go to group 0. Taking the remainder before abs
	 * keeps the index in range. For example, hashCode -7 with 4 groups gives -7 % 4 = -3, so the
	 * index is 3.
	 */
	private int hash(UDPMsg _msg) {

		if (Strings.isNullOrEmpty(_msg.userAccount)) {
			Strings.nullToEmpty(_msg.userAccount);
			return 0;
		}
		
		int hash = _msg.userAccount.hashCode();
		return Math.abs(hash % groups_.length);
	}

	/**
	 * Worker thread whose sessions_ map is only read and written by tasks run from onLoop, so
	 * callers must enqueue Put, End or Fail rather than call the handlers directly.
	 */
	private class SessionGroup extends SimpleThread {
		private Map<String, Session> sessions_ = new HashMap<String, Session>();
		private TransferQueue<Runnable> queue_ = new LinkedTransferQueue<Runnable>();

		public SessionGroup(String _name) {
			super(_name);
		}

		public void open() {
			this.start();
		}

		private void putMsg(UDPMsg msg) {
			Put call = new Put(msg);
			put(call);
		}

		private void endMsg(UDPMsg msg) {
			End call = new End(msg);
			put(call);
		}

		private void failMsg(UDPMsg _msg) {
			Fail call = new Fail(_msg);
			put(call);
		}

		/**
		 * If the call is interrupted, the task is not queued and nothing is reported.
		 */
		void put(Runnable _run) {
			try {
				queue_.put(_run);
			} catch (InterruptedException e) {
			}
		}

		@Override
		protected boolean onLoop() {
			Runnable call = null;

			try {
				call = queue_.take();
			} catch (InterruptedException e) {
			}

			if (call == EMPTY) {
				return false;
			}

			if (call != null) {
				try {
					call.run();
				} catch (Exception e) {
					logger.error("sync run error", e);
				}
			}
			return true;
		}

		@Override
		protected void onDeath() {
			for (Map.Entry<String, Session> entry : sessions_.entrySet()) {
				entry.getValue().clear();
			}
			sessions_.clear();
		}

		protected void onStop() {
			put(EMPTY);
		}

		/**
		 * The session is created on the first message for its key. sendMsg sends only when nothing
		 * is outstanding, so later messages wait in the session queue.
		 */
		private void onPut(UDPMsg msg) {
			if (logger.isDebugEnabled()) {
				logger.debug("put " + msg);
			}
			Session sess = null;
			String key = key(msg);
			sess = sessions_.get(key);
			if (sess == null) {
				sess = new Session(key);
				sessions_.put(key, sess);
			}
			sess.add(msg);
			if (!sess.sendMsg()) {
				closeSession(sess);
			}
		}

		/**
		 * remove releases the outstanding message whichever message ended. An empty queue drops
		 * the session; otherwise the next message is sent.
		 */
		private void onEnd(UDPMsg msg) {
			if (logger.isDebugEnabled()) {
				logger.debug("end " + msg);
			}
			String key = key(msg);
			Session sess = sessions_.get(key);
			if (sess != null) {
				if (sess.remove(msg)) {
					sessions_.remove(key);
				} else if (!sess.sendMsg()) {
					closeSession(sess);
				}
			}
		}

		/**
		 * A null refresh reports the failure and closes the session, which fails its queued
		 * messages too. Otherwise isResend picks between resend and a fresh send.
		 */
		private void onFailed(UDPMsg _msg) {
			if (logger.isDebugEnabled()) {
				logger.debug("fail " + _msg);
			}
			Session sess = sessions_.get(key(_msg));
			if (sess != null) {
				UDPMsg msg = refresh_.refresh(_msg);
				if (msg == null) {
					sender_.sendFailed(_msg);
					closeSession(sess);
				} else {
					IMEnv.log(30000, " resend msg: "+ msg);
					
					LogTraceManager.getInstance().trace(msg.userAccount, msg, "Message resend.  ", true);
					
					if (sess.isResend()) {
						resend(msg);
					} else {
						send(msg);
					}
				}
			}
		}

		private void closeSession(Session sess) {
			sess.clear();
			sessions_.remove(sess.key_);
		}

		private void send(UDPMsg msg) {
			if (logger.isDebugEnabled()) {
				logger.debug("send " + msg);
			}
			sender_.sendMsg(msg);
		}

		private void resend(UDPMsg msg) {
			if (logger.isDebugEnabled()) {
				logger.debug("resend " + msg);
			}
			sender_.resend(msg);
		}

		/**
		 * Without a from, the key is the account alone; from "a" to account "b" gives "a=>b".
		 */
		private String key(UDPMsg msg) {
			if (Strings.isNullOrEmpty(msg.from)) {
				return msg.userAccount;
			}
			return msg.from + "=>" + msg.userAccount;
		}

		public String toString() {
			Dumper os = new Dumper(this);
			os.write("sessions_", sessions_);
			os.write("queue_", queue_);
			return os.toString();
		}

		private class Put implements Runnable {
			private UDPMsg msg_;

			public Put(UDPMsg _msg) {
				msg_ = _msg;
			}

			public void run() {
				onPut(msg_);
			}

		}

		private class End implements Runnable {
			private UDPMsg msg_;

			public End(UDPMsg _msg) {
				msg_ = _msg;
			}

			public void run() {
				onEnd(msg_);
			}
		}

		private class Fail implements Runnable {
			private UDPMsg msg_;

			public Fail(UDPMsg _msg) {
				msg_ = _msg;
			}

			public void run() {
				onFailed(msg_);
			}
		}

		private class Session {
			private UDPMsg currentSendingMsg_;
			private Queue<UDPMsg> msgs_ = new LinkedList<UDPMsg>();
			String key_ = null;
			int resendTimes_ = 0;

			Session(String _key) {
				key_ = _key;
			}

			/**
			 * With maxSendTimes_ of 3, calls 1 and 2 return true and call 3 returns false, and
			 * this repeats. sendMsg resets the count for each new message.
			 */
			public boolean isResend() {
				return ((++resendTimes_) % maxSendTimes_) != 0;
			}

			private void add(UDPMsg msg) {
				if (!msgs_.offer(msg)) {
					if (logger.isDebugEnabled()) {
						logger.debug("failed to put " + msg);
					}
				}
			}

			private boolean remove(UDPMsg msg) {
				assert (msg == currentSendingMsg_);
				currentSendingMsg_ = null;
				if (msgs_.isEmpty()) {
					return true;
				}
				return false;
			}

			/**
			 * Returns false only when refresh yields null. It returns true without sending when a
			 * message is already outstanding or the queue is empty.
			 */
			private boolean sendMsg() {
				UDPMsg msg = getMsg();
				if (msg != null) {
					UDPMsg tmp = refresh_.refresh(msg);
					if (tmp == null) {
						sender_.sendFailed(msg);
						return false;
					}
					resendTimes_ = 0;
					send(tmp);
				}
				return true;
			}

			private UDPMsg getMsg() {
				if (currentSendingMsg_ == null && msgs_.isEmpty() == false) {
					currentSendingMsg_ = msgs_.poll();
					if (currentSendingMsg_ == null) {
						return null;
					} else {
						return currentSendingMsg_;
					}
				}
				return null;
			}

			/**
			 * Reports each queued message as failed, but not the outstanding one, which is only
			 * forgotten.
			 */
			void clear() {
				Queue<UDPMsg> msgs = msgs_;
				IMEnv.log(30000, " remove " + this.key_ + " msgs, size "+msgs.size());
				
				while (!msgs.isEmpty()) {
					UDPMsg pending = msgs.poll();
					if(pending==null)
					{
						continue;
					}
					sender_.sendFailed(pending);
				}
				
				currentSendingMsg_ = null;
				msgs_.clear();
			}

			public String toString() {
				Dumper os = new Dumper(this);
				os.write("currentSendingMsg_", currentSendingMsg_);
				os.write("msgs_", msgs_);

				os.write("userAccount_", key_);
				return os.toString();
			}
		}
	}
}
