/*
 * A worker thread that drains its own queue in batches and writes each recent-conversation entry
 * to Redis through RecentConversationService. Other threads call put, and run consumes the queue
 * forever. getNextMsglist collects a batch, insert skips empty batches, and
 * insertRecentConversation applies each entry. Errors are logged and the loop goes on to the next
 * batch.
 */
package imserver.roaming;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import redis.RedisUtil;
import redis.bean.RecentConversationEntityForRedis;
import redis.service.RecentConversationService;

public class RecentConversationInsertHandler extends Thread
{
    private static final Logger logger = Logger.getLogger(RecentConversationInsertHandler.class);
    
    /**
     * The queue has no capacity, so offer fails only at Integer.MAX_VALUE entries. The practical
     * limit is enforced by the caller through queueSize.
     */
    private LinkedBlockingQueue<RecentConversationEntityForRedis> queue = new LinkedBlockingQueue<RecentConversationEntityForRedis>();
    
    public void put(RecentConversationEntityForRedis bean)
    {
        if (!queue.offer(bean))
        {
            logger.error("offer bean error.");
        }
    }
    
    @Override
    public void run()
    {
        // Catching Throwable keeps this worker alive after any error, so its queue goes on being
        // drained.
        while (true)
        {
            try
            {
                insert();
            }
            catch (Throwable e)
            {
                logger.error("insert error." + Thread.currentThread().getName(), e);
            }
        }
    }
    
    /**
     * A batch ends at the first of these: more than 5 seconds since the batch started, a 1-second
     * poll that returns nothing, or 20000 entries. The time check comes before the poll, so a
     * batch can run to nearly 6 seconds. For example, at 4.9 s the check passes and the poll may
     * still wait 1 s more.
     */
    private List<RecentConversationEntityForRedis> getNextMsglist()
    {
        List<RecentConversationEntityForRedis> list = new ArrayList<RecentConversationEntityForRedis>();
        try
        {
            long startTime = System.currentTimeMillis();
            while (true)
            {
                long duration = System.currentTimeMillis() - startTime;
                if (duration > 5000L)
                {
                    break;
                }
                
                RecentConversationEntityForRedis entity = queue.poll(1L,
                        TimeUnit.SECONDS);
                if (null == entity)
                {
                    break;
                }
                list.add(entity);
                // The size only grows by one from one upward, so this is true only on reaching
                // exactly 20000.
                if (list.size() % 20000 == 0)
                {
                    break;
                }
            }
        }
        catch (InterruptedException e)
        {
            logger.error("", e);
        }
        return list;
    }
    
    private void insert()
    {
        List<RecentConversationEntityForRedis> list = getNextMsglist();
        if (!list.isEmpty())
        {
            insertRecentConversation(list);
        }
    }
    
    private void insertRecentConversation(List<RecentConversationEntityForRedis> list)
    {
        // One try wraps the whole loop, so an exception logs and ends processing of the remaining
        // entries in this batch.
        try
        {
            for (RecentConversationEntityForRedis bean : list)
            {
                addRecentConversation(bean);
            }
        }
        catch (Exception e)
        {
            logger.error("", e);
        }
    }
    
    private void addRecentConversation(RecentConversationEntityForRedis bean)
    {
        // The service is looked up for each entry. When it is null, that entry is skipped and is
        // not requeued.
        RecentConversationService service = RedisUtil.getRecentConversationService();
        if (null != service)
        {
            // The entry's flag chooses between the unread-count update and the plain conversation
            // update.
            if (bean.getIsForUnread())
            {
                service.updateRecentConversationForUnread(bean.getRc());
            }
            else
            {
                service.updateRecentConversation(bean.getRc());
            }
        }
        
    }
    
    /**
     * RecentConversationHandler reads this to decide whether to drop new entries.
     */
    public int queueSize()
    {
        return queue.size();
    }
}
