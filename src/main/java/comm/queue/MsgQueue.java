/*
 * Bounded FIFO queue of objects that producer and consumer threads share. put appends under the
 * list's own lock and refuses when full, then wakes waiters on a separate mutex. get blocks on
 * that mutex until an item can be taken from the head, while first takes the head without waiting
 * and returns null if the queue is empty.
 */
package comm.queue;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MsgQueue {
	private static final int DEFAULT_QUEUE_SIZE = 100000;
		
	private int size;
 
    private List<Object> msgList;
    
    private Object mutex;

    public MsgQueue() {
    	size = DEFAULT_QUEUE_SIZE;
    	msgList = Collections.synchronizedList(new LinkedList<Object>());
        mutex = new Object();
    }
    
    public void setSize(int val) {
    	size = val;
    }

    public boolean put(Object msg) {
    	boolean ret = true;
    	
    	synchronized (msgList) {
			// The capacity is checked under the list lock, so concurrent puts cannot go past it.
			// When the queue is full, put returns false and the message is dropped. setSize only
			// affects later puts.
			if (msgList.size() >= size) {
				ret = false;		
			} else {
				msgList.add(msg);
			}
		}
    	
        // Waiters are woken even when the message was rejected; they just find the list in
        // whatever state it is in.
        synchronized (mutex) {
            mutex.notifyAll();
        }
        
        return ret;
    }

    public Object first() {
    	Object msg = null;
    	
        synchronized (msgList) {
            if (msgList.isEmpty() == false) {
                msg = msgList.remove(0);
            }
        }
        
        return msg;
    }
    
    public Object get() {
    	Object msg = null;
        
        // The loop retries because another consumer may take the item between the wake-up and the
        // removal. An interrupt is printed and waiting simply goes on.
        while (msg == null) {
            synchronized (mutex) {
                if (msgList.isEmpty()) {
                    try {
                        mutex.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            synchronized (msgList) {
                if (msgList.isEmpty() == false) {
                    msg = msgList.remove(0);
                }
            }            
        }
        
        return msg;
    }
    
    /**
     * Returns the capacity; the current number of items comes from length().
     */
    public int size() {
        return size;
    }

    public int length() {
        return msgList.size();
    }

    public void clear() {
        msgList.clear();
    }
    
    @Override
	public String toString() {
    	StringBuffer  str = new StringBuffer("");
    	
    	synchronized (msgList) {
    		for (int i=0; i<msgList.size(); i++) {
    			Object obj = msgList.get(i);
                if (obj == null) {
                    continue;
                }
                
                str.append("Object ").append(i).append(" : ").append(obj).append(" # ");    			
    		}
    	}  	
    	
    	return str.toString();
	}
}
