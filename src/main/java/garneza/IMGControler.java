/*
 * Receives UDP messages as the IfUDPContainer of a UDP endpoint and hands each one to a worker
 * from one of two IMGWorker pools. Both pools are filled in init, each with IMGEnv.getWorkerNum()
 * workers. Codes 5 and 7 go to the pm pool and all other codes go to the general pool. Within a
 * pool, the worker is picked from the hash of the sender's account, so one account keeps landing
 * on the same worker while the pool size stays fixed. Callers set the group manager first, then
 * call init, start and stop in that order.
 */
package garneza;

import comm.udp.IfUDPContainer;
import comm.udp.UDP;
import comm.udp.UDPEnv;
import comm.udp.UDPMsg;

import imserver.IMEnv;

import java.util.ArrayList;

import statics.HPCounter;

public class IMGControler implements IfUDPContainer {

	private GroupManager groupManager;

	private ArrayList<IMGWorker> workerList = new ArrayList<IMGWorker>();

	private ArrayList<IMGWorker> pmWorkerList = new ArrayList<IMGWorker>();

	/**
	 * Each worker receives the groupManager reference when it is built here, so setGroupManager
	 * must run before init. Otherwise every worker holds null.
	 */
	public boolean init() {
		boolean ret = true;
		synchronized (workerList) {
			for (int i = 0; i < IMGEnv.getWorkerNum(); i++) {
				IMGWorker worker = new IMGWorker(groupManager);
				workerList.add(worker);
			}
		}

		synchronized (pmWorkerList) {
			for (int i = 0; i < IMGEnv.getWorkerNum(); i++) {
				IMGWorker worker = new IMGWorker(groupManager);
				pmWorkerList.add(worker);
			}
		}
		// The UDP endpoint gets this object as its container, so received messages come back
		// through onMsg. It is stored in IMGEnv, where other code can reach it.
		IMGEnv.setUdp(new UDP(this, IMGEnv.logger));
		IMGEnv.getUdp().init(IMGEnv.getIp(), IMGEnv.getPort(), IMGEnv.getBufferSize(),
				IMGEnv.getMaxSliceSize(), true, IMGEnv.getResendInterval(), IMGEnv.getResendTimes(), 1);

		return ret;
	}

	public void start() {
		
		synchronized (workerList) {
			for (int i = 0; i < workerList.size(); i++) {
				IMGWorker worker = workerList.get(i);
				worker.startWorker();
			}
		}
		
		synchronized (pmWorkerList) {
			for (int i = 0; i < pmWorkerList.size(); i++) {
				IMGWorker worker = pmWorkerList.get(i);
				worker.startWorker();
			}
		}
		
	}

	public void stop() {

		synchronized (workerList) {
			for (int i = 0; i < workerList.size(); i++) {
				IMGWorker worker = workerList.get(i);
				worker.stopWorker();
			}
		}
		
		synchronized (pmWorkerList) {
			for (int i = 0; i < pmWorkerList.size(); i++) {
				IMGWorker worker = pmWorkerList.get(i);
				worker.stopWorker();
			}
		}
		
	}
	
	public void setGroupManager(GroupManager manager) {
		this.groupManager = manager;
	}

	/**
	 * Counts every message by code, then routes it by code. Any exception, including one from a
	 * null message, is logged and not rethrown, so the UDP receive path keeps running.
	 */
	public void onMsg(UDPMsg udpMsg) {
		try {
			IMGEnv.log(10000, "WorkerController::onMsg udpMsg = " + udpMsg.toString());
			
			byte code = udpMsg.code;
			//UDP消息数统计
			try
			{
				int codeForStatics = code;
				
				// A negative byte code is mapped into the top of the counter range: code -2
				// becomes getCapacity() - 2.
				if (codeForStatics < 0)
				{
					codeForStatics = HPCounter.getCapacity() + codeForStatics;
				}
				HPCounter.increase(codeForStatics);
			} catch (Exception e)
			{
				IMEnv.log(40000, "HPCounter.increase() Error.",
						udpMsg.userAccount, UDPMsg.class.getSimpleName(), e);
			}
			
			// Codes 5 and 7 go to the pm pool. Every other code goes to the general pool.
			switch (code) {
			case 5:
			case 7:
				pmWorkerOnMsg(udpMsg);
				break;

			default:				
				workerOnMsg(udpMsg);	
				break;
			}
		} catch (Exception e) {
			IMGEnv.log(40000, "WorkerController::onMsg() e = " + e.toString());
		}
	}

	private void workerOnMsg(UDPMsg udpMsg) {
		try {
			if (IMEnv.isDebugEnabled()) {
				IMEnv.log(10000, "WorkerController::workerOnMsg udpMsg = " + udpMsg.toString(), null, null);
			}

			if (null == udpMsg) {
				return;
			}

			IMGWorker worker = null;
			if (udpMsg.userAccount != null) {
				int hashCode = udpMsg.userAccount.hashCode();
				synchronized (workerList) {
					if (workerList.size() > 0) {
						// The remainder takes the sign of the hash, so abs keeps the index within
						// 0 to size-1. For example, hash -7 with 4 workers gives -3, so index 3.
						int index = Math.abs(hashCode % workerList.size());
						// Per-worker message counts sit at counter slots 500 + index for the
						// general pool.
						worker = workerList.get(index);
						// 统计每个woker处理的消息数
						HPCounter.increase(500
								+ index);
					}
				}
				if (worker != null) {
					worker.put(udpMsg);
				}
			} else {
				// Messages with no account all go to the first general worker. An empty list makes
				// get(0) throw, and the catch below logs it.
				synchronized (workerList) {
					worker = workerList.get(0);
					HPCounter
							.increase(500);
				}
				if (worker != null) {
					worker.put(udpMsg);
				}
			}
		} catch (Exception e) {
			IMEnv.log(40000, "WorkerController::workerOnMsg() e = " + e.toString(), null, null, e);
		}
	}
	
	private void pmWorkerOnMsg(UDPMsg udpMsg) {
		try {
			if (IMEnv.isDebugEnabled()) {
				IMEnv.log(10000, "WorkerController::pmWorkerOnMsg udpMsg = " + udpMsg.toString(), null, null);
			}

			if (null == udpMsg) {
				return;
			}

			IMGWorker worker = null;
			if (udpMsg.userAccount != null) {
				int hashCode = udpMsg.userAccount.hashCode();
				if (null != pmWorkerList && !pmWorkerList.isEmpty())
				{
					synchronized (pmWorkerList) {
						// Same hash-to-index mapping as the general pool. Its counters start at
						// slot 700.
						int index = Math.abs(hashCode % pmWorkerList.size());
						worker = pmWorkerList.get(index);
						// 统计每个woker处理的消息数
						HPCounter.increase(700
								+ index);
					}
				}
				if (worker != null) {
					worker.put(udpMsg);
				}
			} else {
				// In this path, a message without an account still goes to the first worker of the
				// general pool, counted at slot 700.
				synchronized (workerList) {
					worker = workerList.get(0);
					HPCounter.increase(700);
				}
				if (worker != null) {
					worker.put(udpMsg);
				}
			}
		} catch (Exception e) {
			IMEnv.log(40000, "WorkerController::pmWorkerOnMsg() e = " + e.toString(), null, null, e);
		}
	}

	/**
	 * Both this callback and recycleMsg, required by IfUDPContainer, do nothing here.
	 */
	public void successMsg(UDPMsg msg) {
	}

	public void recycleMsg(UDPMsg msg) {

	}

	public String toString() {
		StringBuilder dispStr = new StringBuilder(1024);
		dispStr.append("IMGWokerController : ").append(UDPEnv.lineSeparator);

		dispStr.append("workerList.size = ").append(workerList.size()).append(UDPEnv.lineSeparator);

		IMGWorker worker = null;
		synchronized (workerList) {
			for (int i = 0; i < workerList.size(); i++) {
				worker = workerList.get(i);
				dispStr.append(worker.toString());
			}
		}

		// 显示专进程woker队列
		dispStr.append("pmWorkerList.size = ").append(pmWorkerList.size()).append(UDPEnv.lineSeparator);
		worker = null;
		synchronized (pmWorkerList) {
			for (int i = 0; i < pmWorkerList.size(); i++) {
				worker = pmWorkerList.get(i);
				dispStr.append(worker.toString());
			}
		}
		return dispStr.toString();
	}

	public IMGWorker getWorker(int index) {
		synchronized (workerList) {
			// An index outside 0 to size-1 yields null instead of throwing.
			if (index < 0 || index > workerList.size() - 1) {
				return null;
			}
			return workerList.get(index);
		}
	}

	public IMGWorker getPMWorker(int index) {
		if (index < 0 || index > pmWorkerList.size() - 1) {
			return null;
		}
		return pmWorkerList.get(index);
	}
}
