/*
 * Queues users who ask for hotline help, with one FIFO queue per hotline group, and hands the head
 * of each queue to a support engineer. The engineer is chosen either round-robin or by fewest
 * users served. put() adds a request and acks the user with either their position or a full-queue
 * result. The worker thread started by startWork() loops over all group queues, picks an engineer,
 * checks that the engineer still belongs to the group and has a nickname, then polls the user and
 * acks both sides. helperUsersMap records each engineer's users and caps assignments per group,
 * while a timer periodically sends queue sizes to engineers and positions to waiting users. init()
 * must be called before put() or startWork(), because every message goes through the HelpManager.
 */
package imserver;

import com.huawei.ecs.egroup.entity.StaffEntity;

import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.cache.CommonCache;
import data.egroup.EgroupCommonQuery;

import imserver.HelpManager.HelperInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import message.Help;
import message.HelpAck;
import message.HelpQueueStatus;

import record.HelpFailRecord;

public class HelpReqDealer implements Runnable, IfTimer
{
    //用户等待的排队队列  <graoupid, HelperReqInfo>
	private Map<Long, Queue<HelperReqInfo>> reqQueueMap = new ConcurrentHashMap<Long, Queue<HelperReqInfo>>();
    
	// 技术支持人员 及其 同时正在服务的用户  <helper, users>
    private Map<String, Set<String>> helperUsersMap = new ConcurrentHashMap<String, Set<String>>();
    
    // 热线组 及其 下一次按顺序分配时的工程师索引 <groupid, Integer>
    private Map<Long, Integer> groupIdIndexMap = new ConcurrentHashMap<Long, Integer>();
    
    //服务启动标志
    private boolean isActive = false;
    
    private HelpManager helpManager;
    
    // 定时任务 用户发送队列状态消息
    private JDKTimer timer = new JDKTimer("HelpReqDealerTimer");
    
    /**
     * Eager singleton; with the private constructor, getInstance() is the only way to obtain the
     * dealer.
     */
    private static HelpReqDealer instance = new HelpReqDealer();
    
    private HelpReqDealer(){}
    
    public static HelpReqDealer getInstance()
    {
        return instance;
    }
    
    /**
     * Must precede startWork() and put(), because acks, queue status messages and the helper lists
     * all come through helpManager.
     */
    public void init(HelpManager helpManager)
    {
        this.helpManager = helpManager;
    }
    
    /** 
     * 开始工作
     */
    public void startWork()
    {
        if(!isActive)
        {
            isActive = true;
            
            // The flag is set before the thread starts because run() loops only while isActive is
            // true and would otherwise exit at once.
            new Thread(this, "HelpReqDealer").start();
            
            // The period is read in seconds and multiplied by 1000L, so the timer receives
            // milliseconds as a long; a period of 10 gives a tick every 10000 ms.
            long period = CommonCache.getInstance().getHotlineQueueStatePeriod();
            
            // 30 秒后开始执行  每period 秒后 执行任务
            timer.schedule(this, null, 30000, period * 1000L);
            
            if(IMEnv.isInfoEnabled())
            {
                IMEnv.log(20000, "HelpReqDealer start ", null, null);
            }
        }
    }
    
    /**
     * 停止工作
     */
    public void stopWork()
    {
        try
        {
            // Clearing the flag lets run() leave its loop on its next check after the current pass
            // and sleep; requests still queued stay in reqQueueMap.
            isActive = false;
            timer.cancel();
            
            if(IMEnv.isInfoEnabled())
            {
                IMEnv.log(20000, "HelpReqDealer stopped", null, null);
            }
        }
        catch(Exception e)
        {
            IMEnv.log(30000, "HelpReqDealer stop Exception " + e.getMessage(), null, null, e);
        }
    }
    
    /**
     * 将进入队列的用户放入reqQueueMap中
     * @param help
     */
    public void put(Help help)
    {      
        // A null request is dropped without any ack.
        if(null == help){
            return;
        }
        
        // The unlocked lookup avoids synchronizing when the queue already exists; the second
        // lookup under the lock stops two callers from each creating a queue for the same group,
        // where one would overwrite the other.
        Queue<HelperReqInfo> queue = reqQueueMap.get(help.hotlineGroupId);
        
        // 双重检查锁，将进入队列的用户放入reqQueueMap中
        if(queue == null)
        {
            synchronized (this)
            {            
                queue = reqQueueMap.get(help.hotlineGroupId);
                
                if(queue == null)
                {                    
                    queue = new LinkedBlockingQueue<HelperReqInfo>();    
                    reqQueueMap.put(help.hotlineGroupId, queue);
                }
            }            
        }
        
        //排队队列达到上限
        if (queue.size() >= CommonCache.getInstance().getMaxHotlineQueneLength())
        {
            //通知上层应用排队人数已经达到上限
            HelpAck ack = new HelpAck();
            
            // Result 2 is the ack sent when the queue already holds the configured maximum; with a
            // maximum of 50 and 50 waiting, the 51st caller gets result 2 and is not queued.
            ack.sno = help.sno;
            ack.user = help.user;
            ack.hotlineGroupId = help.hotlineGroupId;
            ack.result = 2;
            ack.target = help.user;
            
            helpManager.sendHelpAck(ack, null);
            
            return;
        }
        
        /*
         * 用户放入排队队列成功回复消息
         */
        HelpAck ack = new HelpAck();
        ack.sno = help.sno;
        ack.user = help.user;
        ack.hotlineGroupId = help.hotlineGroupId;
        // Result 6 acknowledges queueing, and queueSize is the position the user is about to take,
        // so 3 waiting gives 4. This ack is sent before the contains check below, so a user
        // already in the queue still receives it.
        ack.result = 6;
        ack.target = help.user;
        ack.queueSize = queue.size() + 1;
        helpManager.sendHelpAck(ack,null);
        
        HelperReqInfo helperReqInfo = new HelperReqInfo();
        
        helperReqInfo.userAccount = help.user;
        helperReqInfo.hotlineGroupId = help.hotlineGroupId;
        // This time is later sent as reqTime in the assignment ack and used to compute the wait
        // time in a failure record.
        helperReqInfo.enterIntoQueueTime = System.currentTimeMillis();
        helperReqInfo.grade = help.grade;
        helperReqInfo.language = help.language;
        
        // contains() relies on HelperReqInfo.equals, which compares only userAccount, so a repeat
        // request from the same user to the same group adds no entry and keeps the original enter
        // time.
        if(!queue.contains(helperReqInfo))
        {
            // A LinkedBlockingQueue created without a capacity is bounded by Integer.MAX_VALUE, so
            // offer fails only at that size.
            if(queue.offer(helperReqInfo))
            {
                if(IMEnv.isDebugEnabled())
                {
                    IMEnv.log(10000, "HelpReqDealer::put(helperReqInfo) helperReqInfo.userAccount = " + helperReqInfo.userAccount
                            +"helperReqInfo.hotlineGroupId = " + helperReqInfo.hotlineGroupId
                            +"helperReqInfo.enterIntoQueueTime = " + helperReqInfo.enterIntoQueueTime, null, null);
                }
            }
            else
            {
                if(IMEnv.isDebugEnabled())
                {
                    IMEnv.log(40000, "HelpReqDealer::put(helperReqInfo) helperReqInfo.userAccount = " + helperReqInfo.userAccount
                            +"helperReqInfo.hotlineGroupId = " + helperReqInfo.hotlineGroupId
                            +"helperReqInfo.enterIntoQueueTime = " + helperReqInfo.enterIntoQueueTime
                            +"fail", null, null);
                }
            }
        }
    }

    /**
     * 循环为各热线组排队队首的用户分配一个支持工程师
     * peek() 检索但不删除此队列的头；如果此队列为空，则返回 null
     */
    @Override
    public void run()
    {
        // Each pass tries at most one assignment per group and then sleeps 1 s; when no group
        // queue exists yet it sleeps 5 s instead.
        HelperReqInfo helperReqInfo = null;

        String helper = null;

        while(isActive)
        {
            // 获取entrySet,遍历每一条热线组
            Set<Entry<Long, Queue<HelperReqInfo>>> entrySet = reqQueueMap.entrySet();

            // 有人工接入的用户
            if(null != entrySet && !entrySet.isEmpty())
            {
                for(Entry<Long, Queue<HelperReqInfo>> entry : entrySet)
                {
                    // 热线id
                    Long hotlineGroupId = entry.getKey();

                    // Policy 0 selects round-robin and policy 1 selects fewest users; any other
                    // value leaves helper null, so that group's non-empty queue is skipped on
                    // every pass.
                    long policy = CommonCache.getInstance().getHotLineGroupPolicy(hotlineGroupId);

                    if(!entry.getValue().isEmpty())
                    {
                        helper = null;

                        if(policy == 0L)
                        {
                            helper = getHelperByOrder(hotlineGroupId);
                        }
                        else if(policy == 1L)
                        {
                            helper = getHelperByMin(hotlineGroupId);
                        }

                        // peek leaves the user queued, so a pass that finds no usable engineer
                        // loses nothing; the user is removed only by poll() once the engineer
                        // checks pass.
                        helperReqInfo = entry.getValue().peek();

                        // 没有可用的helper 或 helper 即为队首用户时跳过
                        if((null != helperReqInfo) && ((null == helper) || (helper.equals(helperReqInfo.userAccount))))
                        {
                            continue;
                        }

                        // 工程师是否已不属于该热线组
                        Long newHotlineGroupId = CommonCache.getInstance().getHotLineGroupId(helper);

                        // If CommonCache now maps the engineer to another group, or to none, the
                        // engineer is logged out through onHelperLogout and the user waits for a
                        // later pass.
                        if(!hotlineGroupId.equals(newHotlineGroupId)){
                            helpManager.onHelperLogout(helper, false);

                            IMEnv.log(40000, "HelpReqDealer::run()  helper = " + helper + " nickname is null", null,
                                    null);

                            continue;
                        }

                        String nickname = CommonCache.getInstance().getHotLineNickname(helper);

                        // An engineer without a hotline nickname is also logged out and not
                        // assigned, and the user stays at the head of the queue.
                        if(null == nickname || "".equals(nickname))
                        {
                            helpManager.onHelperLogout(helper, false);

                            IMEnv.log(40000, "HelpReqDealer::run()  helper = " + helper + " nickname is null", null,
                                    null);

                        }
                        else
                        {
                            // The polled entry is checked for null because removeReq() may have
                            // emptied the queue since the peek.
                            helperReqInfo = entry.getValue().poll();

                            if(null != helperReqInfo)
                            {
                                // 给用户发送确认消息
                                HelpAck userAck = new HelpAck();

                                userAck.user = helperReqInfo.userAccount;
                                userAck.hotlineGroupId = helperReqInfo.hotlineGroupId;
                                userAck.helper = helper;
                                // Result 0 marks a successful assignment; the user's ack carries
                                // the engineer, their nickname and the original enter-queue time.
                                userAck.result = 0;
                                userAck.target = helperReqInfo.userAccount;
                                userAck.helperNickname = nickname;
                                userAck.reqTime = helperReqInfo.enterIntoQueueTime;

                                helpManager.sendHelpAck(userAck, null);

                                // 给工程师发送确认消息
                                HelpAck helperAck = new HelpAck();

                                helperAck.user = helperReqInfo.userAccount;
                                helperAck.hotlineGroupId = helperReqInfo.hotlineGroupId;
                                helperAck.helper = helper;
                                helperAck.result = 0;
                                helperAck.target = helper;
                                // This count is taken after the poll, so an engineer assigned from
                                // a queue of 4 sees 3 still waiting.
                                helperAck.queueSize = entry.getValue().size();
                                helperAck.helperNickname = nickname;

                                if((null != helperAck.target))
                                {
                                    helpManager.sendHelpAck(helperAck, null);
                                }

                                // helper 正在服务的用户
                                Set<String> userSet = helperUsersMap.get(helper);

                                // The first user assigned to an engineer creates the set, and the
                                // put afterwards registers that new set in the map.
                                if(null == userSet)
                                {
                                    userSet = new HashSet<String>();
                                }

                                userSet.add(helperReqInfo.userAccount);
                                helperUsersMap.put(helper, userSet);
                            }
                        }
                    }
                }

                // The sleep happens once per pass over all groups, so each group gets at most one
                // assignment per second.
                try
                {
                    Thread.sleep(1000);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                try
                {
                    Thread.sleep(5000);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 选择当前服务用户数最少且未达上限的在线工程师
     */
    private String getHelperByMin(Long hotlineGroupId)
    {
        // Returns null when the group has no helper list, or when no engineer is in state 1 and
        // below maxCount.
        String helper = null;

        // 热线组的每一个工程师最大可以同时服务的人数
        long maxCount = CommonCache.getInstance().getHotLineGroupMaxCount(hotlineGroupId);

        List<HelperInfo> list = helpManager.getHelperInfoList(hotlineGroupId);

        if(null == list || list.isEmpty())
        {

            return helper;
        }

        // Sorts ascending by how many users each engineer serves, with engineers absent from
        // helperUsersMap ordered before any present ones; counts {A:2, B:absent, C:0} sort to B,
        // C, A.
        Collections.sort(list, new Comparator<HelperInfo>(){
            @Override
            public int compare(HelperInfo o1, HelperInfo o2)
            {
                // userAccount,HashSet<userAccount>
                Set<String> userSet1 = helperUsersMap.get(o1.userAccount);
                Set<String> userSet2 = helperUsersMap.get(o2.userAccount);

                if((null == userSet1) && (null == userSet2))
                {
                    return 0;
                }

                if(null == userSet1)
                {
                    return -1;
                }

                if(null == userSet2)
                {
                    return 1;
                }

                return (userSet1.size() - userSet2.size());
            }
        });

        HelperInfo info = null;

        // 遍历所有的工程师
        for(int i = 0; i < list.size(); i++)
        {
            info = list.get(i);

            // 该工程师正在服务的用户
            Set<String> userSet = helperUsersMap.get(info.userAccount);

            // The first engineer in sorted order who is in state 1 and under the group's maxCount
            // is returned; with maxCount 3, an online engineer already serving 3 is skipped.
            if((info.state == 1) && ((null == userSet) || (userSet.size() < maxCount)))
            {
                helper = list.get(i).userAccount;

                if(IMEnv.isDebugEnabled())
                {
                    IMEnv.log(10000,
                            "HelpReqDealer::getHelperByMin() nowCount = " + ((null != userSet) ? userSet.size() : 0)
                                    + " helper = " + helper, null, null);
                }

                return helper;
            }
        }

        return helper;
    }
    
    /**
     * 按应答顺序
     * 1.该热线组下所有helper忙的时候，直接返回null
     * 2.次序找helper时，遇到忙的，直接跳过
     */
    private String getHelperByOrder(Long hotlineGroupId)
    {
        String helper = null;
        
        long maxCount = CommonCache.getInstance().getHotLineGroupMaxCount(hotlineGroupId);
        
        List<HelperInfo> list = helpManager.getHelperInfoList(hotlineGroupId);
        
        // The search starts at the index stored for this group, or at 0 the first time.
        int index = 0;
        
        Integer indexTemp = groupIdIndexMap.get(hotlineGroupId);
        
        if(null != indexTemp)
        {
            index = indexTemp.intValue();
        }
        
        if(null == list){
            return helper;
        }
        
        // The loop runs list.size() times, so each engineer is examined at most once per call and
        // null comes back when all are offline or full; an empty list also yields null.
        for(int i = 0; i < list.size(); i++)
        {
            // The modulo keeps a stored index valid after the list shrinks and wraps the scan; a
            // stored 5 with 4 engineers checks 1, 2, 3, then 0.
            index = index % list.size();
            
            HelperInfo info = list.get(index);
            
            Set<String> userSet = helperUsersMap.get(info.userAccount);

            if((info.state == 1) && ((null == userSet) || (userSet.size() < maxCount)))
            {
                helper = list.get(index).userAccount;
                
                if(null != helper)
                {
                    // Stores the slot after the chosen engineer so the group's next request starts
                    // there; choosing index 3 of 4 stores 0.
                    groupIdIndexMap.put(hotlineGroupId, (index + 1) % list.size());
                    
                    if(IMEnv.isDebugEnabled())
                    {
                        IMEnv.log(10000, "HelpReqDealer::getHelperByOrder() index = " + index + " helper = " + helper, null, null);
                    }
                }
                
                break;
            }
            else
            {
                index++;
            }
        }    
        
        return helper;
    }

    //helperUsersMap的set函数
    public void setHelperUsersMap(Map<String, Set<String>> helperUsersMap) 
    {
        // Replaces the map read by run(), both selection methods and sendQueueStatusToHelper().
        this.helperUsersMap = helperUsersMap;
    }

    //helperUsersMap的get函数
    public Map<String, Set<String>> getHelperUsersMap() 
    {
        // Returns the field itself, so caller changes are seen by the dispatcher.
        return helperUsersMap;
    }

    //将hotlineGroupId队列中的user移除
    public void removeReq(String user, Long hotlineGroupId)
    {
        // An entry holding only the account is enough to match, because equals compares
        // userAccount alone.
        HelperReqInfo info = new HelperReqInfo();
        
        info.userAccount = user;
        
        Queue<HelperReqInfo> queue = null;
        //移除指定热线组的指定user
        if(hotlineGroupId != null)
        {
            // With a group id, only that group's queue is searched, and a group without a queue
            // passes null, which removeReqFromQueue ignores; a null id searches every group's
            // queue.
            queue = reqQueueMap.get(hotlineGroupId);
            
            removeReqFromQueue(info, queue);
        }
        //移除所有的热线组队列中的给定的user
        else
        {
            Set<Entry<Long, Queue<HelperReqInfo>>> entrySet = reqQueueMap.entrySet();
            
            if(null != entrySet && !entrySet.isEmpty())
            {
                for(Entry<Long, Queue<HelperReqInfo>> entry : entrySet)
                {
                    queue = entry.getValue();
                    
                    removeReqFromQueue(info, queue);
                }
            }
        }
    }
    
    /** 
     * 从指定的热线组队列queue中移除用户
     * 同时写入请求失败记录
     * 
     * @param info
     * @param queue
     */
    public void removeReqFromQueue(HelperReqInfo info, Queue<HelperReqInfo> queue)
    {
        // Only the first matching entry is removed, and a failure record is written only when such
        // an entry is found.
        if(queue != null && !queue.isEmpty())
        {
            for(HelperReqInfo tempInfo : queue)
            {
                if(tempInfo.equals(info))
                {
                    /*
                     * 请求失败，记录请求信息
                     */
                    HelpFailRecord record = new HelpFailRecord();
                    // If the staff lookup returns null, the record's name and account are left
                    // unset.
                    StaffEntity entity = EgroupCommonQuery.getStaffByAccount(tempInfo.userAccount);
                    if (entity != null)
                    {
                        record.reqname = entity.getStaffname();
                        record.reqaccount = entity.getStaffno();
                    }
                    
                    record.reqtime = tempInfo.enterIntoQueueTime;
                    record.replytime = System.currentTimeMillis();
                    // The wait is in whole seconds, rounded down, so 95400 ms gives 95.
                    record.queuetime = (record.replytime - record.reqtime) / 1000;
                    record.reason = 3;
                    record.clienttype = 0;                    
                    IMEnv.writeLogRecord(record);
                    
                    // The break right after remove ends the iteration over the queue being
                    // changed.
                    queue.remove(tempInfo);
                    break;
                }
            }
        }
    }
    
    /**
     * 定时任务没隔一段时间 开始执行
     * 通知工程师 和 用户 当前热线排队的情况 
     */
    @Override
    public void onTimer(Object param, long timerID)
    {
        // Runs on the timer thread, alongside run() and put(); engineers are notified before
        // waiting users.
        sendQueueStatusToHelper();
        
        sendQueueStatusToUser();
    }
    
    /**
     * 通知支持工程师排队队列情况
     */
    private void sendQueueStatusToHelper()
    {
        // Only engineers that are keys in helperUsersMap are notified, each with the size of the
        // queue for the group CommonCache currently maps them to.
        Set<String> keySet = helperUsersMap.keySet();
        
        for(String helper : keySet)
        {
            Long groupId = CommonCache.getInstance().getHotLineGroupId(helper);
            
            // An engineer whom CommonCache no longer maps to a group gets no status.
            if(null == groupId)
            {
                continue;
            }
            
            Queue<HelperReqInfo> queue = reqQueueMap.get(groupId);
            
            if(null != queue)
            {
                HelpQueueStatus msg = new HelpQueueStatus();
                
                msg.target = helper;
                msg.hotlineGroupId = groupId;
                msg.queueSize = queue.size();
                
                helpManager.sendHelpQueueStatus(msg);
            }
        }
    }
    
    /**
     * 通知用户的队列排队状态
     */
    private void sendQueueStatusToUser()
    {
        // 遍历所有的热线群组
        Set<Entry<Long, Queue<HelperReqInfo>>> entrySet = reqQueueMap.entrySet();
        
        if(null != entrySet && !entrySet.isEmpty())
        {
            Queue<HelperReqInfo> queue = null;
            
           // 遍历每一个热线组
            for(Entry<Long, Queue<HelperReqInfo>> entry : entrySet)
            {
                queue = entry.getValue();
                
                if(null != queue && !queue.isEmpty())
                {
                    // Positions follow queue order and start at 1 for the head.
                    int i = 1;
                    
                    // 按排队顺序逐一通知该热线组用户当前的排队位置
                    for(HelperReqInfo info : queue)
                    {
                        HelpQueueStatus msg = new HelpQueueStatus();
                        
                        msg.target = info.userAccount;
                        msg.hotlineGroupId = info.hotlineGroupId;
                        msg.queueSize = i;
                        
                        helpManager.sendHelpQueueStatus(msg);
                        
                        i++;
                        
                        // Stops at the configured maximum queue length; with a maximum of 2, only
                        // the first two users get a status.
                        if(i > CommonCache.getInstance().getMaxHotlineQueneLength())
                        {
                            break;
                        }
                    }
                }
            }
        }
    }

    //请求接待的用户信息
    public class HelperReqInfo
    {
        //用户账号
        String userAccount;
        //热线组id
        Long hotlineGroupId;
        //用户进入排队队列的时间
        long enterIntoQueueTime;
        //用户等级
        String grade;
        //用户语言
        String language;
        
        /*
         * 比较用户的userAccount是否相等 
         * (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */        
        @Override
        public boolean equals(Object obj)
        {
            // Two requests are equal when their userAccount strings are equal or both null; group,
            // time, grade and language are ignored, which lets contains() and removeReq() match on
            // the account alone.
            if(this == obj)
                return true;
            
            if(obj == null)
                return false;
            
            if(!(obj instanceof HelperReqInfo))
                return false;
            
            HelperReqInfo other = (HelperReqInfo) obj;
            
            if(userAccount == null)
            {
                if(other.userAccount != null)
                    return false;
            }
            else if(!userAccount.equals(other.userAccount))
                return false;
            
            return true;
        }
        
        /*
         * 修改HashCode
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            // Combines the enclosing dealer's hash with userAccount's, so entries from the same
            // dealer with the same account hash alike, consistent with equals.
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((userAccount == null) ? 0 : userAccount.hashCode());
            return result;
        }

        /* 
         * 计算HashCode时使用的外部类实例
         */
        private HelpReqDealer getOuterType()
        {
            return HelpReqDealer.this;
        }

        public String getGrade()
        {
            return grade;
        }

        public String getLanguage()
        {
            return language;
        }
    }

    /**
     * Replaces the queue map used by put(), run(), removeReq() and the timer.
     */
    public void setReqQueueMap(Map<Long, Queue<HelperReqInfo>> reqQueueMap)
    {
        this.reqQueueMap = reqQueueMap;
    }

    public Map<Long, Queue<HelperReqInfo>> getReqQueueMap()
    {
        // Returns the field itself, so callers see and affect the queues the dispatcher uses.
        return reqQueueMap;
    }
}
