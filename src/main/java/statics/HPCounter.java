/*
 * Keeps per-thread integer counters, indexed by statistic slot, and turns them into a plain-text
 * report together with queue sizes and user counts read from the server, the UDP channels, the
 * user-state manager and the roaming handlers. One of the two init overloads must run first,
 * because it allocates the names array that setCounterName fills and the report loops read, and it
 * stores the server whose queues are queried. Worker threads call increase, which lazily gives the
 * calling thread its own int array in a concurrent map, so each thread writes only to its own
 * array. appendInfo and appendInfoIMG later add all arrays slot by slot into longs and print only
 * the slots that have a name. Two static baselines let local and non-local callers of appendInfo
 * each see the change in online users since their own previous call.
 */
package statics;

import com.huawei.ecs.message.process.impl.GroupMsgContentInsertHandler;
import com.huawei.ecs.message.process.impl.GroupMsgInsertHandler;

import comm.env.Env;
import comm.udp.UDP;

import data.Data;

import garneza.IMGEnv;
import garneza.IMGServer;

import imserver.HelpReqDealer;
import imserver.IMEnv;
import imserver.IMServer;
import imserver.QueryStatisticsManager;
import imserver.UserStateManager;
import imserver.roaming.P2PMsgInsertHandler;
import imserver.roaming.RecentConversationInsertHandler;
import imserver.roaming.RecentConversationManager;
import imserver.roaming.RoamingMsgManager;
import imserver.roaming.SetRecentConversationReadInsertHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.log4j.Logger;

import record.RecordFileOperator;

import statics.data.CapabilityAccount;

/**
 * 服务的统计信息输出类
 */
public class HPCounter {
    /**
     * Used for the debug line in each init overload and for the info messages written whenever an
     * index falls outside 0..capacity-1.
     */
    private static final Logger LOG = Logger.getLogger(HPCounter.class);

    // 记录的线程数最大值
    private static final int THREAD_MAX_SIZE = 1500;

    // 统计信息记录
    private static final ConcurrentMap<Thread, int[]> COUNTERS = 
            new ConcurrentHashMap<Thread, int[]>();

    //统计信息总数
    private static int capacity = 1000;

    // 记录数组中每个位置所代表的服务名
    private static String[] names = null;
    
    //统计名称长度
    private static final int NAME_LEN = 55;
    
    /**
     * Defaults to true and is read or written only through isTimeDistributeFlag and
     * setTimeDistributeFlag; nothing in this class branches on it.
     */
    private static boolean timeDistributeFlag = true;
    
    /**
     * Set only by init(IMServer). appendInfo dereferences it with no null check, so that overload
     * must have run before appendInfo is called.
     */
    private static IMServer _imServer;

    /**
     * Set only by init(IMGServer) and may be null; appendInfoIMG checks for null and prints 0 for
     * every worker queue when it is absent.
     */
    private static IMGServer _imgServer;
    
    //上次统计的当前在线人数，用于增量统计
    private static int lastOnLineUsers1 = 0;
    /**
     * lastOnLineUsers1 is the baseline for appendInfo calls with isLocal true, and this one is for
     * isLocal false. Example: baseline 100 and 130 users now gives a delta of 30, and the baseline
     * becomes 130 for the next report.
     */
    private static int lastOnLineUsers2 = 0;
    /**
     * 初始化方法
     * @param imServer
     */ 
    public static void init(IMServer imServer) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("initialize HPCounter");
        }
        // A fresh array of capacity slots replaces any names set earlier. setCounterName writes
        // into this array, so it needs an init call first or it hits a null array.
        names = new String[capacity];
        
        StaticsConstant.init("IMServer");
        
        _imServer = imServer;
        
        // Both baselines start at the count at init time, so the first delta each caller sees is
        // measured from startup and not from zero.
        lastOnLineUsers1 = imServer.getOnlineUsers();
        lastOnLineUsers2 = imServer.getOnlineUsers();
    }
    /**
     * 初始化方法
     * @param imgServer
     */ 
    public static void init(IMGServer imgServer) {
    	 // Only the getInstance call matters here; the returned reference is never read, which is
    	 // why the unused warning is suppressed.
    	 @SuppressWarnings("unused")
    	    CapabilityAccount sCap = CapabilityAccount.getInstance();
        if (LOG.isDebugEnabled()) {
            LOG.debug("initialize HPCounter");
        }
        // Unlike the IMServer overload, this one leaves _imServer and both online-user baselines
        // untouched.
        names = new String[capacity];
        
        StaticsConstant.init("IMGServer");
        
        _imgServer = imgServer;

    }
    /**
     * 将指定位置的统计值+1
     * @param statisticsIndex
     */ 
    public static void increase(int statisticsIndex) {
        // Valid slots are 0..capacity-1, which is 0..999 with the default capacity. Index 1000 or
        // -1 is logged at info level and the call does nothing.
        if (statisticsIndex < 0 || statisticsIndex >= capacity) {
            if (LOG.isInfoEnabled()) {
                LOG.info("capacity of HPCounter  is " + capacity
                        + ", but statisticsIndex is " + statisticsIndex);
            }
            return;
        }
        // The array is null only when this thread has none and the map already holds
        // THREAD_MAX_SIZE entries; the increment is then silently dropped. The second lookup
        // returns the same array because the entry now exists. The non-atomic ++ has no competing
        // writer, because only the owning thread writes its array.
        if(null != getCurrentThreadCounter())
        {
        	getCurrentThreadCounter()[statisticsIndex]++;
        }

    }

    /**
     * 获取当前线程在指定位置所对应的值
     * @param statisticsIndex
     * @return
     */ 
    public static int getValue(int statisticsIndex) {
        // An out-of-range slot is logged and read as 0, not rejected with an exception.
        if (statisticsIndex < 0 || statisticsIndex >= capacity) {
            if (LOG.isInfoEnabled()) {
                LOG.info("capacity of HPCounter  is " + capacity
                        + ", but statisticsIndex is " + statisticsIndex);
            }
            return 0;
        }
        // Returns only the calling thread's own count, not the total across threads. The lookup
        // creates an array for the thread if it has none, and it yields 0 when the thread limit
        // stopped that.
        return getCurrentThreadCounter()== null?0:
            	getCurrentThreadCounter()[statisticsIndex];
    }
    /**
     * 提供统计数据增长功能。
     * 
     * @param statisticsIndex 统计项下标
     * @param count 增长量
     */
    public static void increase(int statisticsIndex, int count) {
        // Same range rule as the single-step increase: slots outside 0..capacity-1 are logged and
        // ignored.
        if (statisticsIndex < 0 || statisticsIndex >= capacity) {
            if (LOG.isInfoEnabled()) {
                LOG.info("capacity of HPCounter  is " + capacity
                        + ", but statisticsIndex is " + statisticsIndex);
            }
            return;
        }
        
        // count is added unchecked, so a negative count lowers the slot, and the int wraps on
        // overflow. Example: a slot at 5 with count 3 becomes 8.
        if(null != getCurrentThreadCounter())
        {
        	getCurrentThreadCounter()[statisticsIndex] += count;
        }
    }

    /**
     * 获取当前线程的计数数组，不存在时创建；记录的线程数达到上限时返回 null
     */ 
    private static int[] getCurrentThreadCounter() {
        // Entries are keyed by the Thread object, not by its name. Nothing in this class removes
        // entries, so a finished thread keeps its place toward the limit and its totals stay in
        // every report.
        Thread thread = Thread.currentThread();
        int[] counter = COUNTERS.get(thread);
        // A new array is created only when the thread has none and the map is below
        // THREAD_MAX_SIZE (1500). Every array has capacity slots, which the summing loops in the
        // report methods rely on.
        if (counter == null && COUNTERS.size() < THREAD_MAX_SIZE) {
            counter = new int[capacity];
            // Only the current thread ever inserts its own key, so putIfAbsent stores this array.
            // Reading the map again afterwards returns that array, or null when the limit blocked
            // creation.
            COUNTERS.putIfAbsent(thread, counter);
        }
        return COUNTERS.get(thread);

    }

    /**
     * 根据线程类型获取线程的统计信息 * @param threadType * 线程类型 * @return 符合类型的线程统计信息
     * （线程名->计数数组）的键值对集合（返回 Map 结构数据）
     */ 
    public static Map<String, int[]> getCountsByThread(
            Class<? extends Thread> threadType) {
        // Results are keyed by thread name, so threads sharing a name overwrite one another and
        // the last one iterated wins. The values are the live per-thread arrays, not copies, so
        // they keep changing after this returns.
        Map<String, int[]> countArrays = new HashMap<String, int[]>();
        for (Map.Entry<Thread, int[]> countArrayEntry : COUNTERS.entrySet()) {
            Thread t = countArrayEntry.getKey();
            // isInstance also matches subclasses, so passing Thread.class returns every recorded
            // thread.
            if (threadType.isInstance(t)) {
                int[] countArray = countArrayEntry.getValue();
                countArrays.put(t.getName(), countArray);
            }
        }
        return countArrays;
    }

    /**
     * 在一个 StringBuilder 后面追加上统计信息的输出 * @param collector * StringBuilder
     * 对象
     */ 
    public static void appendInfo(StringBuilder collector,boolean isLocal) {
        // Builds the IMServer report in a fixed order: the summed named counters, query
        // statistics, worker queues, online users and their delta, record and user-data queues,
        // the main, relay and optional state UDP channels, user-state figures, then the
        // help-request queues. isLocal only chooses which delta baseline is used and updated.
        collector.append("Service HPCounter Statistics Information IMServer").append(
                Env.lineSeparator);
        collector
                .append(
                        "-----------------------------------------------------------------")
                .append(Env.lineSeparator);
        // This is the live map itself, not a snapshot, so each thread's values are read as they
        // stand at this moment.
        Map<Thread, int[]> countersCopy = COUNTERS;
        // Sums are kept in long so that many int counters added together cannot overflow. Example:
        // two threads each at 2,000,000,000 total 4,000,000,000, which fits in a long but not in
        // an int.
        long[] counter = new long[capacity];
        // The target array is sized from the current entry count, and the per-thread arrays are
        // then copied into it in the map's iteration order.
        int d1[][] = new int[countersCopy.size()][];
        countersCopy.values().toArray(d1);
        // Adds slot j across every thread's array, so counter[j] is the process-wide total for
        // that statistic.
        for (int i = 0; i < d1.length; i++) {
            for (int j = 0; j < capacity; j++) {
                counter[j] = counter[j] + d1[i][j];
            }
        }
        // Grouping works like this. Named slots below 300 print with no blank lines between them.
        // After a named slot at 300 or above, the next unnamed slot emits exactly one blank line.
        // Example: names at 300 and 301, nothing at 302..399, a name at 400: a blank line follows
        // 301, and another follows 400 at 401.
        int lastStaticIndex = -1;// 上次输出的统计项的下标
        boolean appendBlank = true;// 是否换行
        for (int i = 0; i < capacity; i++) {
            if (names[i] != null) {
                collector.append(names[i]).append(" : ").append(counter[i])
                        .append(Env.lineSeparator);
                lastStaticIndex = i;
                // Setting appendBlank true here means no separator is pending, so gaps among slots
                // below 300 never produce blank lines.
                if (i < 300) {// 小于300的为一组，之后的各组间空行
                    appendBlank = true;
                } else {
                    appendBlank = false;
                }
            } else if (lastStaticIndex != -1 && appendBlank == false) {
                collector.append(Env.lineSeparator);
                appendBlank = true;
            }
        }
        
        // The query statistics manager supplies its own preformatted block, which is placed
        // between the counters and the worker queues.
        collector.append(QueryStatisticsManager.getInstance().appendInfo());
        
        // One line per worker index, from 0 to IMEnv.getWorkerNum()-1, each showing that worker's
        // queue size.
        for (int i = 0; i < IMEnv.getWorkerNum(); i++) {
            collector.append("WorkerQueueSize").append("_").append(i)
                    .append(
                    "                                      : ").append(
                    _imServer.getWorkerQueueSize(i)).append(Env.lineSeparator);
        }
        
        collector.append(Env.lineSeparator);
        
        for (int i = 0; i < IMEnv.getWorkerNum(); i++) {
            collector.append("PMWorkerQueueSize").append("_").append(i)
                    .append(
                    "                                      : ").append(
                    _imServer.getPMWorkerQueueSize(i)).append(Env.lineSeparator);
        }
        
        collector.append(Env.lineSeparator);
        
        // The count is read once so that the printed total and the delta below are based on the
        // same figure.
        int currentOnlineUsers = _imServer.getOnlineUsers();
        collector.append(
                "CurrentOnLineUsers                                      : ").append(currentOnlineUsers).append(Env.lineSeparator);
        
        // Each caller kind has its own baseline. With a single shared baseline, alternating
        // callers would each see only the change since the other one's report.
        if (isLocal) {
            collector.append(
                    "DeltaCurrentOnLineUsers                                 : ").append(currentOnlineUsers-lastOnLineUsers1)
                    .append(Env.lineSeparator);
            // The baseline moves only after the delta is printed, so the next report with the same
            // isLocal value measures from this count.
            lastOnLineUsers1 = currentOnlineUsers;
        }else{
            collector.append(
                    "DeltaCurrentOnLineUsers                                 : ").append(currentOnlineUsers-lastOnLineUsers2)
                    .append(Env.lineSeparator);
            lastOnLineUsers2 = currentOnlineUsers;
        }
        
        // Negative device counts are shown as 0. The same clamp applies to the pad and web counts
        // below.
        collector.append(
                "CurrentOnLineMobUsers                                   : ").append(_imServer.getOnlineMobUsers()<0? 0 : _imServer.getOnlineMobUsers())
                .append(Env.lineSeparator);
        
        collector.append(
                "CurrentOnLinePadUsers                                   : ").append(_imServer.getOnlinePadUsers()<0? 0 : _imServer.getOnlinePadUsers())
                .append(Env.lineSeparator);
        
        collector.append(
                "CurrentOnLineWebUsers                                   : ").append(_imServer.getOnlineWebUsers()<0? 0 : _imServer.getOnlineWebUsers())
                .append(Env.lineSeparator);
        
        int totalUserNum =  _imServer.getTotalUserNum();
        collector.append(
                "TotalUserNum                                   : ").append(totalUserNum)
                .append(Env.lineSeparator);
        
        // The figure comes back as a String and is appended exactly as returned.
        String userNumByGUID =  _imServer.getUserNumByGUID();
        collector.append(
                "UserNumByGUID                                   : ").append(userNumByGUID)
                .append(Env.lineSeparator);
        
        //common队列
        collector.append(
                "RecordCommonQueueSize                                   : ").append(RecordFileOperator.getInstance().getCommonQueueSize())
                .append(Env.lineSeparator);
        
        //vipB队列
        collector.append(
                "RecordVipBQueueSize                                     : ").append(RecordFileOperator.getInstance().getVipBQueueSize())
                .append(Env.lineSeparator);
        
        
        // The returned array must have at least two entries: slot 0 is the login queue and slot 1
        // the common queue, as the comments below describe.
        int[] sizes = ((Data)IMEnv.getData()).workQueueSizes();
        
        //index号为0的workQueneSize为高优先级队列，用来处理登录操作
        collector.append(
                "UserData_LoginQueueSize                                 : ").append(sizes[0])
                .append(Env.lineSeparator);
        //index号为1的workQueneSize为普通队列
        collector.append(
                "UserData_CommonQueueSize                                : ").append(sizes[1])
                .append(Env.lineSeparator);
            
        // The array needs at least six entries. They print in the order 0, 1, 2, 4, 5, 3, so the
        // sendMap size (slot 3) comes after the two sender queues.
        int[] sendQueueSizes = ((UDP)IMEnv.getUdp()).getUdpSendStaticsInfo();
        //UdpSenderDeliver组件的sendQueue的队列大小
        collector.append(
                "UdpSend_sendQueueSize                                   : ").append(sendQueueSizes[0])
                .append(Env.lineSeparator);
        //UdpSenderDeliver组件的sendingSlices的队列大小
        collector.append(
                "UdpSend_sendingSlicesQueueSize                          : ").append(sendQueueSizes[1])
                .append(Env.lineSeparator);
        //UdpSenderDeliver组件的pktSender的队列大小
        collector.append(
                "UdpSend_pktSenderQueueSize                              : ").append(sendQueueSizes[2])
                .append(Env.lineSeparator);
        //UdpSenderDeliver组件的RspSender的队列大小
        collector.append(
                "UdpSend_RspSenderQueueSize                              : ").append(sendQueueSizes[4])
                .append(Env.lineSeparator);
        //UdpSenderDeliver组件的NoResendSender的队列大小
        collector.append(
                "UdpSend_NoResendSenderQueueSize                         : ").append(sendQueueSizes[5])
                .append(Env.lineSeparator);
        //UdpSenderDeliver中用于记录发送中的slice信息的数组的大小
        collector.append(
                "UdpSend_sendMapSize                                     : ").append(sendQueueSizes[3])
                .append(Env.lineSeparator);
        // The timer queue length comes from a separate call, not from the send statistics array.
        int udpSenderTimerQueueSize = ((UDP)IMEnv.getUdp()).getUDPSenderTimerQueueSize();
        //UDPSender中定时器队列的长度
        collector.append(
                "UdpSend_TimerQueueSize                                  : ").append(udpSenderTimerQueueSize)
                .append(Env.lineSeparator);
        
        // The main channel prints all six receive entries, while the relay section below prints
        // only slots 0 to 2.
        int[] recvQueueSizes = ((UDP)IMEnv.getUdp()).getUdpRecvStaticsInfo();
        //udpRecvDeliver的recvQueue队列的长度
        collector.append(
                "UdpRecv_recvQueueSize                                   : ").append(recvQueueSizes[0])
                .append(Env.lineSeparator);
        //udpRecvDeliver的slices队列的长度（收包队列）
        collector.append(
                "UdpRecv_SlicesQueueSize                                 : ").append(recvQueueSizes[1])
                .append(Env.lineSeparator);
        //udpRecvDeliver组件的recvMap队列的长度
        collector.append(
                "UdpRecv_SliceReceiver_RecvMapSize                       : ").append(recvQueueSizes[2])
                .append(Env.lineSeparator);
        collector.append(
                "UdpRecv_SliceReceiver_SliceQueueSize                       : ").append(recvQueueSizes[3])
                .append(Env.lineSeparator);
        collector.append(
                "UdpRecv_MsgReceiver_MsgQueueSize                       : ").append(recvQueueSizes[4])
                .append(Env.lineSeparator);
        collector.append(
                "UdpRecv_RspSender_SliceQueueSize                       : ").append(recvQueueSizes[5])
                .append(Env.lineSeparator);
        //IM服务的控制队列的长度
        int imWorkerControllerQueueSize = _imServer.getQueueSize();
        collector.append(
                "IMWorkerControllerQueueSize                             : ").append(imWorkerControllerQueueSize)
                .append(Env.lineSeparator);
        
        
        // The send and receive variables are reused for the relay channel, which uses the same
        // slot layout and print order as the main channel.
        sendQueueSizes = ((UDP) IMEnv.getRelayUDP()).getUdpSendStaticsInfo();
        //UdpSenderDeliver组件的sendQueue的队列大小
        collector.append(
                "Relay_UdpSend_sendQueueSize                             : ").append(sendQueueSizes[0])
                .append(Env.lineSeparator);
        //UdpSenderDeliver组件的sendingSlices的队列大小
        collector.append(
                "Relay_UdpSend_sendingSlicesQueueSize                    : ").append(sendQueueSizes[1])
                .append(Env.lineSeparator);
        //UdpSenderDeliver组件的pktSender的队列大小
        collector.append(
                "Relay_UdpSend_pktSenderQueueSize                        : ").append(sendQueueSizes[2])
                .append(Env.lineSeparator);
        //UdpSenderDeliver组件的RspSender的队列大小
        collector.append(
                "Relay_UdpSend_RspSenderQueueSize                        : ").append(sendQueueSizes[4])
                .append(Env.lineSeparator);
        //UdpSenderDeliver组件的NoResendSender的队列大小
        collector.append(
                "Relay_UdpSend_NoResendSenderQueueSize                   : ").append(sendQueueSizes[5])
                .append(Env.lineSeparator);
        //UdpSenderDeliver中用于记录发送中的slice信息的数组的大小
        collector.append(
                "Relay_UdpSend_sendMapSize                               : ").append(sendQueueSizes[3])
                .append(Env.lineSeparator);
        // The relay channel's timer queue reuses the variable that held the main channel's value,
        // which has already been printed.
        udpSenderTimerQueueSize = ((UDP) IMEnv.getRelayUDP()).getUDPSenderTimerQueueSize();
        //UDPSender中定时器队列的长度
        collector.append(
                "Relay_UdpSend_TimerQueueSize                            : ").append(udpSenderTimerQueueSize)
                .append(Env.lineSeparator);
        
        // Only the first three receive entries of the relay channel are reported.
        recvQueueSizes = ((UDP) IMEnv.getRelayUDP()).getUdpRecvStaticsInfo();
        //udpRecvDeliver的recvQueue队列的长度
        collector.append(
                "Relay_UdpRecv_recvQueueSize                             : ").append(recvQueueSizes[0])
                .append(Env.lineSeparator);
        //udpRecvDeliver的slices队列的长度（收包队列）
        collector.append(
                "Relay_UdpRecv_SlicesQueueSize                           : ").append(recvQueueSizes[1])
                .append(Env.lineSeparator);
        //udpRecvDeliver组件的recvMap队列的长度
        collector.append(
                "Relay_UdpRecv_SliceReceiver_RecvMapSize                 : ").append(recvQueueSizes[2])
                .append(Env.lineSeparator);
   
        // When the user-state manager has no UDP channel, the whole State_ block is skipped and
        // the report goes straight on to the user-state figures.
        if(null !=UserStateManager.instance().getUDP())
        {
        	sendQueueSizes = UserStateManager.instance().getUDP().getUdpSendStaticsInfo();
            //UdpSenderDeliver组件的sendQueue的队列大小
            collector.append(
                    "State_UdpSend_sendQueueSize                             : ").append(sendQueueSizes[0])
                    .append(Env.lineSeparator);
            //UdpSenderDeliver组件的sendingSlices的队列大小
            collector.append(
                    "State_UdpSend_sendingSlicesQueueSize                    : ").append(sendQueueSizes[1])
                    .append(Env.lineSeparator);
            //UdpSenderDeliver组件的pktSender的队列大小
            collector.append(
                    "State_UdpSend_pktSenderQueueSize                        : ").append(sendQueueSizes[2])
                    .append(Env.lineSeparator);
            //UdpSenderDeliver组件的RspSender的队列大小
            collector.append(
                    "State_UdpSend_RspSenderQueueSize                        : ").append(sendQueueSizes[4])
                    .append(Env.lineSeparator);
            //UdpSenderDeliver组件的NoResendSender的队列大小
            collector.append(
                    "State_UdpSend_NoResendSenderQueueSize                   : ").append(sendQueueSizes[5])
                    .append(Env.lineSeparator);
            //UdpSenderDeliver中用于记录发送中的slice信息的数组的大小
            collector.append(
                    "State_UdpSend_sendMapSize                               : ").append(sendQueueSizes[3])
                    .append(Env.lineSeparator);
            // The state channel is fetched from the manager again on each call rather than held in
            // a local variable.
            udpSenderTimerQueueSize = UserStateManager.instance().getUDP().getUDPSenderTimerQueueSize();
            //UDPSender中定时器队列的长度
            collector.append(
                    "State_UdpSend_TimerQueueSize                            : ").append(udpSenderTimerQueueSize)
                    .append(Env.lineSeparator);
        }
        
        //收集时态状态信息
        collector.append("UserStateCacheSize                                      : ").append(UserStateManager.instance().getUserStateCacheSize()).append(Env.lineSeparator);
        // These lines report cache, map and queue sizes held by the user-state manager.
        collector.append("SubscriberMapSize                                       : ").append(UserStateManager.instance().getSubscriberMapSize()).append(Env.lineSeparator);
        collector.append("ReverseScriberMapMapSize                                : ").append(UserStateManager.instance().getReverseScriberMapMapSize()).append(Env.lineSeparator);
        collector.append("ChangeStateTaskQueueSize                                : ").append(UserStateManager.instance().getChangeStateTaskQueueSize()).append(Env.lineSeparator);
        collector.append("UpdateStateTaskQueueSize                                : ").append(UserStateManager.instance().getUpdateStateTaskQueueSize()).append(Env.lineSeparator);
        collector.append("SubscribeTaskQueueSize                                  : ").append(UserStateManager.instance().getSubscribeTaskQueueSize()).append(Env.lineSeparator);
        collector.append("ExectorTaskQueueSize                                    : ").append(UserStateManager.instance().getExectorTaskQueueSize()).append(Env.lineSeparator);
        collector.append("DelayedStateL1QueueSize                                 : ").append(UserStateManager.instance().getDelayedStateL1QueueSize()).append(Env.lineSeparator);
        collector.append("DelayedStateL2QueueSize                                 : ").append(UserStateManager.instance().getDelayedStateL2QueueSize()).append(Env.lineSeparator);
        collector.append("SendStateFailedL1QueueSize                              : ").append(UserStateManager.instance().getSendStateFailedL1QueueSize()).append(Env.lineSeparator);
        collector.append("ResendTimerQueueSize                                    : ").append(UserStateManager.instance().getResendTimerQueueSize()).append(Env.lineSeparator);
        // The blank line separates the size figures above from the cumulative counters below.
        collector.append(Env.lineSeparator);
        collector.append("SendUserStateMsgCounter                                 : ").append(UserStateManager.instance().getSendUserStateMsgCounter()).append(Env.lineSeparator);
        collector.append("FailedUserStateCounter                                  : ").append(UserStateManager.instance().getFailedUserStateCounter()).append(Env.lineSeparator);
        collector.append("SendUserStateListAckCounter                             : ").append(UserStateManager.instance().getSendUserStateListAckCounter()).append(Env.lineSeparator);
        collector.append("FailedUserStateListAckeCounter                          : ").append(UserStateManager.instance().getFailedUserStateListAckeCounter()).append(Env.lineSeparator);
        collector.append("ResendUserStateCounter                                  : ").append(UserStateManager.instance().getResendUserStateCounter()).append(Env.lineSeparator);
        collector.append("SendUserStateCounter                                    : ").append(UserStateManager.instance().getSendUserStateCounter()).append(Env.lineSeparator);
        collector.append("FailedHBCounter                                         : ").append(UserStateManager.instance().getFailedHBCounter()).append(Env.lineSeparator);
        collector.append("GiveupStateForTimeoutCounter                            : ").append(UserStateManager.instance().getGiveupStateForTimeoutCounter()).append(Env.lineSeparator);
        collector.append("GiveupStateForOfflineCounter                            : ").append(UserStateManager.instance().getGiveupStateForOfflineCounter()).append(Env.lineSeparator);
        collector.append("GiveupStateForSendFailedCounter                         : ").append(UserStateManager.instance().getGiveupStateForSendFailedCounter()).append(Env.lineSeparator);
        collector.append("GiveupStateForOutdataCounter                            : ").append(UserStateManager.instance().getGiveupStateForOutdataCounter()).append(Env.lineSeparator);
        collector.append("GiveupStateForOutOfQueueCounter                         : ").append(UserStateManager.instance().getGiveupStateForOutOfQueueCounter()).append(Env.lineSeparator);
        
        // One StateDelayTime line is printed per map entry, with the key appended as a suffix, in
        // the map's own iteration order; an empty map adds no lines.
        Map<Integer, Integer> stateDelayTimeStatistic = UserStateManager.instance().getStateDelayTimeStatistic();
        if(!stateDelayTimeStatistic.isEmpty()){
        	for(Map.Entry<Integer, Integer> entry : stateDelayTimeStatistic.entrySet()){
        		collector.append("StateDelayTime").append("_").append(entry.getKey())
        		.append("                                  : ").append(entry.getValue())
        		.append(Env.lineSeparator);
        	}
        		
        }
		//输出tlogbean队列长度：
        collector.append("TlogloginbeanQueueSize                                  : ")
                .append(_imServer.getTlogloginQueueSize())
                .append(Env.lineSeparator);
		// 输出ClientTypeAndDes队列长度：
        collector.append(
        		"ClientTypeAndDesQueueSize                                  : ")
                .append(_imServer.getClientTypeAndDesQueueSize()).append(Env.lineSeparator);
		// 输出RegistCafAddr队列长度：
        collector.append("RegistCafAddrQueueSize                                  : ")
                .append(_imServer.getRegistCafAddrQueueSize()).append(Env.lineSeparator);
        
        //输出helpReqQueue
        Map<Long, Queue<HelpReqDealer.HelperReqInfo>> helpReqQueueMap = _imServer.getReqQueueMap();
        // A null or empty map adds no lines; otherwise each key gets one line showing the size of
        // its queue.
        if (helpReqQueueMap != null && !helpReqQueueMap.isEmpty()) {
            Set<Map.Entry<Long, Queue<HelpReqDealer.HelperReqInfo>>> entrySet = helpReqQueueMap.entrySet();
            for (Map.Entry<Long, Queue<HelpReqDealer.HelperReqInfo>> entry : entrySet) {
                collector
                        .append("helpReqQueue_hotlineGroupId").append("_").append(entry.getKey()).append(
                        "                                      : ").append(
                        entry.getValue().size()).append(Env.lineSeparator);
            }
            
        }
                          
        // This closing rule ends the IMServer report. appendInfoRoaming, by contrast, ends without
        // one.
        collector
                .append(
                        "-----------------------------------------------------------------")
                .append(Env.lineSeparator);
    }
    /**
     * 收集imgserver统计信息
     * @param collector
     */ 
    public static void appendInfoIMG(StringBuilder collector) {
        // Builds the IMGServer report: the same summed counters from the same shared map, worker
        // queues from IMGEnv, and the UDP channel from IMGEnv. It has no online-user, relay, state
        // or user-state sections.
        collector.append("Service HPCounter Statistics Information IMGServer").append(
                Env.lineSeparator);
        collector
                .append(
                        "-----------------------------------------------------------------")
                .append(Env.lineSeparator);
        // Summation and blank-line grouping match appendInfo exactly, including the group boundary
        // at slot 300.
        Map<Thread, int[]> countersCopy = COUNTERS;
        long[] counter = new long[capacity];
        int d1[][] = new int[countersCopy.size()][];
        countersCopy.values().toArray(d1);
        for (int i = 0; i < d1.length; i++) {
            for (int j = 0; j < capacity; j++) {
                counter[j] = counter[j] + d1[i][j];
            }
        }
        int lastStaticIndex = -1;// 上次输出的统计项的下标
        boolean appendBlank = true;// 是否换行
        for (int i = 0; i < capacity; i++) {
            if (names[i] != null) {
                collector.append(names[i]).append(" : ").append(counter[i])
                        .append(Env.lineSeparator);
                lastStaticIndex = i;
                if (i < 300) {// 小于300的为一组，之后的各组间空行
                    appendBlank = true;
                } else {
                    appendBlank = false;
                }
            } else if (lastStaticIndex != -1 && appendBlank == false) {
                collector.append(Env.lineSeparator);
                appendBlank = true;
            }
        }
        
        // When no IMGServer was given at init, each worker still gets a line with 0, so the number
        // of lines always matches IMGEnv.getWorkerNum().
        for (int i = 0; i < IMGEnv.getWorkerNum(); i++) {
            if (_imgServer != null) {
                collector.append("WorkerQueueSize").append("_").append(i)
                        .append(
                        "                                      : ").append(
                        _imgServer.getWorkerQueueSize(i)).append(Env.lineSeparator);
            } else {
                collector.append("WorkerQueueSize").append("_").append(i)
                        .append(
                        "                                      : ").append(
                        0).append(Env.lineSeparator);
            }

        }
        
        collector.append(Env.lineSeparator);
        
        for (int i = 0; i < IMGEnv.getWorkerNum(); i++) {
            if (_imgServer != null) {
                collector.append("PMWorkerQueueSize").append("_").append(i)
                        .append(
                        "                                      : ").append(
                        _imgServer.getPMWorkerQueueSize(i)).append(Env.lineSeparator);
            } else {
                collector.append("PMWorkerQueueSize").append("_").append(i)
                        .append(
                        "                                      : ").append(
                        0).append(Env.lineSeparator);
            }

        }
        
        // Here the six send entries print in slot order 0 to 5, unlike in appendInfo, where slot 3
        // is printed last.
        int[] sendQueueSizes = ((UDP)IMGEnv.getUdp()).getUdpSendStaticsInfo();
        //UdpSenderDeliver组件的sendQueue的队列大小
        collector.append(
                "UdpSend_sendQueueSize                                   : ").append(sendQueueSizes[0])
                .append(Env.lineSeparator);
        //UdpSenderDeliver组件的sendingSlices的队列大小
        collector.append(
                "UdpSend_sendingSlicesQueueSize                          : ").append(sendQueueSizes[1])
                .append(Env.lineSeparator);
        //UdpSenderDeliver组件的pktSender的队列大小
        collector.append(
                "UdpSend_pktSenderQueueSize                              : ").append(sendQueueSizes[2])
                .append(Env.lineSeparator);
        //UdpSenderDeliver中用于记录发送中的slice信息的数组的大小
        collector.append(
                "UdpSend_sendMapSize                                     : ").append(sendQueueSizes[3])
                .append(Env.lineSeparator);
        //UdpSenderDeliver组件的RspSender的队列大小
        collector.append(
                "UdpSend_RspSenderQueueSize                              : ").append(sendQueueSizes[4])
                .append(Env.lineSeparator);
        //UdpSenderDeliver组件的NoResendSender的队列大小
        collector.append(
                "UdpSend_NoResendSenderQueueSize                         : ").append(sendQueueSizes[5])
                .append(Env.lineSeparator);
        int udpSenderTimerQueueSize = ((UDP)IMGEnv.getUdp()).getUDPSenderTimerQueueSize();
        //UDPSender中定时器队列的长度
        collector.append(
                "UdpSend_TimerQueueSize                                  : ").append(udpSenderTimerQueueSize)
                .append(Env.lineSeparator);
        
        // All six receive entries are printed for this channel.
        int[] recvQueueSizes = ((UDP)IMGEnv.getUdp()).getUdpRecvStaticsInfo();
        //udpRecvDeliver的recvQueue队列的长度
        collector.append(
                "UdpRecv_recvQueueSize                                   : ").append(recvQueueSizes[0])
                .append(Env.lineSeparator);
        //udpRecvDeliver的slices队列的长度（收包队列）
        collector.append(
                "UdpRecv_SlicesQueueSize                                 : ").append(recvQueueSizes[1])
                .append(Env.lineSeparator);
        //udpRecvDeliver组件的recvMap队列的长度
        collector.append(
                "UdpRecv_SliceReceiver_RecvMapSize                       : ").append(recvQueueSizes[2])
                .append(Env.lineSeparator);
        collector.append(
                "UdpRecv_SliceReceiver_SliceQueueSize                       : ").append(recvQueueSizes[3])
                .append(Env.lineSeparator);
        collector.append(
                "UdpRecv_MsgReceiver_MsgQueueSize                       : ").append(recvQueueSizes[4])
                .append(Env.lineSeparator);
        collector.append(
                "UdpRecv_RspSender_SliceQueueSize                       : ").append(recvQueueSizes[5])
                .append(Env.lineSeparator);
        // This closing rule ends the IMGServer report.
        collector
        .append(
                "-----------------------------------------------------------------")
        .append(Env.lineSeparator);
    }
    /**
     * 漫游消息及会话入库队列的长度
     */ 
    public static void appendInfoRoaming(StringBuilder collector) {
        // Lists every roaming and conversation handler thread by name with its queue length, in
        // five groups: peer messages, group message content, group message reads,
        // recent-conversation updates and unread-count resets. An empty handler list adds nothing,
        // and no closing rule is written.
        collector.append("Service HPCounter Statistics Information Roaming").append(
                Env.lineSeparator);
        
        collector
                .append(
                        "-----------------------------------------------------------------")
                .append(Env.lineSeparator);
        //p2p消息
        for(P2PMsgInsertHandler work : RoamingMsgManager.getInstance().getP2pMsgHandle().getThreadList()){
            // Each line is labelled with the worker's thread name, so workers are told apart in
            // the report only by their names.
            collector.append(work.getName()).append("                               : ")
            .append(work.queueSize()).append(Env.lineSeparator);
        }
        //群聊消息，内容
        for(GroupMsgContentInsertHandler work : RoamingMsgManager.getInstance().getGroupMsgHandle().getThreadList_content()){
            collector.append(work.getName()).append("                               : ")
            .append(work.queueSize()).append(Env.lineSeparator);
        }
        //群聊消息，阅读情况
        for(GroupMsgInsertHandler work : RoamingMsgManager.getInstance().getGroupMsgHandle().getThreadList()){
            collector.append(work.getName()).append("                               : ")
            .append(work.queueSize()).append(Env.lineSeparator);
        }
        //更新会话uri和unReadCount情况
        for(RecentConversationInsertHandler work : RecentConversationManager.getInstance().getRecentConversationHandler().getThreadList()){
            collector.append(work.getName()).append("                               : ")
            .append(work.queueSize()).append(Env.lineSeparator);
        }
        //更新会话unReadCount情况(直接将UnReadCount设置为指定值)
        for(SetRecentConversationReadInsertHandler work : RecentConversationManager.getInstance().getRecentConversationReadHandler().getThreadList()){
            collector.append(work.getName()).append("                               : ")
            .append(work.queueSize()).append(Env.lineSeparator);
        }
    }
    
    
    /**
     * 获取IMServer的状态数据
     * @return
     */ 
    public Map<String, Integer> getIMServerStatusMap() {
        // Returns a new empty map on every call; nothing is put into it.
        Map<String, Integer> map = new HashMap<String, Integer>();
        return map;
    }

    /**
     * Every name is padded with spaces to NAME_LEN (55) characters so that the " : " separators
     * line up in the reports. Longer names are kept whole. Example: "Login" (5 chars) gets 50
     * trailing spaces. Indices outside 0..capacity-1 are logged and ignored.
     */
    public static void setCounterName(int index, String name) {
        if (index < 0 || index >= capacity) {
            if (LOG.isInfoEnabled()) {
                LOG.info("capacity of HPCounter  is " + capacity
                        + ", but name index  is " + index);
            }
            return;
        }
        // A null name becomes 55 spaces, which is not null, so the slot still counts as named and
        // prints with a blank label.
        if (name == null) {
            name = "";
        }
        StringBuffer temp = new StringBuffer(name);
        while (temp.length() < NAME_LEN) {
            temp.append(' ');
        }
        // Setting the same index again replaces the earlier name. This write needs names to have
        // been allocated by an init call.
        names[index] = temp.toString();
    }

    /**
     * Returns the flag as last set, true by default.
     */
    public static boolean isTimeDistributeFlag() {
        return timeDistributeFlag;
    }
    
    /**
     * Assigns through the class name because the parameter has the same name as the field.
     */
    public static void setTimeDistributeFlag(boolean timeDistributeFlag) {
        HPCounter.timeDistributeFlag = timeDistributeFlag;
    }
    /**
     * Nothing in this class reassigns capacity after its initializer, so this returns 1000. That
     * is also the length of every per-thread array and of names.
     */
    public static int getCapacity() {
		return capacity;
	}
}
