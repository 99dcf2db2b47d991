/*
 * Runs requests from an IfDataPusher on background threads and measures them. onData picks one of
 * two executors by the request's data code and wraps the request in a DealData task. The task
 * builds a reply through XMLService, hands it back to the same pusher, and updates HPCounter,
 * CapabilityAccount and QueryStatisticsManager figures. restartWork replaces both executors,
 * stopWork stops them, and workerStatus and workQueueSizes report their queue lengths.
 */
package data;

import com.huawei.espace.alarm.Alarm;

import data.userdata.msg.DataReq;
import data.userdata.process.ObjectHolder;
import data.userdata.process.XMLService;

import imserver.IMEnv;
import imserver.QueryStatisticsManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;

import statics.HPCounter;
import statics.StaticsConstant;
import statics.data.CapabilityAccount;

public class DataWorker {
    private static Alarm alarm = Alarm.getInstance();
    private IfDataPusher pusher;
    private int threadNum = 0;
    /**
     * execLogin takes the data codes listed in onData and execCommon takes all others, so a
     * backlog in one pool does not delay tasks in the other.
     */
    private ExecutorService execLogin = null;
    private ExecutorService execCommon = null;
    private Logger logger = Logger.getLogger(this.getClass());
    public DataWorker(IfDataPusher _pusher, int _threadNum) {
        this.pusher = _pusher;
        this.threadNum = _threadNum;
        // A positive count gives each pool that many fixed threads, so twice _threadNum in total
        // (8 gives 16). Zero or less gives cached pools that create threads on demand without a
        // limit.
        if (_threadNum > 0) {
            execLogin = Executors.newFixedThreadPool(_threadNum);
            execCommon = Executors.newFixedThreadPool(_threadNum);
           
        } else {
            execLogin = Executors.newCachedThreadPool();
            execCommon = Executors.newCachedThreadPool();
          
        }
        logger.debug("init DataWorker with thread num is " + _threadNum);
        
    }

    public void stopWork() {
        // shutdownNow interrupts running tasks and discards queued ones. Afterwards onData is
        // rejected with RejectedExecutionException until restartWork installs new pools.
        execLogin.shutdownNow();
        execCommon.shutdownNow();
    }

    public String workerStatus() {
        String status = null;
        try {
            StringBuffer buff  = new StringBuffer();
            // The casts hold because the Executors factories used here return ThreadPoolExecutor
            // instances. A cached pool hands tasks straight to threads, so its queue size reads 0.
            buff.append("execLogin size:").append(((ThreadPoolExecutor) execLogin).getQueue().size()).append(";execCommon size:").append(((ThreadPoolExecutor) execCommon).getQueue().size());
            status = buff.toString();
        } catch (Exception e) {
            IMEnv.log(40000, "", e);
        }
        
        return status;
    }

    public void restartWork() {
        logger.warn("clean user data starting...");
        logger.warn("execLogin size:" + ((ThreadPoolExecutor) execLogin).getQueue().size());
        logger.warn("execCommon size:" + ((ThreadPoolExecutor) execCommon).getQueue().size());
        
        ExecutorService tmpLogin = null;
        ExecutorService tmpCommon = null;
        try {
            // New pools are installed before the old ones are shut down, so onData calls made
            // after the swap go to open executors.
            tmpLogin = execLogin;
            tmpCommon = execCommon;
            if (threadNum > 0) {
                execLogin = Executors.newFixedThreadPool(threadNum);                
                execCommon = Executors.newFixedThreadPool(threadNum);
            } else {
                execLogin = Executors.newCachedThreadPool();
                execCommon = Executors.newCachedThreadPool();
            }
            // shutdown, unlike shutdownNow, still lets tasks already queued on the old pools run;
            // only new submissions to them are refused.
            tmpLogin.shutdown();
            tmpCommon.shutdown();
            logger.warn("clean user data finished : " + threadNum);
        } catch (RuntimeException e) {
            logger.error("clean user data RuntimeException", e);
        } catch (Exception e) {
            logger.error("clean user data Exception", e);
        }
    }

    static class DealData implements Runnable {
        IfDataPusher pusher;
        IfDataPusher.QueueData data     = null;
        /**
         * Set when onData builds the task, so run can measure how long the task waited in the
         * queue.
         */
        long        createtime = System.currentTimeMillis();

        DealData(IfDataPusher _pusher, IfDataPusher.QueueData _data) {
            this.pusher = _pusher;
            this.data = _data;
        }

        public void run() {
            long startTime = 0;  // 设置开始时间
            long endTime = 0;   // 设置结束时间
            // Every code except 83 bumps the counter at code + 200; for example, code 23
            // increments counter 223.
            if(data.dataCode != 83)
            {
                HPCounter.increase(data.dataCode + 200);
            }
            
            // The wait check, the timing and the capability logging all happen only while the
            // time-distribution flag is on.
            if(HPCounter.isTimeDistributeFlag())
            {
            	startTime = System.currentTimeMillis();
            	// 在队列中等待超过1分钟的请求不再处理
            	if(startTime-createtime > 60000L)
                {
                	HPCounter.increase(442);
                	int counter = HPCounter.getValue(442);
                	// The alarm fires on each hundredth counted request, at 100 and 200 but not at
                	// 150, and only while the alarm switch is on.
                	if(counter != 0 && counter%100  == 0 && IMEnv.isAlarmSwitch())
                	{
                		alarm.error("HandleUserData great than 1min. counter = " + counter + "eServer异常，又有100个请求处理超过1分钟", null,(byte) 4);
                	}
                	return;
                }
            	
            	CapabilityAccount.getInstance().startLog(data.dataCode);
            }
            
            ObjectHolder<DataReq> reqHolder=new ObjectHolder<DataReq>();
            try {            	
                // The holder lets uniInterface return a DataReq alongside its result; endLog
                // receives it later through getRef.
                pusher.push(XMLService.getInstance().uniInterface(data, pusher,reqHolder));
            } catch (Exception e) {
                // Exceptions are logged and swallowed, so the pool thread survives and the timing
                // block below still runs.
                IMEnv.log(40000, "", e);
            }
            
            if(HPCounter.isTimeDistributeFlag())
            {
            	endTime = System.currentTimeMillis();	
            	// Slow processing counts against the same counter 442 and the same alarm rule as a
            	// long queue wait, but here the reply has already been pushed.
            	if(endTime-startTime > 60000L)
                {
                	HPCounter.increase(442);
                	int counter = HPCounter.getValue(442);
                	if(counter != 0 && counter%100 == 0 && IMEnv.isAlarmSwitch())
                	{
                		alarm.error("HandleUserData great than 1min. counter = " + counter + "eServer异常，又有100个请求处理超过1分钟", null,(byte) 4);
                	}
                }
            	
            	CapabilityAccount.getInstance().endLog(data.dataCode, startTime, endTime, reqHolder.getRef());
            	// Codes 1, 3, 23 and 73 bump a time-bucket counter from bases 300, 310, 320 and
            	// 330. Codes 1, 3, 7, 23, 35, 39, 47, 49 and 53 feed named query statistics.
            	switch(data.dataCode)
	            {
            		case 1:
                    	HPCounter.increase( StaticsConstant.getTimeDistributingIndex(300, (int)(endTime-startTime)));
                    	QueryStatisticsManager.getInstance().calculate("USERPROFILE", endTime-startTime);
            			break;
            		case 3:
                    	HPCounter.increase( StaticsConstant.getTimeDistributingIndex(310, (int)(endTime-startTime)));
                    	QueryStatisticsManager.getInstance().calculate("SERVICEPROFILE", endTime-startTime);
            			break;
					case 7:
                    	QueryStatisticsManager.getInstance().calculate("REFRESHIMAGES", endTime-startTime);
						break;
					case 23:
						HPCounter.increase( StaticsConstant.getTimeDistributingIndex(320, (int)(endTime-startTime)));
                    	QueryStatisticsManager.getInstance().calculate("STAFFQUERY", endTime-startTime);
						break;
					case 35:
                    	QueryStatisticsManager.getInstance().calculate("GETIMAGE", endTime-startTime);
						break;
					case 39:
                    	QueryStatisticsManager.getInstance().calculate("GETUSERINFO", endTime-startTime);
						break;
					case 47:
	                    QueryStatisticsManager.getInstance().calculate("GETREGIONCTRL", endTime-startTime);
						break;
					case 49:
	                    QueryStatisticsManager.getInstance().calculate("DEPTQUERY", endTime-startTime);
						break;
					case 53:
	                    QueryStatisticsManager.getInstance().calculate("SOFTCOAREA", endTime-startTime);
						break;
					case 73:
						HPCounter.increase( StaticsConstant.getTimeDistributingIndex(330, (int)(endTime-startTime)));
						break;
					default:
	            }
            }
        }
        
        
    }
   public void onData(IfDataPusher.QueueData data_) {
       byte dataCode = data_.dataCode;
       // Codes 1, 3, 7, 35, 39, 47, 49, 53 and 77 go to execLogin. Every other code, 23 and 73
       // included, goes to execCommon.
       switch(dataCode)
       {
	       case 1:
	       case 3:
	       case 7:
	       case 35:
	       case 39:
	       case 47:
	       case 49:
	       case 53:
	       case 77:
	           execLogin.execute(new DealData(pusher, data_));
	           break;
	       default:
	           execCommon.execute(new DealData(pusher, data_)); 
       }
        
    }

    public int[] workQueueSizes() {
        return (new int[] { ((ThreadPoolExecutor) execLogin).getQueue().size(),
                ((ThreadPoolExecutor) execCommon).getQueue().size() });
    }

}
