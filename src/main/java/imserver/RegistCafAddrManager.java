/*
 * Runs as one thread that drains queued CafAddrBean entries in batches and passes each bind number
 * and address to ServiceData.registCafAddress. put enqueues an entry and run loops forever. Every
 * Throwable is caught, so a failure ends neither the thread nor the rest of a batch.
 */
package imserver;

import data.servicedata.ServiceData;

import imserver.UserManager.CafAddrBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class RegistCafAddrManager extends Thread {

	private static final Logger logger = Logger
			.getLogger(RegistCafAddrManager.class);

	private LinkedBlockingQueue<CafAddrBean> cafAddrBeanQueue = new LinkedBlockingQueue<CafAddrBean>();

	public RegistCafAddrManager() {
	}

	public void init(){
		// Replaces the queue with a new empty one; entries still in the old queue are no longer
		// reachable from here.
		cafAddrBeanQueue = new LinkedBlockingQueue<CafAddrBean>();
	}
	public void put(CafAddrBean bean) {
		if (null != cafAddrBeanQueue) {
			cafAddrBeanQueue.add(bean);
		} else {
			IMEnv.log(30000, "cafAddrBeanQueue is null");
		}
	}

	@Override
	public void run() {
		while (true) {
			try {
				regist();
			} catch (Throwable e) {
				logger.error("insert error." + Thread.currentThread().getName(),
						e);
			}
		}
	}

	private void regist() {

		List<CafAddrBean> list = getNextMsglist();
		if (!list.isEmpty()) {
			for (CafAddrBean bean : list) {
				try {
					ServiceData.getInstance().registCafAddress(bean.getBindNo(),
							bean.getRegistAddr());
				} catch (Throwable e) {
					logger.error("insert error." + Thread.currentThread().getName(),
							e);
				}
			}
		}
	}

	private List<CafAddrBean> getNextMsglist() {
		List<CafAddrBean> list = new ArrayList<CafAddrBean>();
		try {
			CafAddrBean bean;
			long startTime = System.currentTimeMillis();
			long duration = 0;
			// A batch ends at 1000 entries, when a 3-second poll finds nothing, or at the first
			// check after 5 seconds. Example: a steady trickle stops at about 5 seconds with
			// whatever has been gathered.
			do {
				duration = System.currentTimeMillis() - startTime;
				if (duration > 5000) {
					break;
				}
				
				bean = cafAddrBeanQueue.poll(3, TimeUnit.SECONDS);
				if(null != bean){
					list.add(bean);
				}else{
					break;
				}
				
			} while (list.size() % 1000 != 0);
		} catch (InterruptedException e) {
			// An interrupt ends the batch early, but the entries already gathered are still
			// returned and registered.
			logger.error("InterruptedException happen.");
		}
		return list;
	}
	
	public int getQueueSize(){
		// Reports 0 when there is no queue, instead of failing.
		if(null == cafAddrBeanQueue){
			return 0;
		}
		return cafAddrBeanQueue.size();
	}
}
