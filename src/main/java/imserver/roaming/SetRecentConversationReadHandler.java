package imserver.roaming;

import com.huawei.ecs.message.bean.ReadRecentConversationEntity;
import com.huawei.ecs.message.process.TaskDistributor;

import data.cache.CommonCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes recent-conversation read marks to a pool of SetRecentConversationReadInsertHandler
 * threads sized by TaskDistributor.getThreadNum(). It uses the same gating and dropping rules as
 * RecentConversationHandler: the mark is dropped when Redis is off, when the entity is null, or
 * when the chosen queue is full. startService must run before add.
 */
public class SetRecentConversationReadHandler
{
    private List<SetRecentConversationReadInsertHandler> threadList = new ArrayList<SetRecentConversationReadInsertHandler>();
    
    public void startService()
    {
        for (int i = 0; i < TaskDistributor.getThreadNum(); i++)
        {
            SetRecentConversationReadInsertHandler work = new SetRecentConversationReadInsertHandler();
            work.setName("SetRecentConversationReadInsertHandler_" + i);
            threadList.add(work);
            work.start();
        }
    }
    
    public void add(ReadRecentConversationEntity readRC)
    {
        if (CommonCache.getInstance().isRedisOpen() && null != readRC)
        {
            // The worker is chosen from the sender id (getFromId), not the receiver, so read marks
            // from one sender share a worker.
            SetRecentConversationReadInsertHandler handle = threadList.get(TaskDistributor.getThreadIndexByReceiver(readRC.getFromId()));
            if (handle.queueSize() < CommonCache.getInstance().getInsertMaxQueueSize())
            {
                handle.put(readRC);
            }
        }
    }
    
    public List<SetRecentConversationReadInsertHandler> getThreadList()
    {
        return threadList;
    }
}
