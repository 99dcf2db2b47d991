/*
 * Runs one consumer thread over an unbounded queue. Producers call put, which ignores null and
 * enqueues without blocking. run polls the queue and passes each message that has a body to the
 * shared GroupManager, then to the trace log. The constructor sets isRunning, so the loop runs as
 * soon as startWorker starts the thread. stopWorker clears the flag, the loop exits on its next
 * check, and any messages still queued are left unprocessed.
 */
package garneza;

import comm.udp.UDPEnv;
import comm.udp.UDPMsg;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IMGWorker extends Thread{

	private GroupManager groupManager;

	private LinkedBlockingQueue<UDPMsg> queue = new LinkedBlockingQueue<UDPMsg>();

	private boolean isRunning = false;

	public IMGWorker(GroupManager groupManager){

		/**
		* set GroupManager
		 */
		this.groupManager = groupManager;

		isRunning = true;
	}

	public void startWorker(){
		start();
	}

	public void stopWorker(){
		isRunning = false;
	}

	/**
	 * 将消息放进队列
	 *
	 * @param udpMsg
	 */
	public void put(UDPMsg udpMsg){
		if (null == udpMsg){
			return ;
		}

		queue.offer(udpMsg);
	}

	public void run(){
        if(queue == null){return;}
        while (isRunning)
        {
        	try {
				// The one-second timeout lets the loop recheck isRunning when no messages arrive.
				// Messages with a null body are dropped.
				UDPMsg udpMsg = queue.poll(1, TimeUnit.SECONDS);
				if (udpMsg != null && udpMsg.body != null) {
					// 处理消息
					onMsg(udpMsg);
					// 记录跟踪日志
					IMGLogTraceManager.getInstance().trace(udpMsg.staffAccount, udpMsg, "", false);
				}
			} catch (Exception e) {
				// onMsg catches its own errors, so exceptions reaching this point come mainly from
				// tracing; they are logged and the loop continues.
				IMGEnv.log(40000, "IMGWoker::run exception = "+e.toString());
			}
        }
	}

	private void onMsg(UDPMsg udpMsg){
		try {
			IMGEnv.log(10000, "Worker::onMsg msg = " + udpMsg.toString());
			groupManager.onMsg(udpMsg.code, udpMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String toString(){
		StringBuffer strBuff = new StringBuffer(64);
		strBuff.append("Worker : ").append(UDPEnv.lineSeparator);
		strBuff.append("Worker : queue.size = ").append(queue.size()).append(UDPEnv.lineSeparator);

		strBuff.append(queue.toString());

		if (isRunning){
			strBuff.append("Worker : isActive = true").append(UDPEnv.lineSeparator);
		}
		else{
			strBuff.append("Worker : isActive = false").append(UDPEnv.lineSeparator);
		}

		return strBuff.toString();
	}

    public int getQueueSize()
    {
        return queue.size();
    }

}
