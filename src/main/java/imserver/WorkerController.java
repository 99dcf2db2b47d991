/*
 * Receives UDP messages through onMsg into one unbounded queue; a thread started by start() drains
 * it and routes each message by its code either to the special (pm) worker pool or to the core
 * worker pool. Within a pool, a worker is picked by hashing the user account, the client address
 * or the sender address, so a given source keeps mapping to the same worker index while the pool
 * size stays fixed. setUserManager and setHelpManager must run before init(), because init()
 * builds every worker with those managers, and init() must run before start(). init() also creates
 * the recycle manager, reads the offline-message settings and opens two UDP endpoints, passing
 * this object as their container. resumeWorker and clearWorker let a single worker, picked by pool
 * name and index, be replaced, interrupted or drained.
 */
package imserver;

import com.google.common.primitives.Ints;
import data.impl.StringTool;

import comm.udp.IfUDPContainer;
import comm.udp.UDP;
import comm.udp.UDPEnv;
import comm.udp.UDPMsg;
import comm.udp.UDPMsgSyncSender;

import data.cache.CommonCache;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import statics.HPCounter;

/**
 * Description:消息处理模块的控制类（所有消息进入此队列） <br>
 */
public class WorkerController implements IfUDPContainer, Runnable {

    private UserManager userManager;
    private HelpManager helpManager;
    private RecycleManager recycleManager;

    //核心消息处理线程
    private ArrayList<Worker> workerList = new ArrayList<Worker>();
    //特殊消息处理线程
    private ArrayList<Worker> pmWorkerList = new ArrayList<Worker>();
    //接收消息队列，将其分配给不同的消息处理线程
    private LinkedBlockingQueue<UDPMsg> queue = new LinkedBlockingQueue<UDPMsg>();

    /**
     * Each pool is filled with IMEnv.getWorkerNum() workers, but only while that pool is empty, so
     * a repeated call adds no workers. The recycle manager and both UDP endpoints are rebuilt on
     * every call, which replaces any manager passed to setRecycleManager. The method always
     * returns true.
     */
    public boolean init() {
        boolean ret = true;
        Worker worker = null;
        //初始化消息处理线程
        synchronized (this) {
            if (workerList.size() == 0) {
                synchronized (this) {
                    for (int i = 0; i < IMEnv.getWorkerNum(); i++) {
                        worker = new Worker("worker_" + i, userManager, helpManager);
                        workerList.add(worker);
                    }
                }
            }
        }

        worker = null;
        synchronized (this) {
            if (pmWorkerList.size() == 0) {
                synchronized (this) {
                    for (int i = 0; i < IMEnv.getWorkerNum(); i++) {
                        worker = new Worker("pmWorker_" + i, userManager, helpManager);
                        pmWorkerList.add(worker);
                    }
                }
            }
        }

        //初始化回收线程
        recycleManager = new RecycleManager(this.userManager);
        recycleManager.startService();

        //初始化UDP推送消息表
        UDPMsgSyncSender sync = null;
        // Only the exact value "1" enables the synchronous sender. Otherwise sync stays null and
        // is passed to the client UDP as null.
        if ("1".equals(CommonCache.getInstance().getConfigValue("imserver.syncsendmsg"))) {
            IMEnv.sysLog(20000, "init UDPMsgSyncSender for udp");
            sync = new UDPMsgSyncSender("c2s", userManager);
        }

        //离线消息配置
        String num = CommonCache.getInstance().getConfigValue("imserver.serialparallel");
        // A missing or empty value falls back to "1". A value that does not parse, such as "abc",
        // makes tryParse return null, and that also falls back to 1. The queue size below follows
        // the same pattern with 1000.
        Integer i = Ints.tryParse(StringTool.isEmpty(num) ? "1" : num);
        IMEnv.setOfflineMaxSerialParallel(i == null ? 1 : i);

        String size = CommonCache.getInstance().getConfigValue("imserver.serialmaxmsgsize");
        Integer j = Ints.tryParse(StringTool.isEmpty(size) ? "1000" : size);
        IMEnv.setOfflineQueueMaxSize(j == null ? 1000 : j);

        //初始化UDP类，用户本地端口推送消息
        IMEnv.setUdp(new UDP(this, IMEnv.logger, sync));
        // The client-facing endpoint on the main port gets the optional sync sender. The relay
        // endpoint on the relay port is built without one. Both take this object as their
        // container.
        IMEnv.getUdp().init(IMEnv.getIp(), IMEnv.getPort(), IMEnv.getBufferSize(), IMEnv.getMaxSliceSize(),
                IMEnv.isNeedResend(), IMEnv.getResendInterval(), IMEnv.getResendTimes(), 0);
        IMEnv.setRelayUDP(new UDP(this, IMEnv.logger));
        IMEnv.getRelayUDP().init(IMEnv.getIp(), IMEnv.getRelayPort(), IMEnv.getBufferSize(), IMEnv.getMaxSliceSize(),
                IMEnv.isNeedResend(), IMEnv.getResendInterval(), IMEnv.getResendTimes(), 0);

        return ret;
    }

    /**
     * @description 启动消息处理线程
     */
    public void start() {
        // Workers are started before the receive thread, so the first messages it dispatches
        // already have running consumers. Each call to start() spawns another receive thread.
        Worker worker = null;
        //启动消息处理线程
        synchronized (this) {
            for (int i = 0; i < workerList.size(); i++) {
                worker = workerList.get(i);
                worker.startWorker();
            }
        }

        worker = null;
        //启动消息处理线程
        synchronized (this) {
            for (int i = 0; i < pmWorkerList.size(); i++) {
                worker = pmWorkerList.get(i);
                worker.startWorker();
            }
        }

        //启动接受消息的线程
        new Thread(this).start();
    }

    /**
     * Only the workers of both pools are signalled here.
     */
    public void stop() {
        Worker worker = null;
        //停止消息处理线程
        synchronized (this) {
            for (int i = 0; i < workerList.size(); i++) {
                worker = workerList.get(i);
                worker.stopWorker();
            }
        }

        worker = null;
        //停止消息处理线程
        synchronized (this) {
            for (int i = 0; i < pmWorkerList.size(); i++) {
                worker = pmWorkerList.get(i);
                worker.stopWorker();
            }
        }

    }

    /**
     * Must be set before init(), because workers capture the manager at construction.
     */
    public void setUserManager(UserManager um) {
        this.userManager = um;
    }

    public void setRecycleManager(RecycleManager recycleManager) {
        this.recycleManager = recycleManager;
    }

    public void setHelpManager(HelpManager um) {
        this.helpManager = um;
    }

    /**
     * 接受消息，扔进消息队列
     */
    @Override
    public void onMsg(UDPMsg udpMsg) {
        // Null messages are dropped, so a null returned by poll in run() can only mean a timeout.
        if (null == udpMsg) {
            return;
        }

        // offer on an unbounded LinkedBlockingQueue does not block, so the UDP caller returns at
        // once and the routing work happens on the receive thread.
        queue.offer(udpMsg);
    }

    /**
     * <p>
     * Description:按序启动处理消息
     * <p>
     */
    private void workerOnMsg(UDPMsg udpMsg) {
        try {
            if (IMEnv.isDebugEnabled()) {
                IMEnv.log(10000, "WorkerController::workerOnMsg udpMsg = " + udpMsg.toString(), null, null);
            }

            // Messages without an addr are dropped. The hash key is chosen in order: user account,
            // then client address, then the sender address string.
            if (udpMsg != null && udpMsg.addr != null) {
                int hashCode = -1;
                if (!StringTool.isEmpty(udpMsg.userAccount)) {

                    // The account hash is divided by the server count, or by 100 when the server
                    // list is empty. For example, a hash of 1234 with 3 servers gives 411, and
                    // with 4 workers 411 % 4 selects index 3.
                    int serverNum = (IMEnv.getServerList().size() == 0) ? 100 : IMEnv.getServerList().size();
                    hashCode = udpMsg.userAccount.hashCode() / serverNum;
                } else if (null != udpMsg.clientAddr && !"".equals(udpMsg.clientAddr)) {
                    hashCode = udpMsg.clientAddr.hashCode();
                } else {
                    hashCode = udpMsg.addr.toString().hashCode();
                }

                Worker worker = null;
                if (workerList != null && workerList.size() > 0) {
                    // The remainder's magnitude is always less than the list size, so abs keeps
                    // the index in range. For example, a hash of -7 with 4 workers gives -7 % 4 =
                    // -3, which becomes index 3.
                    int index = Math.abs(hashCode % workerList.size());
                    worker = workerList.get(index);
                    // Per-worker counter ids are 500 + index for core workers, while pmWorkerOnMsg
                    // uses 700 + index.
                    HPCounter.increase(500 + index);
                }

                if (worker != null) {
                    worker.put(udpMsg);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and that message is dropped, so the receive loop in run()
            // keeps going.
            IMEnv.log(40000, "WorkerController::workerOnMsg() e = " + e.toString(), null, null, e);
        }
    }

    /**
     * <p>
     * Description:按序处理特殊消息
     * <p>
     */
    private void pmWorkerOnMsg(UDPMsg udpMsg) {
        // Uses the same key selection and index arithmetic as workerOnMsg, but applied to
        // pmWorkerList.
        try {
            if (IMEnv.isDebugEnabled()) {
                IMEnv.log(10000, "WorkerController::pmWorkerOnMsg udpMsg = " + udpMsg.toString(), null, null);
            }

            if (udpMsg != null && udpMsg.addr != null) {
                int hashCode = -1;
                if (!StringTool.isEmpty(udpMsg.userAccount)) {

                    int serverNum = (IMEnv.getServerList().size() == 0) ? 100 : IMEnv.getServerList().size();
                    hashCode = udpMsg.userAccount.hashCode() / serverNum;
                } else if (null != udpMsg.clientAddr && !"".equals(udpMsg.clientAddr)) {
                    hashCode = udpMsg.clientAddr.hashCode();
                } else {
                    hashCode = udpMsg.addr.toString().hashCode();
                }

                Worker worker = null;
                if (pmWorkerList != null && pmWorkerList.size() > 0) {
                    int index = Math.abs(hashCode % pmWorkerList.size());
                    worker = pmWorkerList.get(index);
                    HPCounter.increase(700 + index);
                }

                if (worker != null) {
                    worker.put(udpMsg);
                }
            }
        } catch (Exception e) {
            IMEnv.log(40000, "WorkerController::pmWorkerOnMsg() e = " + e.toString(), null, null, e);
        }
    }

    /**
     * <p>
     * Description:通过索引获取消抽象类型
     * <p>
     */
    public Worker getWorker(int index) {
        // Returns null for any index outside 0..size-1, including when the pool is empty before
        // init().
        if (index >= 0 && index <= workerList.size() - 1) {
            return workerList.get(index);
        }
        return null;
    }

    /**
     * <p>
     * Description: 获取特殊消息的抽象类型
     * <p>
     */
    public Worker getPMWorker(int index) {
        if (index >= 0 && index <= pmWorkerList.size() - 1) {
            return pmWorkerList.get(index);
        }
        return null;
    }

    /**
     * <p>
     * Description:接收队列个数
     * <p>
     */
    public int getQueueSize() {
        return queue.size();
    }

    @Override
    public String toString() {
        // Prints both pool sizes followed by each worker's own toString output.
        StringBuilder dispStr = new StringBuilder(1024);
        dispStr.append("WokerController : ").append(UDPEnv.lineSeparator);

        dispStr.append("workerList.size = ").append(workerList.size()).append(UDPEnv.lineSeparator);
        Worker worker = null;
        for (int i = 0; i < workerList.size(); i++) {
            worker = workerList.get(i);
            dispStr.append(worker.toString());
        }

        dispStr.append("pmWorkerList.size = ").append(pmWorkerList.size()).append(UDPEnv.lineSeparator);
        worker = null;
        for (int i = 0; i < pmWorkerList.size(); i++) {
            worker = pmWorkerList.get(i);
            dispStr.append(worker.toString());
        }

        return dispStr.toString();
    }

    /**
     * Successful sends need no action here.
     */
    @Override
    public void successMsg(UDPMsg msg) {
    }

    @Override
    public void recycleMsg(UDPMsg msg) {
        // Hands the message to the recycle manager that init() or setRecycleManager installed.
        recycleManager.putMsg(msg);
    }

    @Override
    public void run() {
        // Waits at most one second per poll, then loops again. The loop has no exit condition.
        while (true) {
            try {
                // 从接收队列中取出消息，最多等待1秒
                UDPMsg udpMsg = queue.poll(1, TimeUnit.SECONDS);

                if (null == udpMsg) {
                    continue;
                }

                if (IMEnv.isDebugEnabled()) {
                    IMEnv.log(10000, "WorkerController::onMsg udpMsg = " + udpMsg.toString(), null, null);
                }

                // 以下消息码交给特殊消息处理线程，其余交给核心消息处理线程
                switch (udpMsg.code) {
                case 0:
                case 1:
                case 5:
                case 6:
                case 7:
                case 23:
                case 24:
                case 29:
                case 30:
                case 35:
                case 36:
                case 37:
                case 40:
                case 41:
                case 42:
                case 43:
                case 45:
                case 48:
                case 50:
                case 59:
                case 64:
                case 65:
                case 99:
                case 108:
                case 109:
                case 110:
                case 111:
                case 112:
                case 113:
                    pmWorkerOnMsg(udpMsg);
                    break;
                default:
                    workerOnMsg(udpMsg);
                    break;
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting is logged and the loop continues polling.
                IMEnv.log(40000, "WorkerController::onMsg() e = " + e.toString(), null, null, e);
            }
        }
    }

    /**
     * <p>
     * Description:重跑工作线程
     * <p>
     */
    public void resumeWorker(String workerName, int idx, boolean isForce) {
        // The name is matched case-insensitively, and any other name is ignored. In force mode,
        // the replacement is started and placed in the slot before the old worker's queue is
        // cleared and the old worker stopped, so new dispatches reach the new worker and messages
        // still queued on the old one are discarded. Without force, the old worker is only
        // interrupted.
        if ("worker".equalsIgnoreCase(workerName)) {
            if (idx >= 0 && idx < workerList.size()) {
                Worker old = workerList.get(idx);
                if (isForce) {
                    Worker worker = new Worker("worker_" + idx, userManager, helpManager);
                    worker.start();
                    workerList.set(idx, worker);

                    old.clearQueue();
                    old.stopWorker();
                } else {
                    old.interrupt();
                }
            }
        } else if ("pmWorker".equalsIgnoreCase(workerName)) {
            if (idx >= 0 && idx < pmWorkerList.size()) {
                Worker old = pmWorkerList.get(idx);
                if (isForce) {
                    Worker worker = new Worker("pmWorker_" + idx, userManager, helpManager);
                    worker.start();
                    pmWorkerList.set(idx, worker);

                    old.clearQueue();
                    old.stopWorker();
                } else {
                    old.interrupt();
                }
            }
        }
    }

    /**
     * <p>
     * Description:清除队列消息
     * <p>
     */
    public void clearWorker(String workerName, int idx) {
        // A negative idx clears every worker in the named pool. An idx at or beyond the pool size
        // does nothing.
        if ("worker".equalsIgnoreCase(workerName)) {
            if (idx >= 0 && idx < workerList.size()) {
                workerList.get(idx).clearQueue();
            } else if (idx < 0) {
                for (Worker temp : workerList) {
                    temp.clearQueue();
                }
            }
        } else if ("pmWorker".equalsIgnoreCase(workerName)) {
            if (idx >= 0 && idx < pmWorkerList.size()) {
                pmWorkerList.get(idx).clearQueue();
            } else if (idx < 0) {
                for (Worker temp : pmWorkerList) {
                    temp.clearQueue();
                }
            }
        }
    }
}
