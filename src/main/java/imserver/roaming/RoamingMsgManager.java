/*
 * Singleton that sets up and feeds message-roaming persistence. One-to-one and group messages
 * reach their handlers only while roaming is enabled. Read marks always go to SetReadHandler,
 * after first being recorded with SetMsgReadFailCheck. init applies the optional table and thread
 * counts from config to TaskDistributor, initializes MsgData and the fail checker, and then starts
 * all three handlers. It must run before messages are put.
 */
package imserver.roaming;

import data.impl.StringTool;
import com.huawei.ecs.message.process.TaskDistributor;
import com.huawei.ecs.message.process.impl.MsgData;

import comm.codec.BaseMessage;

import data.cache.CommonCache;

import imserver.IMEnv;
import imserver.SetMsgReadFailCheck;
import imserver.UserManager;

import message.Chat;

public class RoamingMsgManager
{
    private final static RoamingMsgManager instance = new RoamingMsgManager();
    
    private GroupMsgHandler groupMsgHandle = new GroupMsgHandler();
    private P2PMsgHandler p2pMsgHandle = new P2PMsgHandler();
    private SetReadHandler setReadHandle = new SetReadHandler();

    
    private RoamingMsgManager()
    {
        
    }
    
    public static RoamingMsgManager getInstance()
    {
        return instance;
    }
    
    /**
     * isSenderInsert is passed unchanged to P2PMsgHandler.
     */
    public void putP2PMsg(BaseMessage msg, boolean isSenderInsert)
    {
        if (CommonCache.getInstance().isRoamingOpen())
        {
            p2pMsgHandle.add(msg,isSenderInsert);
        }
    }
    
    public void putGroupMsg(BaseMessage msg)
    {
        if (CommonCache.getInstance().isRoamingOpen())
        {
            groupMsgHandle.add(msg, false);
        }
    }
    
    /**
     * Goes to the same handler as putGroupMsg. The true flag marks the message as content rather
     * than the message record.
     */
    public void putGroupMsgContent(BaseMessage msg)
    {
        if (CommonCache.getInstance().isRoamingOpen())
        {
            groupMsgHandle.add(msg, true);
        }
    }
    
    /**
     * Unlike the other puts, this does not check the roaming switch. The chat is registered as a
     * possible failure before it is queued.
     */
    public void setRead(Chat chat)
    {
        SetMsgReadFailCheck.instance().addFailMsg(chat);
        setReadHandle.add(chat);
    }
    
    public void init(UserManager userManager)
    {
        // An absent or empty value leaves TaskDistributor's setting as it was. A non-numeric value
        // makes parseInt throw NumberFormatException, which ends init before any handler starts.
        String tableNum = CommonCache.getInstance().getConfigValue("roamingTableNum");
        if(!StringTool.isEmpty(tableNum))
        {
            TaskDistributor.setTableNum(Integer.parseInt(tableNum));
        }
        String threadNum = CommonCache.getInstance().getConfigValue("roamingThreadNum");
        if(!StringTool.isEmpty(threadNum))
        {
            // Must be set before any pool sized by TaskDistributor.getThreadNum() is started, such
            // as the recent-conversation handlers.
            TaskDistributor.setThreadNum(Integer.parseInt(threadNum));
        }
        
        MsgData.getInstance().init(IMEnv.getMsgDataDbCfgFile());
        // The fail checker is initialized before it is handed to the one-to-one handler below.
        SetMsgReadFailCheck.instance().init();
        groupMsgHandle.startService(userManager);
        p2pMsgHandle.startService(userManager, SetMsgReadFailCheck.instance());
        setReadHandle.startService();
    }
    
    public GroupMsgHandler getGroupMsgHandle()
    {
        return groupMsgHandle;
    }
    
    public P2PMsgHandler getP2pMsgHandle()
    {
        return p2pMsgHandle;
    }
}
