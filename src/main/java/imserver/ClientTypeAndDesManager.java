/*
 * A background thread that collects client type and description beans queued through put and
 * reports each one to ServiceData. The run loop repeatedly drains a batch and reports it. A batch
 * ends at 1000 beans, when the queue stays empty for 3 seconds, or once 5 seconds have passed
 * since the batch began.
 */
package imserver;

import data.servicedata.ServiceData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ClientTypeAndDesManager extends Thread {
    private final static Logger logger = Logger
            .getLogger(ClientTypeAndDesManager.class);
    private LinkedBlockingQueue<UserManager.ClientTypeAndDesBean> clientTypeAndDesQueue;

    public ClientTypeAndDesManager() {
        clientTypeAndDesQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Replaces the queue with a new empty one, so beans queued before this call are never
     * reported.
     */
    public void init() {
        clientTypeAndDesQueue = new LinkedBlockingQueue<>();
    }

    public void put(UserManager.ClientTypeAndDesBean bean) {
        if (null != clientTypeAndDesQueue) {
            clientTypeAndDesQueue.add(bean);
        } else {
            IMEnv.log(30000,
                    "clientTypeAndDesQueue is null");
        }
    }

    /**
     * Throwable is caught so one failed report does not end the thread; the loop goes straight on
     * to the next batch.
     */
    @Override
    public void run() {
        while (true) {
            // 保证处理异常后继续处理
            try {
                report();
            } catch (Throwable e) {
               logger.error(
                        "insert error." + Thread.currentThread().getName(), e);
            }
        }
    }

    private void report() {
        List<UserManager.ClientTypeAndDesBean> list = getNextMsglist();
        if (!list.isEmpty()) {
            for (UserManager.ClientTypeAndDesBean bean : list) {
                ServiceData.getInstance().reportClientTypeAndDes(
                        bean.getBindNo(), bean.getClientType(),
                        bean.getClientDesc());
            }
        }
    }

    private List<UserManager.ClientTypeAndDesBean> getNextMsglist() {
        List<UserManager.ClientTypeAndDesBean> list = new ArrayList<>();
        try {
            long startTime = System.currentTimeMillis();
            while (true) {
                long duration = System.currentTimeMillis() - startTime;
                // The time check runs before each poll, so a batch can last up to about 8 seconds
                // when a 3-second poll begins just before the limit.
                if (duration > 5000) {// 消息所取的时长不能超过5秒, 主要是防止消息一直来取不完的情况
                    return list;
                }
                // A null result means nothing arrived for 3 seconds, and the batch gathered so
                // far, possibly empty, is returned.
                UserManager.ClientTypeAndDesBean bean = clientTypeAndDesQueue.poll(3,
                        TimeUnit.SECONDS);
                if (null == bean) {
                    return list;
                }
                list.add(bean);
                // 每取满1000条返回一次, 模拟批量处理
                if ((list.size() % 1000) == 0) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            // On interruption the beans already taken are still returned and reported.
            logger.error("InterruptedException happen.");
        }
        return list;
    }

    public int getQueueSize() {
        if (null == clientTypeAndDesQueue) {
            return 0;
        }
        return clientTypeAndDesQueue.size();
    }
}
