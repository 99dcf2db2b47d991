/*
 * Holds the queued messages for one user who is not connected, with an enqueue time for each
 * message and a last-add time for the user. add appends a message under the list lock, capping
 * code-5 messages at the configured count. handleOfflineMsg replays the list in order to a
 * session, onTimer drops messages older than MAX_TIME, and clear empties the list. Every list
 * access locks msgList, so these calls can come from different threads.
 */
package imserver;

import comm.codec.BaseMessage;
import comm.env.Env;

import java.util.ArrayList;

public class OfflineUser {
    
    /**
     * Ten days in milliseconds: 10*24*60*60*1000 = 864,000,000, and the L suffix makes the product
     * a long. onTimer compares it with each message's own enqueue time.
     */
    public static final long MAX_TIME = 10 * 24 * 60 * 60 * 1000L; //超过10天没回收删除
    /**
     * Set at construction and refreshed on each accepted add, so getTime reports when the user
     * last gained a message.
     */
    private long time = System.currentTimeMillis();
    private String user = null;
    private ArrayList<OfflineMsg> msgList = new ArrayList<OfflineMsg>();

    public OfflineUser(String user){
        this.user = user;

    }

    public boolean add(byte isInner, BaseMessage msg)
    {
    	boolean ret = false;
    	OfflineMsg item = new OfflineMsg(isInner, msg);
        synchronized(msgList)
        {
        	//增加条数上限限制
        	if( msg.code == 5  && msgList.size() >= IMEnv.getOfflineMsgNum() )
        	{
        		//不增加离线消息
        	}
        	else
        	{
        		msgList.add(item);
        		ret = true;
        	}
        }
        
        if( ret )
        {
     	   // Written outside the lock, and only after the message was actually queued.
     	   time = System.currentTimeMillis();
        }
        return ret;
    }
    
    
    public void handleOfflineMsg(UserSession session)
    {
        //发送离线消息
        synchronized(msgList)
        {
            // Replays in insertion order and leaves the list intact; clear empties it separately.
            for( int i = 0; i < msgList.size(); i++ )
            {
                OfflineMsg oMsg = msgList.get(i);
                if( oMsg != null )
                    session.onMsg(oMsg.isInner, oMsg.msg);
            }
        }
    }
    
    public void clear()
    {
        synchronized(msgList)
        {
            msgList.clear();
        }
    }
    
    public void onTimer()
    {
        //删除过期的离线消息
        synchronized(msgList)
        {
            for( int i = 0; i < msgList.size(); i++ )
            {
                OfflineMsg msg = msgList.get(i);
                if(  msg != null )
                {
                	if( System.currentTimeMillis() - msg.time >= MAX_TIME )
                	{
                		// Stepping i back after the removal keeps the element that shifted into
                		// slot i from being skipped.
                		msgList.remove(i);
                		i--;
                	}
                }
            }
        }
    }

    public String getUser()
    {
        return user;
    }
    
    public long getTime()
    {
        return time;
    }
    
    public String toString()
    {   
        StringBuilder dispStrBuiler = new StringBuilder(128);
        dispStrBuiler.append("OfflineUser : ").append(Env.lineSeparator);
        dispStrBuiler.append("OfflineUser : user = ").append(this.user).append(Env.lineSeparator);
        dispStrBuiler.append("OfflineUser : time = ").append(this.time).append(Env.lineSeparator);
        synchronized(msgList)
        {
            for( int i = 0; i < msgList.size(); i++ )
            {
                OfflineMsg oMsg = msgList.get(i);
                if( oMsg != null )
                {
                    dispStrBuiler.append("offline msg").append(i).append(":").append(Env.lineSeparator);
                    dispStrBuiler.append(oMsg.msg.toString()).append(Env.lineSeparator);
                }
            }
        }
        return dispStrBuiler.toString();
    }
    
    public static class OfflineMsg
    {
        /**
         * onTimer ages each message by this field, not by the user-level time.
         */
        public long time = System.currentTimeMillis(); //离线消息进入队列的时间
        public byte isInner = 0;
        public BaseMessage msg = null;
        public OfflineMsg(byte isInner, BaseMessage msg)
        {
            this.isInner = isInner;
            this.msg = msg;
        }
    }
}
