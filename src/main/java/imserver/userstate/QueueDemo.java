/*
 * Buffers strings in an unbounded blocking queue, capped by a limit and overflow mode that the
 * shared queue config pushes for the subscribe-task key. At the cap a new item is dropped, or in
 * clean mode the backlog is emptied.
 */
package imserver.userstate;

import java.util.concurrent.LinkedBlockingQueue;

public class QueueDemo implements Observer {
	private int maxSize = 10000;
	private byte dealWay = 1;
	private LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
	
	public QueueDemo()
	{
		TaskQueueSizeConfig.getInstance().registerQueueObserver(this,TaskQueueSizeConfig.SUBSCRIBE_TASK_QUEUE_SIZE);
	}

	@Override
	public void update(String queueName, int size, byte dealWay) {
		if(TaskQueueSizeConfig.SUBSCRIBE_TASK_QUEUE_SIZE.equals(queueName)){
			maxSize = size;
			this.dealWay = dealWay;
		}
	}
	
	public void add(String str)
	{
		if(maxSize > queue.size()){
			queue.add(str);
		}else{
			// The item that hit the cap is not added in either mode; clean mode only empties what
			// was already queued.
			if(TaskQueueSizeConfig.QUEUE_SIZE_CLEAN==dealWay){
				queue.clear();
			}
		}
	}
	public static void main(String[] args){
		QueueDemo ee = new QueueDemo();
		ee.add("111");
	}
}
