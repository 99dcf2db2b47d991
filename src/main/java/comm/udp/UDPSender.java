/*
 * Queues outgoing UDP messages, cuts them into slices, writes them to a shared DatagramSocket, and
 * resends unacknowledged request slices with a growing wait until a response arrives or the
 * retries run out. putMsg and putOffMsg pick one Dispatcher thread by sequence number (sno %
 * NUM_OF_SENDER). That thread's callback queue runs sendMsg, onRsp and resend for every sno it
 * owns, one at a time. Request slices pass through sendingSlices_ to PktSender's encoder threads.
 * No-resend messages go through MsgSender and response slices through SliceSender. sendMap holds
 * in-flight messages until they complete or are given up. open(socket) must be called to start the
 * worker threads, and onDeath stops the timer and then each worker.
 */
package comm.udp;

import com.google.common.collect.ArrayListMultimap;

import imserver.IMEnv;
import imserver.OfflineMsgManager;

import io.netty.util.HashedWheelTimer;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import mtk.pml.CodecException;
import mtk.pml.PmlInStream;
import mtk.util.Dumpable;
import mtk.util.Dumper;
import mtk.util.SimpleThread;
import mtk.util.Util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import statics.HPCounter;

/**
 * The top-level thread only sleeps in its loop. Its lifecycle hooks start and close the worker
 * threads, and its public put methods are the entry points other code calls.
 */
class UDPSender extends SimpleThread {
	public final static String TAG = "ECS";
	/**
	 * Poll timeout in milliseconds for the worker queues, so each worker loop wakes at least once
	 * a second to notice a stop.
	 */
	private final static long TIMEOUT = 1000;
	private final static Logger log = Logger.getLogger(UDPSender.class);
	private final static long STATISTICS_ELAPSE_MILLIS = 60 * 1000;
	/**
	 * Shared zero-length buffer backing the placeholder packets that the onStop hooks offer to
	 * wake a waiting poll.
	 */
	private final byte[] buf = new byte[0];
	
	/**
	 * Tuning values start from these defaults and may be overridden by the ECS_UDP_CFG environment
	 * variable, parsed as PML. Several of them are then forced from UDPCfg in the constructor.
	 */
	static class Cfg implements Dumpable {
		int NUM_OF_ENCODER = 4;
		int NUM_OF_DECODER = 4;
		int NUM_OF_SENDER = 7;
		int BLOCK_SIZE = 1000;
		int MAX_BLOCK_SIZE = 1200;
		int WAIT_TIME = 3000;
		int MAX_WAIT_TIME = 10000;
		int MAX_RESEND_TIMES = 3;
		int SLIDE_WINDOW_QUEUE_SIZE = 15;
		int CHECK_RECV_EXPIRED_LOOP_TIMES = 100000;
		int RECV_POOL_SIZE = 100;
		long RECV_POOL_TIMEOUT = 100;
		int RECV_POOL_ENABLE = 0;
		int NUMOF_SYNC_SENDER = 5;
		int MAX_SYNC_RESENDTIMES = 3;
		boolean USES_PRIORITY_QUEUE = false;
		boolean USES_MULTIMAP_QUEUE = true;
		
		private int TOTAL_RESEND_TIMES = 1; 
		
		Cfg(UDPCfg udpcfg) {
			// The do/while(false) lets an unset or empty variable skip parsing with a break. If a
			// CodecException is thrown, fields read before it keep their new values and later ones
			// keep their defaults.
			do {
				String scfg = System.getenv("ECS_UDP_CFG");
				if (scfg == null || scfg.length() <= 0) {
					break;
				}
				try {
					PmlInStream pis = new PmlInStream(scfg);
					NUM_OF_ENCODER = pis.read("NUM_OF_ENCODER",
							NUM_OF_ENCODER);
					NUM_OF_DECODER = pis.read("NUM_OF_DECODER",
							NUM_OF_DECODER);
					NUM_OF_SENDER = pis.read("NUM_OF_SENDER", NUM_OF_SENDER);
					BLOCK_SIZE = pis.read("BLOCK_SIZE", BLOCK_SIZE);
					MAX_BLOCK_SIZE = pis.read("MAX_BLOCK_SIZE",
							MAX_BLOCK_SIZE);
					WAIT_TIME = pis.read("WAIT_TIME", WAIT_TIME);
					MAX_WAIT_TIME = pis.read("MAX_WAIT_TIME",
							MAX_WAIT_TIME);
					MAX_RESEND_TIMES = pis.read("MAX_RESEND_TIMES",
							MAX_RESEND_TIMES);
					SLIDE_WINDOW_QUEUE_SIZE = pis.read("SLIDE_WINDOW_QUEUE_SIZE",
							SLIDE_WINDOW_QUEUE_SIZE);
					CHECK_RECV_EXPIRED_LOOP_TIMES = pis.read("CHECK_RECV_EXPIRED_LOOP_TIMES",
							CHECK_RECV_EXPIRED_LOOP_TIMES);
					RECV_POOL_SIZE = pis.read("RECV_POOL_SIZE", RECV_POOL_SIZE);
					RECV_POOL_TIMEOUT = pis.read("RECV_POOL_TIMEOUT", RECV_POOL_TIMEOUT);
					RECV_POOL_ENABLE = pis.read("RECV_POOL_ENABLE",
							RECV_POOL_ENABLE);
					NUMOF_SYNC_SENDER = pis.read("NUMOF_SYNC_SENDER",
							NUMOF_SYNC_SENDER);
					MAX_SYNC_RESENDTIMES = pis.read("MAX_SYNC_RESENDTIMES",
							MAX_SYNC_RESENDTIMES);
					
					USES_PRIORITY_QUEUE = pis.read("USES_PRIORITY_QUEUE",
							USES_PRIORITY_QUEUE);
					USES_MULTIMAP_QUEUE = pis.read("USES_MULTIMAP_QUEUE",
							USES_MULTIMAP_QUEUE);
				} catch (CodecException e) {
					UDPEnv.log(Level.ERROR, "pml codec error .", e);
				}
			} while (false);
			
			// BLOCK_SIZE is always replaced by the slice size from UDPCfg, capped at
			// MAX_BLOCK_SIZE. A BLOCK_SIZE read from the environment is overwritten here.
			BLOCK_SIZE = UDPCfg.getSLICE_MAX_BYTES();
			if (BLOCK_SIZE > MAX_BLOCK_SIZE) {
				BLOCK_SIZE = MAX_BLOCK_SIZE;
			}
			
			// Both values come from udpcfg whatever the environment variable set. The loop below
			// relies on MAX_WAIT_TIME being final at this point.
			MAX_WAIT_TIME = udpcfg.resendInterval;
			MAX_RESEND_TIMES = udpcfg.resendTimes;
			// TOTAL_RESEND_TIMES counts the doublings needed for WAIT_TIME to reach MAX_WAIT_TIME,
			// plus one. With 3000 and 10000 the steps go 3000 to 6000 (2) to 12000 (3), so it ends
			// at 3. staticResendTiems uses it as the bucket once the wait is at its maximum.
			int tmpTime = WAIT_TIME;
			while (tmpTime < MAX_WAIT_TIME) {
				tmpTime *= 2;
				TOTAL_RESEND_TIMES++;
			}
			
			mtk.log.Logger.info("ecs udp startup.");
		}

		/**
		 * Writes the tuning values for diagnostics. The two queue-choice flags and
		 * TOTAL_RESEND_TIMES are not included.
		 */
		@Override
		public void dump(Dumper _os) {
			_os.enter(getClass().getName());
			_os.write("NUM_OF_ENCODER", NUM_OF_ENCODER);
			_os.write("NUM_OF_DECODER", NUM_OF_DECODER);
			_os.write("NUM_OF_SENDER", NUM_OF_SENDER);
			_os.write("BLOCK_SIZE", BLOCK_SIZE);
			_os.write("MAX_BLOCK_SIZE", MAX_BLOCK_SIZE);
			_os.write("WAIT_TIME", WAIT_TIME);
			_os.write("MAX_WAIT_TIME", MAX_WAIT_TIME);
			_os.write("MAX_RESEND_TIMES", MAX_RESEND_TIMES);
			_os.write("SLIDE_WINDOW_QUEUE_SIZE", SLIDE_WINDOW_QUEUE_SIZE);
			_os.write("CHECK_RECV_EXPIRED_LOOP_TIMES", CHECK_RECV_EXPIRED_LOOP_TIMES);
			_os.write("RECV_POOL_SIZE", RECV_POOL_SIZE);
			_os.write("RECV_POOL_TIMEOUT", RECV_POOL_TIMEOUT);
			_os.write("RECV_POOL_ENABLE", RECV_POOL_ENABLE);
			_os.write("NUMOF_SYNC_SENDER", NUMOF_SYNC_SENDER);
			_os.write("MAX_SYNC_RESENDTIMES", MAX_SYNC_RESENDTIMES);
			_os.leave();
		}
	}

	/**
	 * A unit of work that a Dispatcher thread runs from its queue.
	 */
	private static interface Callback {
		void call();
	}

	/**
	 * Starts the first transmission of a message on the dispatcher thread that owns its sno.
	 */
	private class SendMsg implements Callback {
		UDPMsg msg;	
		boolean isOffMessage = false;
		
		SendMsg(UDPMsg msg) {
			this.msg = msg;
		}
		
		SendMsg(UDPMsg msg, boolean isOffMessage) {
			this.msg = msg;
			this.isOffMessage = true;
		}
		@Override
		public void call() {
			sendMsg(msg, isOffMessage);
		}
	}

	/**
	 * Queued by a BackupSlice timeout so that the retransmission runs on the dispatcher thread
	 * instead of the timer thread. This keeps all changes to a message's state on one thread.
	 */
	private class ResendSlice implements Callback {
		BackupSlice bck;

		ResendSlice(BackupSlice bck) {
			this.bck = bck;
		}

		@Override
		public void call() {
			resendSlice(bck);
		}
	}

	/**
	 * Hands an acknowledgement slice to onRsp on the dispatcher thread.
	 */
	private class OnRsp implements Callback {
		UDPSlice rsp;

		OnRsp(UDPSlice rsp) {
			this.rsp = rsp;
		}

		@Override
		public void call() {
			onRsp(rsp);
		}
	}

	/**
	 * Does nothing. It is only offered to wake a dispatcher blocked in poll when stopping.
	 */
	private static class Quit implements Callback {
		@Override
		public void call() {
		}
	}

	/**
	 * Starts the encoder threads that drain sendingSlices_, and performs the socket write for all
	 * three senders. MsgSender and SliceSender call sendPkt here directly from their own encoder
	 * threads.
	 */
	private class PktSender extends SimpleThread {
		private LinkedBlockingQueue<DatagramPacket> packets_ = new LinkedBlockingQueue<DatagramPacket>();
		private SimpleThread[] encoder_;

		private PktSender(String _name) {
			super(_name);
			encoder_ = new SimpleThread[cfg.NUM_OF_ENCODER];
		}

		/**
		 * A null packet from a poll timeout is ignored. A failed send is counted and logged but
		 * not retried here; request slices rely on their BackupSlice timer for another attempt.
		 */
		public void sendPkt(DatagramPacket pkt) {
			if (pkt == null || pkt.getData() == null) {
				return;
			}
			try {
				socket.send(pkt);
				staticTotalSuccessPks();
			} catch (Exception e) {
				staticTotalFailedPks();
				UDPEnv.log(Level.WARN, "PktSender::sendPkt() ", e);
			}
		}

		@Override
		protected boolean onBirth() {
			for (int i = 0; i < encoder_.length; i++) {
				encoder_[i] = new SliceEncoder(getName() + ".slc.encoder."
						+ i);
				encoder_[i].start();
			}
			return true;
		}

		@Override
		protected void onDeath() {
			for (int i = 0; i < encoder_.length; i++) {
				encoder_[i].close();
			}
		}

		@Override
		protected void onStop() {
			if (packets_.offer(new DatagramPacket(buf, 0)))
				;
		}

		@Override
		protected boolean onLoop() {
			try {
				DatagramPacket pkt = packets_.poll(TIMEOUT,
						TimeUnit.MILLISECONDS);
				sendPkt(pkt);
			} catch (InterruptedException e) {
			}
			return true;
		}

		/**
		 * An empty slice works as a stop marker. The encoder that takes it puts a fresh marker
		 * back through breakSendingSlice, so the next encoder also stops, and then returns false
		 * to end its own loop.
		 */
		private class SliceEncoder extends SimpleThread {
			private SliceEncoder(String _name) {
				super(_name);
			}

			@Override
			protected boolean onLoop() {
				UDPSlice slice = getSendingSlice(TIMEOUT);
				if (slice != null) {
					if (slice.empty()) { //empty
						breakSendingSlice(); // break; exit
						return false;
					} else {
						slice.encode();
						sendPkt(slice.pkt_);
					}
				}
				return true;
			}
			@Override
			protected void onStop() {
				breakSendingSlice();
			}
		}
		
		protected int getPacketsSize() {
			return packets_.size();
		}
	}

	/**
	 * Sends messages that need no resend as a single slice each. No BackupSlice or timer is made,
	 * so a lost packet is not sent again.
	 */
	private class MsgSender extends SimpleThread {
		private LinkedBlockingQueue<UDPMsg> msgs_ = new LinkedBlockingQueue<UDPMsg>();
		private SimpleThread[] encoder_;
		private LinkedBlockingQueue<DatagramPacket> packets_ = new LinkedBlockingQueue<DatagramPacket>();

		private MsgSender(String _name) {
			super(_name);
			encoder_ = new SimpleThread[cfg.NUM_OF_ENCODER];
		}

		private void putMsg(UDPMsg msg) {
			if (msgs_.offer(msg))
				;
		}

		private void sendPkt(DatagramPacket pkt) {
			pktSender_.sendPkt(pkt);
		}

		@Override
		protected boolean onBirth() {
			for (int i = 0; i < encoder_.length; i++) {
				encoder_[i] = new SliceEncoder(getName() + ".msg.encoder."
						+ i);
				encoder_[i].start();
			}
			return true;
		}

		@Override
		protected void onDeath() {
			for (int i = 0; i < encoder_.length; i++) {
				encoder_[i].close();
			}
		}

		@Override
		protected void onStop() {
			if (packets_.offer(new DatagramPacket(buf, 0)))
				;
		}

		@Override
		protected boolean onLoop() {
			try {
				DatagramPacket pkt = packets_.poll(TIMEOUT,
						TimeUnit.MILLISECONDS);
				sendPkt(pkt);
			} catch (InterruptedException e) {
			}
			return true;
		}

		private class SliceEncoder extends SimpleThread {
			private SliceEncoder(String _name) {
				super(_name);
			}

			@Override
			protected boolean onLoop() {
				try {
					UDPMsg msg = msgs_.poll(TIMEOUT, TimeUnit.MILLISECONDS);
					if (msg == null) {
						return true;
					} else if (!msg.empty()) {
						// Builds one slice from the whole message rather than cutting it into
						// BLOCK_SIZE pieces.
						UDPSlice slc = new UDPSlice(msg);
						slc.encode();
						sendPkt(slc.pkt_);
						return true;
					} else { // empty
						if (!msgs_.offer(new UDPMsg()))
							log.error("call msgs_.offer return false.");
						return false; // break; exit;
					}
				} catch (InterruptedException e) {
					return true;
				}
			}

			@Override
			protected void onStop() {
				if (msgs_.offer(new UDPMsg()))
					;
			}
		}

	}

	/**
	 * Sends the response slices given to sendRspSlice once each, with no tracking.
	 */
	private class SliceSender extends SimpleThread {
		private LinkedBlockingQueue<UDPSlice> slices_ = new LinkedBlockingQueue<UDPSlice>();
		private SimpleThread[] encoder_;
		private LinkedBlockingQueue<DatagramPacket> packets_ = new LinkedBlockingQueue<DatagramPacket>();

		private SliceSender(String _name) {
			super(_name);
			encoder_ = new SimpleThread[cfg.NUM_OF_ENCODER];
		}

		private void putSlice(UDPSlice slc) {
			if (slices_.offer(slc))
				;
		}

		private void sendPkt(DatagramPacket pkt) {
			pktSender_.sendPkt(pkt);
		}

		@Override
		protected boolean onBirth() {
			for (int i = 0; i < encoder_.length; i++) {
				encoder_[i] = new SliceEncoder(getName() + ".slc.encoder."
						+ i);
				encoder_[i].start();
			}
			return true;
		}

		@Override
		protected void onDeath() {
			for (int i = 0; i < encoder_.length; i++) {
				encoder_[i].close();
			}
		}

		@Override
		protected void onStop() {
			if (packets_.offer(new DatagramPacket(buf, 0)))
				;
		}

		@Override
		protected boolean onLoop() {
			try {
				DatagramPacket pkt = packets_.poll(TIMEOUT,
						TimeUnit.MILLISECONDS);
				sendPkt(pkt);
			} catch (InterruptedException e) {
			}
			return true;
		}

		private class SliceEncoder extends SimpleThread {
			private SliceEncoder(String _name) {
				super(_name);
			}

			@Override
			protected boolean onLoop() {
				try {
					UDPSlice slc = slices_.poll(TIMEOUT,
							TimeUnit.MILLISECONDS);
					if (slc == null) {
						return true;
					} else if (!slc.empty()) {
						slc.encode();
						sendPkt(slc.pkt_);
						return true;
					} else { // empty
						if (!slices_.offer(new UDPSlice()))
							log.error("call slices_.offer return false.");
						return false; // break; exit;
					}
				} catch (InterruptedException e) {
					return true;
				}
			}
			@Override
			protected void onStop() {
				if (slices_.offer(new UDPSlice())) ;
			}
		}
	}
	
	/**
	 * Runs callbacks one at a time from its deque. Because every callback for a given sno lands on
	 * the same dispatcher, a BackMsg and its slices are changed by one thread only.
	 */
	private class Dispatcher extends SimpleThread {
		private LinkedBlockingDeque<Callback> queue_ = new LinkedBlockingDeque<Callback>();

		private Dispatcher(String _name) {
			super(_name);
		}

		/**
		 * Sends are appended, so messages routed to one dispatcher start in arrival order.
		 */
		private boolean putMsg(UDPMsg msg) {
			return queue_.offerLast(new SendMsg(msg));
		}
		
		private boolean putOffMsg(UDPMsg msg) {
			return queue_.offerLast(new SendMsg(msg, true));
		}

		/**
		 * Responses go to the front, so an acknowledgement is handled before queued sends and
		 * resends. A resend event already queued for that slice then finds toBeRemoved_ set and
		 * returns.
		 */
		private boolean putRsp(UDPSlice rsp) {
			return queue_.offerFirst(new OnRsp(rsp));
		}

		private boolean putResendSliceEvent(BackupSlice _bck) {
			return queue_.offerLast(new ResendSlice(_bck));
		}

		@Override
		protected void onStop() {
			queue_.offer(new Quit());
		}

		@Override
		protected boolean onLoop() {
			try {
				Callback msg = queue_.poll(cfg.WAIT_TIME, TimeUnit.MILLISECONDS);
				if (msg != null) {
					msg.call();
				}
				return true;
			} catch (InterruptedException e) {
			} catch (Exception e) {
				UDPEnv.log(Level.ERROR, "UDPSender::onLoop() ", e);
			}
			return true;
		}
	}

	Cfg cfg;
	private IfUDPContainer container = null;
	/**
	 * Source of message sequence numbers. It starts at the construction time in milliseconds and
	 * each putMsg takes the next value; the sno picks the dispatcher and keys sendMap.
	 */
	private AtomicLong g__sno = new AtomicLong(System.currentTimeMillis());
	private DatagramSocket socket;
	/**
	 * Hashed wheel with a 100 ms tick and 128 buckets, so resend timeouts fire up to about one
	 * tick late.
	 */
	private Timer timer = new HashedWheelTimer(100, TimeUnit.MILLISECONDS, 128);
	private PktSender pktSender_;
	private MsgSender msgSender_;
	private SliceSender rspSender_;
	private Dispatcher[] senders_;
	/**
	 * In-flight messages awaiting acknowledgement, keyed by sno. An entry is removed on completion
	 * in onRsp or on give-up in giveupMsg.
	 */
	private ConcurrentHashMap<Long, BackMsg> sendMap = new ConcurrentHashMap<Long, BackMsg>();
	/**
	 * Request slices waiting to be encoded. sendReqSlice fills it and PktSender's encoders drain
	 * it; the implementation is chosen from the two queue flags in Cfg.
	 */
	private SendingQueueInterface<Integer, UDPSlice> sendingSlices_;
	private UDPMsgSyncSender syncSender_;

	/**
	 * Builds the worker threads without starting them; open starts them. setSyncSender may still
	 * open the sync sender right here.
	 */
	public UDPSender(UDPCfg cfg, IfUDPContainer container, UDPMsgSyncSender sync) {
		super("udp.sender");
		this.cfg = new Cfg(cfg);
		this.container = container;
		
		sendingSlices_= initSendingSlices(this.cfg.USES_PRIORITY_QUEUE, this.cfg.USES_MULTIMAP_QUEUE);
		
		pktSender_ = new PktSender("pkt.send");
		msgSender_ = new MsgSender("msg.send");
		rspSender_ = new SliceSender("rsp.send");
		senders_ = new Dispatcher[this.cfg.NUM_OF_SENDER];
		for (int i = 0; i < senders_.length; i++) {
			senders_[i] = new Dispatcher("resender." + i);
		}
		setSyncSender(sync);
	}

	/**
	 * The socket must be set before start, because encoder threads begin writing to it at once.
	 * Always returns true.
	 */
	public boolean open(DatagramSocket socket) {
		this.socket = socket;
		start();
		return true;
	}

	@Override
	protected boolean onBirth() {
		pktSender_.start();
		msgSender_.start();
		rspSender_.start();
		for (int i = 0; i < senders_.length; i++) {
			senders_[i].start();
		}
		return true;
	}
	
	/**
	 * Acts only when the sync sender goes from set to null (close it) or from null to set (open
	 * it). Passing a new non-null sender while one is set is ignored.
	 */
	public void setSyncSender(UDPMsgSyncSender _syncSender) {
		if (_syncSender == null && syncSender_ != null) {
			UDPMsgSyncSender sender = syncSender_;
			syncSender_ = null;
			sender.close();
		} else if (_syncSender != null && syncSender_ == null) {
			syncSender_ = _syncSender;
			syncSender_.open(createSyncCallback(), cfg.NUMOF_SYNC_SENDER, cfg.MAX_SYNC_RESENDTIMES);
		}
	}

	/**
	 * The sync sender calls back through this adapter. sendMsg marks the message as offline only
	 * when the offline serial limit from IMEnv is above zero.
	 */
	private IfUDPMsgSender createSyncCallback() {
		return new IfUDPMsgSender() {
			@Override
			public void sendMsg(UDPMsg msg) {
				UDPSender.this.putMsg(msg, IMEnv.getOfflineMaxSerialParallel()>0);
			}

			@Override
			public void resend(UDPMsg msg) {
				UDPSender.this.putReMsg(msg);
			}

			@Override
			public void sendFailed(UDPMsg msg) {
				container.recycleMsg(msg);
			}
		};
	}
	

	@Override
	protected void onDeath() {
		timer.stop();
		pktSender_.close();
		msgSender_.close();
		rspSender_.close();
		for (int i = 0; i < senders_.length; i++) {
			senders_[i].close();
		}
		if (syncSender_ != null) {
			syncSender_.close();
		}
	}

	@Override
	protected void onStop() {
		interrupt();
	}

	@Override
	protected boolean onLoop() {
		try {
			sleep(STATISTICS_ELAPSE_MILLIS);
		} catch (InterruptedException e) {
		}
		return true;
	}
	
	/**
	 * Returns null on timeout and also when interrupted.
	 */
	private UDPSlice getSendingSlice(long _ms) {
		try {
			return sendingSlices_.poll(_ms, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {	
		}
		return null;
	}
	/**
	 * Offers an empty slice at UNKNOWN priority as the stop marker that SliceEncoder looks for.
	 */
	private void breakSendingSlice() {
		if (sendingSlices_.offer(PriorityLevel.UNKNOWN.value(), new UDPSlice())) ;
	}
	
	/**
	 * Takes a fresh sno and skips the dispatchers and sendMap, so the message is sent once and
	 * never tracked.
	 */
	public void putNoResendMsg(UDPMsg msg) {
		if (msg == null) {
			return;
		}
		msg.sno = g__sno.incrementAndGet();
		msgSender_.putMsg(msg);
	}
	
	/**
	 * With a sync sender present, that sender decides when to release the message and passes it
	 * back through createSyncCallback. Without one, the message is queued directly as offline.
	 */
	public void putOffMsg(UDPMsg msg) {
		if (syncSender_ != null) {
			syncSender_.putMsg(msg);
		} else {
			putMsg(msg, true);
		}
	}

	
	public void putMsg(UDPMsg msg) {	
		putMsg(msg, false);
	}
	
	/**
	 * Keeps the old sno unless it is above the current counter or still present in sendMap, in
	 * which case a new number is taken. For example, sno 5 still in flight gets the next counter
	 * value so it cannot overwrite that entry. The message is then queued as a normal, non-offline
	 * send.
	 */
	public void putReMsg(UDPMsg msg) {
		if (msg == null) {
			return;
		}
		if (msg.sno > g__sno.get()
				|| sendMap.containsKey(msg.sno))
			msg.sno = g__sno.incrementAndGet();

		if (mtk.log.Logger.isDebugOn()) {
			mtk.log.Logger.debug("putMsg() " + msg);
		}
		if (UDPEnv.isDebugEnabled()) {
			UDPEnv.log(Level.DEBUG, "UDPSender::putMsg() " + msg);
		}
		if (!senders_[(int) (msg.sno % senders_.length)].putMsg(msg)) {
			UDPEnv.log(Level.WARN, "UDPSender::putMsg() failed " + msg);
		}
	}

	/**
	 * Always overwrites msg.sno with a new number. no_resend messages go to msgSender_; all others
	 * go to dispatcher sno % NUM_OF_SENDER. For example, sno 1000003 with 7 dispatchers goes to
	 * dispatcher 4, since 7 × 142857 = 999999. The remainder is below the array length, so the int
	 * cast stays in range.
	 */
	public void putMsg(UDPMsg msg, boolean isOffMsg) {
		if (msg == null) {
			return;
		}
		msg.sno = g__sno.incrementAndGet();

		if (mtk.log.Logger.isDebugOn()) {
			mtk.log.Logger.debug("putMsg() " + msg);
		}
		if (UDPEnv.isDebugEnabled()) {
			UDPEnv.log(Level.DEBUG, "UDPSender::putMsg() " + msg);
		}
		if (msg.no_resend) {
			if (mtk.log.Logger.isTraceOn()) {
				mtk.log.Logger.trace("send msg " + msg);
			}
			msgSender_.putMsg(msg);
		} else if (!isOffMsg) {
			if (!senders_[(int) (msg.sno % senders_.length)].putMsg(msg)) {
				UDPEnv.log(Level.WARN, "UDPSender::putMsg() failed " + msg);
			}
		} else {
			if (!senders_[(int) (msg.sno % senders_.length)].putOffMsg(msg)) {
				UDPEnv.log(Level.WARN, "UDPSender::putMsg() failed " + msg);
			}
		}
	}

	/**
	 * Routed by rsp.sno with the same formula as putMsg, so the response reaches the dispatcher
	 * that owns the matching BackMsg.
	 */
	public void putRsp(UDPSlice rsp) {
		if (rsp == null) {
			return;
		}
		if (mtk.log.Logger.isTraceOn()) {
			mtk.log.Logger.trace("putRsp() " + rsp);
		}
		if (!senders_[(int) (rsp.sno % senders_.length)].putRsp(rsp)) {
			UDPEnv.log(Level.WARN, "UDPSender::putRsp() failed " + rsp);
		}
	}

	/**
	 * Uses the same sno routing, so resends run on the thread that owns the slice's message.
	 */
	private void putResendSliceEvent(BackupSlice _bck) {
		senders_[(int) (_bck.sno() % senders_.length)].putResendSliceEvent(_bck);
	}

	/**
	 * sendFirst sends the first slice and starts its timer before the BackMsg is put in sendMap.
	 * Responses for this sno queue on this same dispatcher thread, so none can be handled before
	 * the put.
	 */
	private void sendMsg(UDPMsg msg, boolean isOffMessage) {
		BackMsg bck = new BackMsg(msg, isOffMessage);
		if (bck.isLarge()) {
			if (mtk.log.Logger.isInfoOn()) {
				mtk.log.Logger.info("sending " + msg);
			}
		} else if (mtk.log.Logger.isDebugOn()) {
			mtk.log.Logger.debug("send msg " + msg);
		}
		bck.sendFirst();
		sendMap.put(msg.sno, bck);
		
		staticNormalSendTiems();
	}

	/**
	 * A response whose sno is not in sendMap, because it already completed or was given up, is
	 * ignored. When BackMsg reports every slice acknowledged, the container is told, the entry is
	 * dropped, a serial message is ended in the sync sender, and an offline record is removed.
	 */
	private void onRsp(UDPSlice _rsp) {
		long key = _rsp.sno;
		BackMsg bck = sendMap.get(key);
		if (bck == null) {
			if (mtk.log.Logger.isDebugOn()) {
				mtk.log.Logger.debug("ignore  " + _rsp);
			}
			return;
		}
		if (bck.onRsp(_rsp)) {
			UDPMsg msg = bck.msg_;
			if (bck.isLarge()) {
				if (mtk.log.Logger.isInfoOn()) {
					mtk.log.Logger.info("sent ok " + msg);
				}
			} else if (mtk.log.Logger.isDebugOn()) {
				mtk.log.Logger.debug("sent ok " + msg);
			}
			container.successMsg(msg);
			sendMap.remove(key);
			if (msg.isSerial && syncSender_ != null) {
				syncSender_.endMsg(msg);
			}
			
			if (bck.isOffMessage) {
				OfflineMsgManager.getInstance().removeOffMsg(
						msg.userAccount, msg.reqSno);
			}
			
			staticNormalDeleteTiems();
		}
	}

	/**
	 * Stops the timers of all outstanding slices. A serial message goes back to the sync sender as
	 * failed and any other message is recycled. The give-up counter rises even when the sno was no
	 * longer in sendMap.
	 */
	private void giveupMsg(long _sno) {
		BackMsg msg = sendMap.remove(_sno);
		if (msg != null) {
			msg.removeAll();
			if (msg.msg_.isSerial && syncSender_ != null) {
				syncSender_.failMsg(msg.msg_);
			} else {
				container.recycleMsg(msg.msg_);
			}
			
			if (msg.isOffMessage) {
				OfflineMsgManager.getInstance().removeOffMsg(
						msg.msg_.userAccount, msg.msg_.reqSno);
			}
		}
		
		staticGiveupTiems();
	}

	private void resendSlice(BackupSlice _bck) {
		_bck.resend();
	}

	/**
	 * One outstanding request slice and its retry state. The timeout runs on the wheel timer
	 * thread and only queues a ResendSlice event.
	 */
	private class BackupSlice implements Dumpable, TimerTask {
		private UDPSlice slice_;
		private boolean toBeRemoved_ = false;
		private int resendTimes_ = 0;
		private long waitTime_ = 1000;

		private Timeout timerOutId = null;

		private BackupSlice(UDPSlice _slc) {
			slice_ = _slc;
			waitTime_ = cfg.WAIT_TIME;
		}

		public long sno() {
			return slice_.sno;
		}

		/**
		 * Setting toBeRemoved_ makes a resend event that is already queued do nothing, even when
		 * cancelling the timer came too late.
		 */
		private void close() {
			toBeRemoved_ = true;
			stopTimer();
		}

		private void startTimer() {
			timerOutId =  timer.newTimeout(this, waitTime_, TimeUnit.MILLISECONDS);
		}

		private void stopTimer() {
			if (timerOutId != null) {
				timerOutId.cancel();
				timerOutId = null;
			}
		}

		@Override
		public void run(Timeout timeout) throws Exception {
			putResendSliceEvent(this);
		}

		/**
		 * With WAIT_TIME 3000, MAX_WAIT_TIME 10000 and MAX_RESEND_TIMES 3, the waits go 3000,
		 * 6000, then 10000 four times. The count resets at each doubling, so the sixth timeout,
		 * about 49 s after the first send, gives up.
		 */
		private void resend() {
			if (toBeRemoved_) {
				return;
			}
			resendTimes_++;
			if (resendTimes_ > cfg.MAX_RESEND_TIMES) {
				if (mtk.log.Logger.isInfoOn()) {
					mtk.log.Logger.info("give-up " + slice_);
				}
				giveupMsg(slice_.sno);
				return; // give up;
			}
			// back off: double the wait up to the maximum, restarting the retry count each step
			if (waitTime_ < cfg.MAX_WAIT_TIME) {
				waitTime_ *= 2;
				if (waitTime_ > cfg.MAX_WAIT_TIME) {
					waitTime_ = cfg.MAX_WAIT_TIME;
				}
				resendTimes_ = 0;
			}
			if (mtk.log.Logger.isInfoOn()) {
				mtk.log.Logger.info("re-send " + slice_
						+ " #" + resendTimes_ + " " + waitTime_ + "ms");
			}
			sendCurrent();
		}

		/**
		 * Each transmission queues the same slice object into sendingSlices_ and then restarts the
		 * timer with the current wait. The wait therefore counts from queueing, not from the
		 * actual socket write.
		 */
		private void sendCurrent() {
			if (slice_.showProgress() && mtk.log.Logger.isInfoOn()) {
				mtk.log.Logger.info("sending " + slice_);
			}
			if (mtk.log.Logger.isDebugOn()) {
				mtk.log.Logger.debug("send req " + slice_);
			}
			staticResendTiems(this, resendTimes_);
			sendReqSlice(slice_);
			
			startTimer();
		}

		@Override
		public String toString() {
			return new Dumper().p(this).toString();
		}

		@Override
		public void dump(Dumper _os) {
			_os.enter(getClass().getName());
			_os.write("slice_", slice_);
			_os.write("toBeRemoved", toBeRemoved_);
			_os.write("resendTimes_", resendTimes_);
			_os.write("waitTime_", waitTime_);
			_os.leave();
		}
	}

	/**
	 * Cuts a message into blockSize_ pieces and keeps a sliding window of outstanding BackupSlices
	 * keyed by sid. currentSid_ is the highest sid issued so far and currentPos_ is its byte
	 * offset.
	 */
	private class BackMsg implements Dumpable {
		private UDPMsg msg_;
		private int blockSize_;
		private long currentPos_ = 0;
		private long totalSize_ = 0;
		private int currentSid_ = 0;
		private int numofSlices_ = 0;
		private int numofWindowSlices_ = 1;
		private int maxNumofWindowSlices_ = 1;
		private boolean isOffMessage = false;
		private HashMap<Integer, BackupSlice> slices_ = new HashMap<Integer, BackupSlice>();

		/**
		 * The slice count is a rounded-up division: 2500 bytes with a block of 1000 gives (2500 +
		 * 999) / 1000 = 3. A zero-length message gives 0 slices, so makeSlice returns null. The
		 * window starts at one slice and can grow to SLIDE_WINDOW_QUEUE_SIZE.
		 */
		private BackMsg(UDPMsg msg, boolean isOffMessage) {
			this.msg_ = msg;
			this.blockSize_ = cfg.BLOCK_SIZE;
			this.totalSize_ = msg_.size();
			this.numofSlices_ = this.currentSid_;
			this.numofSlices_ += (totalSize_ - currentPos_ + blockSize_ - 1)
					/ blockSize_;
			maxNumofWindowSlices_ = cfg.SLIDE_WINDOW_QUEUE_SIZE; 
			this.isOffMessage = isOffMessage;
		}

		private boolean isLarge() {
			return numofSlices_ > 1;
		}

		private void removeAll() {
			Iterator<BackupSlice> itr = slices_.values().iterator();
			while (itr.hasNext()) {
				BackupSlice bck = itr.next();
				bck.close();
			}
			slices_.clear();
		}

		private void sendFirst() {
			makeBackupSlice();
		}

		/**
		 * Trace with 3 slices: an ack for sid 0 issues sid 1, and with version 3 or above it
		 * widens the window and issues sid 2, since min(3-1-1, 15-1) = 1. The ack for sid 1 moves
		 * currentSid_ to 3 but returns false while sid 2 is out. The ack for sid 2 finds the map
		 * empty and returns true. Duplicate acks find no entry and return false.
		 */
		private boolean onRsp(UDPSlice _rsp) {
			BackupSlice bck = slices_.get(_rsp.sid);
			if (bck == null) {
				if (mtk.log.Logger.isDebugOn()) {
					mtk.log.Logger.debug("ignore_ " + _rsp);
				}
				return false;
			}
			bck.close();
			slices_.remove(_rsp.sid);
			if (currentSid_ < numofSlices_) {
				currentSid_++;
				currentPos_ += blockSize_;
			}
			if (currentSid_ >= numofSlices_) {
				if (slices_.size() == 0) {
					return true;
				}
				return false;
			}

			makeBackupSlice();
			if(numofWindowSlices_ < maxNumofWindowSlices_ && _rsp.opt_.version_ >= 3) {
				numofWindowSlices_ = maxNumofWindowSlices_;
				if (mtk.log.Logger.isInfoOn()) {
					mtk.log.Logger.info("enlarge slide window to " + numofWindowSlices_);
				}
				int more = Util.min(numofSlices_-1-currentSid_, 
						numofWindowSlices_-slices_.size());
				if (more > 0) {
					if (mtk.log.Logger.isInfoOn()) {
						mtk.log.Logger.info("enqueue " + more + " slices");
					}
					do {
						currentSid_++;
						currentPos_ += blockSize_;
						makeBackupSlice();
					} while (--more > 0);
					return false;
				}
			}
			
			return false;
		}

		/**
		 * Registers the slice under its sid before sending, so a response can find it. Nothing
		 * happens once every sid has been issued.
		 */
		private void makeBackupSlice() {
			UDPSlice slc;
			slc = makeSlice();
			if (slc != null) {
				if (mtk.log.Logger.isDebugOn()) {
					mtk.log.Logger.debug("make bck " + slc);
				}
				BackupSlice bck = new BackupSlice(slc);
				slices_.put(slc.sid, bck);
				bck.sendCurrent();
			}
		}

		/**
		 * flag is 0 when the whole message fits in one slice, or for no_resend, which also resets
		 * the position to the start. It is 2 for the final piece and 1 otherwise. For example,
		 * 2500 bytes at offset 2000 gives length 500 and flag 2. The offset and length are cast to
		 * int for msg_.data.
		 */
		private UDPSlice makeSlice() {
			if (currentSid_ >= numofSlices_) {
				return null;
			}
			long len = blockSize_;
			byte flag = 1;
			if (msg_.no_resend || totalSize_ <= blockSize_) {
				currentSid_ = 0;
				currentPos_ = 0;
				len = totalSize_;
				flag = 0;
			} else if ((totalSize_ - currentPos_) <= blockSize_) {
				len = totalSize_ - currentPos_;
				flag = 2;
			}
			UDPSlice slice = new UDPSlice((byte) 0, flag, msg_.isInner,
					msg_.sno, currentSid_, msg_.userAccount, msg_.code,
					msg_.data((int) currentPos_, (int) len), msg_.addr, 3,
					currentPos_, totalSize_, msg_.no_resend,
					msg_.encryptType, msg_.clientAddr, msg_.sessionId,
					msg_.priorityLevel, msg_.staffAccount);
			return slice;
		}

		@Override
		public String toString() {
			return new Dumper().p(this).toString();
		}

		@Override
		public void dump(Dumper _os) {
			_os.enter(getClass().getName());
			_os.write("msg_", msg_);
			_os.write("blockSize_", blockSize_);
			_os.write("currentPos_", currentPos_);
			_os.write("totalSize_", totalSize_);
			_os.write("currentSid_", currentSid_);
			_os.write("numofSlices_", numofSlices_);
			_os.write("numofWindowSlices_", numofWindowSlices_);
			_os.write("maxNumofWindowSlices_", maxNumofWindowSlices_);
			_os.write("slices_", slices_);		
			_os.leave();
		}
	}

	/**
	 * The bucket is waitTime_ / WAIT_TIME, or TOTAL_RESEND_TIMES once the wait is at its maximum,
	 * capped at 6. The first send at 3000 counts as 401 and a wait of 6000 as 402. Only
	 * transmissions with resendTimes_ at 0 use the bucket; all others count as 420.
	 */
	private void staticResendTiems(BackupSlice backSlice, int resendTimes) {
		int retryTimes = (int) (backSlice.waitTime_ / cfg.WAIT_TIME);
		if (backSlice.waitTime_ == cfg.MAX_WAIT_TIME) {
			retryTimes = cfg.TOTAL_RESEND_TIMES;
		}

		if (resendTimes == 0) {
			HPCounter.increase(400 + (retryTimes > 6 ? 6 : retryTimes));
		} else {
			HPCounter.increase(420);
		}
	}
	
	private void staticTotalSuccessPks() {
		HPCounter.increase(422);
	}
	
	private void staticTotalFailedPks() {
		HPCounter.increase(423);
	}
	
	private void staticGiveupTiems() {
		HPCounter.increase(421);
	}
	
	private void staticNormalDeleteTiems() {
		HPCounter.increase(430);
	}
	
	private void staticNormalSendTiems() {
		HPCounter.increase(431);
	}
	
	private void staticSendReqMessage() {
		HPCounter.increase(428);
	}

	private void staticSendRspMessage() {
		HPCounter.increase(429);
	}

	/**
	 * The values are, in order: dispatcher backlog, queued request slices, PktSender packets,
	 * in-flight messages, queued response slices and queued no-resend messages.
	 */
	public int[] getStaticsInfo() {
		return new int[] { queueSize(), sendingSlices_.size(),
				pktSender_.getPacketsSize(),
				sendMap.size(), rspSender_.slices_.size(),
				msgSender_.msgs_.size() };
	}

	/**
	 * Always returns 0; the wheel timer's pending count is not read.
	 */
	public int getTimerTaskQueueSize() {
		return 0;
	}

	public int getSendingSlicesSize() {
		return sendingSlices_.size();
	}
	
	/**
	 * Drops the queued request slices only. Their BackupSlice timers keep running, so those slices
	 * are queued again on timeout.
	 */
	public void clearSendingSliceQueue() {
		sendingSlices_.clear();
	}

	/**
	 * A response slice is sent once with no backup, timer or sendMap entry.
	 */
	void sendRspSlice(UDPSlice _slice) {
		rspSender_.putSlice(_slice);
		staticSendRspMessage();
	}

	/**
	 * The slice's priority value is the key, which only the multimap queue uses.
	 */
	void sendReqSlice(UDPSlice _slice) {
		sendingSlices_.add(_slice.getPriorityLevel().value(), _slice);
		staticSendReqMessage();
	}

	@Override
	public String toString() {
		return new Dumper().p(this).toString();
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("cfg", cfg);
		_os.write("g__sno", g__sno);
		_os.write("queueSize()", queueSize());
		_os.write("sendMap.size()", sendMap.size());
		_os.write("sendingSlices.size()", sendingSlices_.size());
		_os.leave();
	}

	/**
	 * Sums the dispatcher queues one by one, so under load the total is not a single consistent
	 * snapshot.
	 */
	public int queueSize() {
		int count = 0;
		for (int i = 0; i < senders_.length; i++) {
			count += senders_[i].queue_.size();
		}
		return count;
	}
	
	/**
	 * Copies the values to an array first, so entries added or removed meanwhile do not disturb
	 * the loop.
	 */
	public String dumpSendMap() {
		StringBuilder buff = new StringBuilder();
		Object[] objBackMsgs = sendMap.values().toArray();
		for (Object obj: objBackMsgs) {
			BackMsg msg = (BackMsg)obj;
			buff.append(msg.msg_.toString()).append('\n');
		}
		return buff.toString();
	}

	/**
	 * The key carries a slice's priority; the linked and priority-heap implementations ignore it.
	 */
	interface SendingQueueInterface<K, E> {
		boolean add(K k, E e);

		boolean offer(K k, E e);

		E poll(long timeout, TimeUnit unit) throws InterruptedException;

		void clear();
		
		int size();
	}
	
	/**
	 * Wraps each operation with debug logging and leaves the storage to the _i methods of
	 * subclasses.
	 */
	abstract static class SendingQueueBase<K, E> implements SendingQueueInterface<K, E>{
		
		public boolean add(K k, E e) {
			if (mtk.log.Logger.isDebugOn()) {
				mtk.log.Logger.debug(this.toString() + ".add() key=" + k + ",value=" + e);
			}
			return add_i(k, e);
		}
		public boolean offer(K k, E e) {
			if (mtk.log.Logger.isDebugOn()) {
				mtk.log.Logger.debug(this.toString() + ".offer() key=" + k + ",value=" + e);
			}
			return offer_i(k, e);
		}
		public E poll(long timeout, TimeUnit unit) throws InterruptedException{
			E e = this.poll_i(timeout, unit);
			if(e != null && mtk.log.Logger.isDebugOn())
				mtk.log.Logger.debug(this.toString() + ".poll() polled=" + e);
			return e;
		}	
		public void clear() {
			this.clear_i();
		}
		public int size() {
			return this.size_i();
		}
		
		public abstract boolean add_i(K k, E e);
		public abstract boolean offer_i(K k, E e);
		public abstract E	poll_i(long timeout, TimeUnit unit) throws InterruptedException;
		public abstract void clear_i();
		public abstract int size_i();
	}
	
	/**
	 * Ignores the key entirely, so slices leave in strict arrival order whatever their priority.
	 */
	static class SendingLinkedBlockingQueue<K, E> extends SendingQueueBase<K, E> {
		private LinkedBlockingQueue<E> queue_ = new LinkedBlockingQueue<E>();
		
		public SendingLinkedBlockingQueue() {
			if (mtk.log.Logger.isInfoOn()) {
				mtk.log.Logger.info(this.toString());
			}
		}
		@Override
		public boolean add_i(K k, E e) {
			return queue_.add(e);
		}

		@Override
		public boolean offer_i(K k, E e) {
			return queue_.offer(e);
		}
		
		@Override
		public E poll_i(long timeout, TimeUnit unit) throws InterruptedException {
			 return queue_.poll(timeout, unit);
		}

		@Override
		public void clear_i() {
			queue_.clear();
		}
		
		@Override
		public int size_i() {
			return queue_.size();
		}
		
		@Override
		public String toString() {
			return "LinkedBlockingQueue";
		}
	}

	/**
	 * Wraps each element in a FIFOEntry, so elements of equal priority leave in insertion order.
	 * The comparator puts the lower priority value first.
	 */
	static class SendingPriorityBlockingQueue<K, E> extends SendingQueueBase<K, E> {
		private PriorityBlockingQueue<FIFOEntry<E>> queue_;

		public SendingPriorityBlockingQueue(Comparator<? super FIFOEntry<E>> comparator) {
			if (mtk.log.Logger.isInfoOn()) {
				mtk.log.Logger.info(this.toString());
			}
			queue_ = new PriorityBlockingQueue<FIFOEntry<E>>(11, comparator);
		}
		@Override
		public boolean add_i(K k, E e) {
			return queue_.add(new FIFOEntry<E>(e));
		}

		@Override
		public boolean offer_i(K k, E e) {
			return queue_.offer(new FIFOEntry<E>(e));
		}
		
		@Override
		public E poll_i(long timeout, TimeUnit unit) throws InterruptedException {
			FIFOEntry<E> e = queue_.poll(timeout, unit);
			return e == null ? null : e.getEntry();
		}

		@Override
		public void clear_i() {
			queue_.clear();
		}
		
		@Override
		public int size_i() {
			return queue_.size();
		}
		
		@Override
		public String toString() {
			return "PriorityBlockingQueue";
		}
	}

	/**
	 * The sequence counter is static, so numbers rise across every queue in the process, not per
	 * queue.
	 */
	static class FIFOEntry<E> {
		private static final AtomicLong seq = new AtomicLong();
		private final long seqNum = seq.getAndIncrement();
		private final E entry;
	
		public FIFOEntry(E entry) {
			this.entry = entry;
		}
		public E getEntry() {
			return entry;
		}
		public long getSeqNum() {
			return seqNum;
		}
	}

	static class UDPSliceComparator implements Comparator<FIFOEntry<UDPSlice>>,
			Serializable {
		
		private static final long serialVersionUID = -7406506837421033664L;
		
		@Override
		public int compare(FIFOEntry<UDPSlice> o1, FIFOEntry<UDPSlice> o2) {
			int cmpResult = o1.getEntry().getPriorityLevel().value() 
					- o2.getEntry().getPriorityLevel().value();
			if (cmpResult != 0) {
				return cmpResult;
			} else {
				return (int) (o1.getSeqNum() - o2.getSeqNum());
			}
		}
	}
	
	/**
	 * All access is synchronized on this object. offer_i uses notifyAll to wake a poller waiting
	 * in poll_i.
	 */
	static class SendingMultimapBlockingQueue<K, E> extends SendingQueueBase<K, E> {
		private ArrayListMultimap<K, E> queue_ = ArrayListMultimap.create();
		
		public SendingMultimapBlockingQueue() {
			if (mtk.log.Logger.isInfoOn()) {
				mtk.log.Logger.info(this.toString());
			}
		}
		@Override
		public boolean add_i(K k, E e) {
			return offer_i(k, e);
		}

		@Override
		public synchronized boolean offer_i(K k, E e) {
			boolean retval = queue_.put(k, e);
			notifyAll();
			return retval;
		}
		
		@Override
		public synchronized E poll_i(long timeout, TimeUnit unit) throws InterruptedException {
			if (queue_.isEmpty()) {
				wait(unit.toMillis(timeout));
			}
			Iterator<Map.Entry<K, E>> it = queue_.entries().iterator();
			if (it.hasNext()) {
				Map.Entry<K, E> e = it.next();
				E val = e.getValue();
				queue_.remove(e.getKey(), e.getValue());
				return val;
			} else {
				return null;
			}
		}

		@Override
		public synchronized void clear_i() {
			queue_.clear();
		}
		
		@Override
		public synchronized int size_i() {
			return queue_.size();
		}
		
		@Override
		public String toString() {
			return "MultimapBlockingQueue";
		}
	}
	
	/**
	 * A LinkedBlockingQueue is used whenever the priority flag is off, whatever the multimap flag
	 * says. With the defaults, false and true, that is the linked queue.
	 */
	static SendingQueueInterface<Integer, UDPSlice> initSendingSlices(boolean _USES_PRIORITY_QUEUE, boolean _USES_MULTIMAP_QUEUE) {
		if (_USES_PRIORITY_QUEUE) {
			if (_USES_MULTIMAP_QUEUE) {
				mtk.log.Logger.info("sendingSlices is a MultimapBlockingQueue");
				return new UDPSender.SendingMultimapBlockingQueue<Integer, UDPSlice>();
			} else {
				mtk.log.Logger.info("sendingSlices is a PriorityBlockingQueue");
				return new UDPSender.SendingPriorityBlockingQueue<Integer, UDPSlice>(new UDPSender.UDPSliceComparator());
			}
		} else { 
			mtk.log.Logger.info("sendingSlices is a LinkedBlockingQueue");
			return new UDPSender.SendingLinkedBlockingQueue<Integer, UDPSlice>();
		}
	}
	
	/**
	 * Builds an empty slice carrying only a sno and priority, then adds it under that priority's
	 * value.
	 */
	static void addQueue(SendingQueueInterface<Integer, UDPSlice> _q, long _sno, PriorityLevel _pl)  {
		UDPSlice slc = new UDPSlice();
		slc.sno = _sno;
		slc.setPriorityLevel(_pl);
		_q.add(slc.getPriorityLevel().value(), slc);
	}
	
	/**
	 * Adds 50 slices, ten per level from LOWEST to HIGHEST, then polls with zero timeout until the
	 * queue is empty. The order of the results is not checked.
	 */
	static void testPriorityQueue(SendingQueueInterface<Integer, UDPSlice> _q) {
		long sno = 0;
		for (int i=0; i<10; i++) {
			addQueue(_q, ++sno, PriorityLevel.LOWEST);
		}
		for (int i=0; i<10; i++) {
			addQueue(_q, ++sno, PriorityLevel.LOW);
		}
		for (int i=0; i<10; i++) {
			addQueue(_q, ++sno, PriorityLevel.NORMAL);
		}
		for (int i=0; i<10; i++) {
			addQueue(_q, ++sno, PriorityLevel.HIGH);
		}
		for (int i=0; i<10; i++) {
			addQueue(_q, ++sno, PriorityLevel.HIGHEST);
		}
		while (_q.size() > 0) {
			try {
				if (_q.poll(0, TimeUnit.SECONDS) != null) {
					_q.poll(0, TimeUnit.SECONDS).toString();
				}
			} catch (InterruptedException e) {
				log.error("The function testPriorityQueue InterruptedException");
			}
		}
	}
	
}
