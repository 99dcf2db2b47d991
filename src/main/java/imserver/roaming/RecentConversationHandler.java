/*
 * Spreads recent-conversation updates over a pool of RecentConversationInsertHandler worker
 * threads, each with its own queue. The worker for an entry is picked by TaskDistributor from the
 * conversation owner. The pool size comes from TaskDistributor.getThreadNum(). startService must
 * run before add, because add indexes into the list that startService fills.
 */
package imserver.roaming;

import com.huawei.ecs.message.process.TaskDistributor;

import data.cache.CommonCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import redis.bean.RecentConversationEntityForRedis;

public class RecentConversationHandler extends Thread
{
    private List<RecentConversationInsertHandler> threadList = new ArrayList<RecentConversationInsertHandler>();
    private static final Logger logger = Logger.getLogger(RecentConversationHandler.class);
    
    public void startService()
    {
        // Starts one worker per TaskDistributor thread slot, so index i in threadList is the
        // worker named with suffix i.
        for (int i = 0; i < TaskDistributor.getThreadNum(); i++)
        {
            RecentConversationInsertHandler work = new RecentConversationInsertHandler();
            work.setName("RecentConversationInsertHandler_" + i);
            threadList.add(work);
            work.start();
        }
    }
    
    public void add(RecentConversationEntityForRedis rc)
    {
        // The update is dropped without logging when Redis is switched off in CommonCache or the
        // entry is null.
        if (CommonCache.getInstance().isRedisOpen() && null != rc)
        {
            RecentConversationInsertHandler handle = threadList.get(TaskDistributor.getThreadIndexByReceiver(rc.getRc().getOwner()));
            // When the chosen queue has reached the configured maximum size, the update is
            // discarded rather than blocking the caller.
            if (handle.queueSize() < CommonCache.getInstance().getInsertMaxQueueSize())
            {
                handle.put(rc);
            }
        }
    }
    
    public List<RecentConversationInsertHandler> getThreadList()
    {
        return threadList;
    }
}
