/*
 * Spreads message read marks over IMEnv.getWorkerNum() SetReadInsertHandler threads, choosing the
 * thread from the chat target's hash. Before queuing, it maps both origin and target to their
 * initial staff accounts and wraps them with the chat's id, group, flag and content in a ChatBean.
 * startService must run first, because with an empty list the modulo by zero in put throws
 * ArithmeticException.
 */
package imserver.roaming;

import com.huawei.ecs.message.bean.ChatBean;
import com.huawei.ecs.message.process.impl.SetReadInsertHandler;

import data.cache.CommonCache;
import data.cache.UserInfoCache;

import imserver.IMEnv;

import java.util.ArrayList;
import java.util.List;

import message.Chat;

public class SetReadHandler
{
    private List<SetReadInsertHandler> threadList = new ArrayList<SetReadInsertHandler>();
    
    public void startService()
    {
        for (int i = 0; i < IMEnv.getWorkerNum(); i++)
        {
            SetReadInsertHandler work = new SetReadInsertHandler();
            work.setName("SetReadInsertHandler_" + i);
            threadList.add(work);
            work.start();
        }
    }
    
    public void put(Chat chat)
    {
        // The hash is divided by 10 and reduced mod 100, so at most 100 distinct slots exist
        // before the final modulo. Example: hash 12345 gives 1234, then 34, and with 8 workers 34
        // % 8 = 2. Hash -12345 gives -2, and abs also makes that 2.
        int index = Math.abs((chat.target.hashCode() / 10) % 100 % threadList.size());
        SetReadInsertHandler handler = threadList.get(index);
        // A full queue drops the read mark without logging. The account lookups are done only when
        // the mark will be queued.
        if (handler.queueSize() < CommonCache.getInstance().getInsertMaxQueueSize())
        {
            String originAccount = UserInfoCache.getIntance().getInitStaffAccountByNewStaffAccont(
                    chat.origin);
            String targetAccount = UserInfoCache.getIntance().getInitStaffAccountByNewStaffAccont(
                    chat.target);
            handler.put(new ChatBean(originAccount, targetAccount, chat.chatID, chat.groupID, chat.flag, chat.content));
        }
    }
    
    public void add(Chat chat)
    {
        put(chat);
    }
}
