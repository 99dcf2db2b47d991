/*
 * Receives UDP messages as the container of a UDP endpoint, counts each one by its message code,
 * and queues it on one of a fixed pool of HelloServerWorker instances chosen from a hash of the
 * user account, so messages from the same account always reach the same worker. init must run
 * first: it creates HelloServerEnv.getWorkerNum() workers and then creates and initialises the UDP
 * endpoint with this controller as its receiver. start and stop then start or stop each worker in
 * list order. The worker list is the only shared state, and the routing, lifecycle and lookup
 * methods synchronise on the list itself.
 */
package helloserver;

import comm.udp.IfUDPContainer;
import comm.udp.UDP;
import comm.udp.UDPEnv;
import comm.udp.UDPMsg;

import imserver.IMEnv;

import java.util.ArrayList;

import statics.HPCounter;

/**
 * wokerController 控制. 每个Worker 自动串行处理每个用户的请求
 */
public class HelloServerController implements IfUDPContainer
{
	
    /**
     * 工作线程列表,ArrayList<HelloServerWorker>
     */
    private ArrayList<HelloServerWorker> workerList = new ArrayList<HelloServerWorker>();
    
    public HelloServerController()
    {
    
    }
    
    /**
     * Workers are created before the UDP endpoint is initialised, so once messages can arrive the
     * list already holds the configured number of workers.
     */
    public boolean init()
    {
        boolean ret = true;
        
        synchronized (workerList)
        {
            for (int i = 0; i < HelloServerEnv.getWorkerNum(); i++)
            {
                HelloServerWorker worker = new HelloServerWorker();
                workerList.add(worker);
            }
        }
        
        // Passing this controller to the UDP object makes it the target of the onMsg, recycleMsg
        // and successMsg callbacks below; address, sizes and resend settings all come from
        // HelloServerEnv.
        HelloServerEnv.setUdp(new UDP(this, HelloServerEnv.logger));
        HelloServerEnv.getUdp().init(HelloServerEnv.getIp(),
                HelloServerEnv.getPort(),
                HelloServerEnv.getBufferSize(),
                HelloServerEnv.getMaxSliceSize(),
                true,
                HelloServerEnv.getResendInterval(),
                HelloServerEnv.getResendTimes(),
                0);
        return ret;
    }
    
    public void start()
    {
        synchronized (workerList)
        {
            for (int i = 0; i < workerList.size(); i++)
            {
                HelloServerWorker worker = workerList.get(i);
                worker.startWorker();
            }
        }
        
    }
    
    // 加锁 ..
    public void stop()
    {
        synchronized (workerList)
        {
            for (int i = 0; i < workerList.size(); i++)
            {
                HelloServerWorker worker = workerList.get(i);
                worker.stopWorker();
            }
        }
        
    }
    
    @Override
    public void onMsg(UDPMsg udpMsg)
    {
        try
        {
            HelloServerEnv.log(10000, "WorkerController::onMsg udpMsg = " + udpMsg.toString());
            byte code = udpMsg.code;
            // Counting runs in its own try so that a counter failure is only logged and the
            // message is still dispatched.
            try
            {
                // The byte code is widened to int and a negative code is shifted up by the counter
                // capacity to give a non-negative slot; with a capacity of C, code -1 counts in
                // slot C-1.
                int codeForStatics = code;
                if (codeForStatics < 0)
                	codeForStatics = HPCounter.getCapacity()+codeForStatics;
                HPCounter.increase(codeForStatics);
            }
            catch (Exception e)
            {
                IMEnv.log(40000,"HPCounter.increase() Error.",udpMsg.userAccount,UDPMsg.class.getSimpleName(), e);
            }
            workerOnMsg(udpMsg);
        }
        catch (Exception e)
        {
            // Any failure while dispatching is logged and swallowed here so it does not propagate
            // back into the UDP layer.
            HelloServerEnv.log(40000,"WorkerController::onMsg() e = " + e.toString());
        }
        
    }
    
    private void workerOnMsg(UDPMsg udpMsg)
    {
        try
        {
            if (IMEnv.isDebugEnabled())
            {
                IMEnv.log(10000,"WorkerController::workerOnMsg udpMsg = " + udpMsg.toString(),null,null);
            }
            if (null == udpMsg)
            {
                return;
            }
            // 收据指令全部都是通过hash到多个worker 处理，提高并发性能
            HelloServerWorker worker = null;
            // Hashing the account string means every message from one account goes to the same
            // worker, which keeps that account's messages in arrival order.
            if (udpMsg.userAccount != null)
            {
            	int hashCode = udpMsg.userAccount.hashCode();
                synchronized (workerList)
                {
                	if (workerList.size()>0)
                	{
	                	// The remainder can be negative for a negative hash, so Math.abs brings it
	                	// into range; with hashCode -7 and 3 workers, -7 % 3 is -1 and the index
	                	// is 1.
	                	int index = Math.abs(hashCode % workerList.size());
	                    worker = workerList.get(index);
	                    // Counts routed messages per worker in slots starting at 500, so worker 2
	                    // is counted in slot 502.
	                    HPCounter.increase(500+index);
                	}
                }
                if (worker != null)
                {
                    worker.put(udpMsg);
                }
            }
            else
            {
                // 放在第一个worker 里
                synchronized (workerList)
                {
                    // Messages without a user account are all queued on the first worker and
                    // counted in slot 500.
                    worker = workerList.get(0);
                    HPCounter.increase(500);
                }
                if (worker != null)
                {
                    worker.put(udpMsg);
                }
            }
        }
        catch (Exception e)
        {
            IMEnv.log(40000,"WorkerController::workerOnMsg() e = " + e.toString(),null,null, e);
        }
    }
    
    /**
     * Delivery outcome callbacks from the UDP layer take no action in this controller.
     */
    @Override
    public void recycleMsg(UDPMsg msg)
    {
        
    }
    
    @Override
    public void successMsg(UDPMsg msg)
    {
        
    }
	
    @Override
    public String toString()
    {
        StringBuilder dispStr = new StringBuilder(1024);
        
        dispStr.append("HelloWokerController : ").append(UDPEnv.lineSeparator);
        dispStr.append("workerList.size = ").append(workerList.size()).append(UDPEnv.lineSeparator);
        HelloServerWorker worker = null;
        synchronized (workerList)
        {
            for(int i=0;i<workerList.size();i++)
            {
            	worker = workerList.get(i);
                dispStr.append(worker.toString());
            }
        }
        
        return dispStr.toString();
    }
    
    public HelloServerWorker getWorker(int index)
    {
        synchronized (workerList)
        {
            // Any index outside 0 to size-1 yields null; with 10 workers, indexes 0 through 9 are
            // valid.
            if (index<0||index > workerList.size() - 1)
            {
                return null;
            }
            
            return workerList.get(index);
        }
    }
	
}
