/*
 * Singleton entry point for recent-conversation work. It forwards updates to a
 * RecentConversationHandler and read marks to a SetRecentConversationReadHandler, but only while
 * roaming is enabled in CommonCache. init starts both worker pools. It should run before any put,
 * because both handlers route into thread lists that start empty.
 */
package imserver.roaming;

import com.huawei.ecs.message.bean.ReadRecentConversationEntity;

import data.cache.CommonCache;

import redis.bean.RecentConversationEntityForRedis;

public class RecentConversationManager
{
    private final static RecentConversationManager instance = new RecentConversationManager();
    
    private RecentConversationHandler rcHandle = new RecentConversationHandler();
    // 最近会话标记已读
    private SetRecentConversationReadHandler setRCReadHandle = new SetRecentConversationReadHandler();
    
    private RecentConversationManager()
    {
        
    }
    
    public static RecentConversationManager getInstance()
    {
        return instance;
    }
    
    /**
     * Java chooses between the two put overloads by argument type: conversation updates come here,
     * and read marks go to the other overload.
     */
    public void put(RecentConversationEntityForRedis rc)
    {
        if (CommonCache.getInstance().isRoamingOpen())
        {
            rcHandle.add(rc);
        }
    }
    
    public void put(ReadRecentConversationEntity readRC)
    {
        if (CommonCache.getInstance().isRoamingOpen())
        {
            setRCReadHandle.add(readRC);
        }
    }
    
    /**
     * The order matters only in that both pools are started here, and each reads TaskDistributor's
     * thread count at that moment.
     */
    public void init()
    {
        rcHandle.startService();
        setRCReadHandle.startService();
    }
    
    public RecentConversationHandler getRecentConversationHandler()
    {
        return rcHandle;
    }
    
    public SetRecentConversationReadHandler getRecentConversationReadHandler()
    {
        return setRCReadHandle;
    }
}
