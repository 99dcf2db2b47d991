package imserver.roaming;

import com.huawei.ecs.message.bean.ReadRecentConversationEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import redis.RedisUtil;
import redis.service.RecentConversationService;

/**
 * Worker thread that batches read marks from its queue and applies each one through
 * RecentConversationService.setMsgRead, passing sender, receiver, message id and type. The
 * batching matches RecentConversationInsertHandler: a batch closes after 5 seconds, after a
 * 1-second idle poll, or at 20000 entries. Here the service is looked up once per batch rather
 * than once per entry.
 */
public class SetRecentConversationReadInsertHandler extends Thread
{
    private static final Logger logger = Logger.getLogger(SetRecentConversationReadInsertHandler.class);
    
    /**
     * The queue is unbounded. SetRecentConversationReadHandler limits it by checking queueSize
     * before calling put.
     */
    private LinkedBlockingQueue<ReadRecentConversationEntity> queue = new LinkedBlockingQueue<ReadRecentConversationEntity>();
    
    public void put(ReadRecentConversationEntity bean)
    {
        if (!queue.offer(bean))
        {
            logger.error("offer bean error.");
        }
    }
    
    @Override
    public void run()
    {
        // Catching Throwable keeps the thread looping after any failure in a batch.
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
    
    private List<ReadRecentConversationEntity> getNextMsglist()
    {
        List<ReadRecentConversationEntity> list = new ArrayList<ReadRecentConversationEntity>();
        try
        {
            long startTime = System.currentTimeMillis();
            while (true)
            {
                // The elapsed time is checked before polling, so one more poll of up to 1 second
                // may follow the 5-second mark.
                long duration = System.currentTimeMillis() - startTime;
                if (duration > 5000L)
                {
                    break;
                }
                
                ReadRecentConversationEntity entity = queue.poll(1L,
                        TimeUnit.SECONDS);
                if (null == entity)
                {
                    break;
                }
                list.add(entity);
                // This is true only when the batch reaches exactly 20000 entries, because entries
                // are added one at a time.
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
        List<ReadRecentConversationEntity> list = getNextMsglist();
        if (!list.isEmpty())
        {
            insertRecentConversation(list);
        }
    }
    
    private void insertRecentConversation(List<ReadRecentConversationEntity> list)
    {
        RecentConversationService service = RedisUtil.getRecentConversationService();
        // When no service is available, the whole batch is discarded without logging.
        if (null == service)
        {
            return;
        }
        
        // An exception on any entry is logged and skips the rest of this batch.
        try
        {
            for (ReadRecentConversationEntity bean : list)
            {
                service.setMsgRead(bean.getFromId(),bean.getToId(),bean.getMsgId(),bean.getMsgType());
            }
        }
        catch (Exception e)
        {
            logger.error("", e);
        }
    }
    
    /**
     * SetRecentConversationReadHandler compares this with the configured maximum queue size.
     */
    public int queueSize()
    {
        return queue.size();
    }
}
