/*
 * Runs as a thread that drains its own queue of UDP messages and answers client requests. put adds
 * a message, run polls it and passes it to onMsg, and onMsg counts it and dispatches by code. Code
 * 1 gets a HelloAck naming the server the client should use, code 35 gets the local server's
 * address, and code 37 gets a set of service URLs. Replies go back to the sender's socket address
 * through HelloServerEnv.getUdp(). A static map shared by all workers records the code each worker
 * thread handled last. Hello handling is throttled by a per-worker count within a one-second
 * window.
 */
package helloserver;

import comm.codec.BaseMessage;
import comm.sec.Sec;
import comm.udp.UDPMsg;

import data.cache.CommonCache;
import data.cache.ServerAddrCache;

import imserver.LogTraceManager;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import message.GetAsAddr;
import message.GetAsAddrAck;
import message.GetSysUrl;
import message.Hello;
import message.HelloAck;
import message.MsgFactory;

import mtk.nbr.CodecException;

import statics.HPCounter;

public class HelloServerWorker extends Thread {

    // 统计信息相关信息：当前每个队列处理的Message的code
    private static Map<String, Byte> currentMsgCodes = new HashMap<String, Byte>();

    private LinkedBlockingQueue<UDPMsg> queue = new LinkedBlockingQueue<UDPMsg>();

    /**
     * Set true on construction and cleared by stopWorker. run checks it between polls.
     */
    private boolean isRunning = false;

    /**
     * helloMsgCounter and lastHelloStamp belong to one worker and are used only by isOverload on
     * this thread.
     */
    private int helloMsgCounter = 0;

    private long lastHelloStamp = 0L;

    public HelloServerWorker()
    {
        this.isRunning = true;
    }

    public HelloServerWorker(String threadName)
    {
        super(threadName);
        this.isRunning = true;
    }

    /**
     * Starts the thread. run then loops until stopWorker clears the flag.
     */
    public void startWorker()
    {
        start();
    }

    public void stopWorker()
    {
        this.isRunning = false;
    }

    /**
     * Null messages are ignored. The queue is unbounded, so offer does not drop messages.
     */
    public void put(UDPMsg udpMsg)
    {
        if (null != udpMsg)
        {
            queue.offer(udpMsg);
        }
    }

    @Override
    public void run()
    {
        if (null != queue)
        {
            while (this.isRunning)
            {
                try
                {
                    // The one-second timeout lets the loop see a cleared running flag within about
                    // a second, even when no messages arrive.
                    UDPMsg udpMsg = queue.poll(1, TimeUnit.SECONDS);
                    if (null != udpMsg)
                    {
                        // Messages without a body are skipped, with no counting and no trace. Any
                        // exception in handling is logged, and the loop carries on with the next
                        // message.
                        if (null != udpMsg.body)
                        {
                            onMsg(udpMsg);

                            LogTraceManager.getInstance().trace(udpMsg.userAccount,udpMsg, "",false);
                        }
                    }

                }
                catch (Exception e)
                {
                    HelloServerEnv.log(40000, "Woker::run" + " exception = "
                            + e.toString(), null, null, e);
                }
            }
        }
    }

    private void onMsg(UDPMsg udpMsg)
    {
        byte code = udpMsg.code;
        currentMsgCodes.put(this.getName(), code);

        if (HelloServerEnv.isDebugEnabled())
        {
            HelloServerEnv.log(10000, "Worker::onMsg" + " msg = "
                            + udpMsg.toString(), udpMsg.userAccount,
                            UDPMsg.class.getSimpleName());
        }

        // 统计收到消息
        try
        {
            int codeForStatics = code;

            // A negative code is shifted into the top of the counter range, for example -3 becomes
            // getCapacity() - 3.
            if (codeForStatics < 0)
            {
                codeForStatics = HPCounter.getCapacity() + codeForStatics;
            }
            HPCounter.increase(codeForStatics);
        }
        catch (Exception e)
        {
            HelloServerEnv.log(40000, "HPCounter.increase() Error.",
                    udpMsg.userAccount, UDPMsg.class.getSimpleName(), e);
        }

        // The message object from the factory is used here only for the trace entry. The handlers
        // below decode the body themselves.
        BaseMessage baseMsg = MsgFactory.newMessage(code);
        LogTraceManager.getInstance().trace(udpMsg.userAccount,udpMsg,baseMsg, "",false);

        // 分发消息
        switch (code)
        {
            case 1:
            	// Hello messages beyond the allowed rate get no reply at all. They are only
            	// counted, at slot 140 + 296.
            	if(!isOverload())
                 handleHello(udpMsg);
            	else
                {
                    HPCounter.increase(140 + 296);
                }
            	break;
            // "客户端获取接入服务器"功能项消息处理。
            case 35:
                handleGetAsAddr(udpMsg);
                break;
            // Codes other than 1, 35 and 37 are counted and traced but get no reply.
            case 37:
                handleGetSysUrl(udpMsg);
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：获得系统url时的消息处理
     *
     * @param udpMsg
     */
    private void handleGetSysUrl(UDPMsg udpMsg)
    {
        GetSysUrl req = new GetSysUrl();
        try
        {
            // A decode failure is logged, and handling goes on with the undecoded request, so the
            // reply echoes whatever sno it still holds.
            req.decodeMessage(udpMsg.body);
        }
        catch (CodecException e)
        {
            HelloServerEnv
                    .log(40000, "Woker::" + "handleGetSysUrl" + " exception = " + e.toString(),
                         null, null, e);
        }

        if (HelloServerEnv.isDebugEnabled())
        {
            HelloServerEnv.log(10000, "Worker::handleGetSysUrl() receive GetSysUrl:" + req , null,
                               GetSysUrl.class.getSimpleName());
        }

        GetSysUrl ack = new GetSysUrl();
        // The reply reuses the request's sequence number so the client can match it to the
        // request.
        ack.sno = req.sno;

        //hello消息地址
        String ip = ((InetSocketAddress) udpMsg.addr).getAddress().getHostAddress();

        // 各种请求的基本地址
        String consoleBaseAddr = ServerAddrCache.getInstance().getConsoleAddr(ip);
        String updateBaseAddr= ServerAddrCache.getInstance().getUpdateAddr(ip);

        if( null != consoleBaseAddr && !consoleBaseAddr.startsWith("http"))
        {
            consoleBaseAddr = "http://" + consoleBaseAddr;
        }
        
        // 注册地址
        ack.registerUrl = consoleBaseAddr + CommonCache.getInstance().getRegisterUrl();
        
        // 修改密码地址
        ack.pwdUrl = consoleBaseAddr + CommonCache.getInstance().getPwdUrl();
        
        // 版本升级地址
        ack.updateUrl = updateBaseAddr;
        
        // 获取能力开放地址
        ack.changeBindNOUrl = consoleBaseAddr + CommonCache.getInstance().getChangeBindNOUrl();
        
        // 获取Softswitch地址
        ack.softswitchAddr = ServerAddrCache.getInstance().getSoftXAddr(ip);

        ack.establishAnAccountHelpUrl = consoleBaseAddr
        		+ CommonCache.getInstance().getEstablishAnAccountHelpUrl();

        ack.userHelpUrl = consoleBaseAddr
         		+ CommonCache.getInstance().getUserHelpUrl();
        
        // The forgot-password, update-report and net-error URLs and vpnnames are sent as
        // configured, without the console base.
        ack.forgetPwdUrl = CommonCache.getInstance().getForgetPwdUrl();
        
        ack.failUrl = consoleBaseAddr+CommonCache.getInstance().getLoginFailUrl();

        ack.vpnnames = CommonCache.getInstance().getIAccessId();

        //download url
        ack.downloadUrl = consoleBaseAddr + CommonCache.getInstance().getDownloadUrl();

        //update report url
        ack.updateReportUrl = CommonCache.getInstance().getUpdateReportUrl();

        //net error url
        ack.netErrorUrl = CommonCache.getInstance().getNetErrorUrl();

        //用户门户地址
        ack.userPortalUrl = consoleBaseAddr + CommonCache.getInstance().getUserPortalUrl();
        
        // The reply goes to the request's socket address with an empty account.
        UDPMsg udpAck = new UDPMsg(udpMsg.addr, "", ack.code, (byte) 0, ack.sno,
                ack.encodeMessage(), ack.getPriorityLevel());
        HelloServerEnv.getUdp().send(udpAck);
        
        if (HelloServerEnv.isDebugEnabled())
        {
            HelloServerEnv.log(10000, "Worker::handleGetSysUrl() send GetSysUrl:"
                    + ack, null, GetSysUrl.class.getSimpleName());
        }
    }

    /**
     * 功能描述：客户端获取接入服务器时的消息处理。
     * 
     * @param udpMsg
     */
    private void handleGetAsAddr(UDPMsg udpMsg)
    {
        GetAsAddr req = new GetAsAddr();
        try
        {
            req.decodeMessage(udpMsg.body);
        }
        catch (CodecException e)
        {
            HelloServerEnv.log(40000, "Woker::" + "handleGetAsAddr" + " exception = "
                    + e.toString(), null, null, e);
        }

        if (HelloServerEnv.isDebugEnabled())
        {
            HelloServerEnv.log(10000, "Worker::handleGetAsAddr() receive getAsAddr:"
                    + req, null, GetAsAddr.class.getSimpleName());
        }

        GetAsAddrAck ack = new GetAsAddrAck();
        ack.sno = req.sno;

        //获得本socket正在使用的ip和端口
        ServerItem server = HelloServerEnv.getLocalServer();

        // When no local server is known, nothing is sent and the client gets no reply.
        if (null != server)
        {
            ack.ip = server.ip;
            ack.port = server.port;
            UDPMsg udpAck = new UDPMsg(udpMsg.addr, "", ack.code, (byte) 0, ack.sno,
                    ack.encodeMessage(), ack.getPriorityLevel());
            HelloServerEnv.getUdp().send(udpAck);
            if (HelloServerEnv.isDebugEnabled())
            {
                HelloServerEnv.log(10000, "Worker::handleGetAsAddr() send GetAsAddrAck:"
                        + ack, null, GetAsAddrAck.class.getSimpleName());
            }
        }
    }

    private void handleHello(UDPMsg udpMsg)
    {
        Hello hello = new Hello();

        try
        {
            hello.decodeMessage(udpMsg.body);
        }
        catch (CodecException e)
        {
            HelloServerEnv.log(40000, "Woker::" + "handleHello" + " exception = "
                    + e.toString(), null, null, e);
        }

        if (HelloServerEnv.isDebugEnabled())
        {
            HelloServerEnv.log(10000, "Worker::handleHello() receive hello:" + hello.toString(),
                    hello.user, Hello.class.getSimpleName());
        }

        HelloAck ack = new HelloAck();
        ack.sno = hello.sno;
        ack.user = hello.user;

        // The secret is always left null. Only the signature authenticates the chosen server.
        ack.secret = null;
        String ip = ((InetSocketAddress) udpMsg.addr).getAddress().getHostAddress();
        // The target server is chosen from the user name and the requester's IP.
        ServerItem server = HelloServerEnv.getServerForHello(hello.user, ip);
        if (null != server)
        {
            ack.serverIP = server.ip;
            ack.serverPort = server.port;

            ack.ssign = Sec.getSSign(String.valueOf(server.name),
                    hello.user);
        }
        else
        {
            // With no server found, the reply carries no server IP or port. It is signed with this
            // server's GuID instead of a server name.
            ack.ssign = Sec.getSSign(String.valueOf(HelloServerEnv.getGuID()),
                    hello.user);
        }
        // The result is 0 on both paths, whether or not a server was found.
        ack.result = 0;

        UDPMsg udpAck = new UDPMsg(udpMsg.addr, hello.user, ack.code, (byte) 0, ack.sno,
                ack.encodeMessage(), ack.getPriorityLevel());
        HelloServerEnv.getUdp().send(udpAck);

        if (HelloServerEnv.isDebugEnabled())
        {
            HelloServerEnv.log(10000, "Worker::handleHello() send helloAck:" + ack.toString(),
                    ack.user, HelloAck.class.getSimpleName());
        }
    }
    
    

	//专进程版本消息均衡
    private boolean isOverload()
    {
    	
        // 如果hello消息数设置为0，表示关闭此功能
    	if( HelloServerEnv.getMaxHelloNum()<=0)
    		return false;
    	
    	// With a maximum of 3, the first three hellos are let through as the counter goes 1, 2, 3.
    	// The fourth finds the counter at the limit and checks the time.
    	if(helloMsgCounter<HelloServerEnv.getMaxHelloNum())
    	{
    		helloMsgCounter++;
    		return false;
    	}
    	else
    	{
    		long now = System.currentTimeMillis();
    		// When more than a second has passed since the last window started, a new window
    		// begins: the counter is set to 1 for this message and it is let through. Otherwise it
    		// is rejected. The stamp starts at 0, so the first time the limit is reached always
    		// opens a window.
    		if(now-lastHelloStamp>1000)
    		{
    			helloMsgCounter = 1;
    			lastHelloStamp = now;
    			return false;
    		}	
    		else
    			return true;
    	}
    	
    }
    

    /**
     * 功能描述：获取队列大小
     * 
     * @return 队列大小
     */
    public int getQueueSize()
    {
        // Returns the number of messages still waiting, not counting the one being handled.
        return queue.size();
    }

    /**
     * 功能描述：清除队列中的信息
     */
    public void clearQueue()
    {
        // Drops all waiting messages unprocessed.
        queue.clear();
    }

    /**
     * Getter method
     * 
     * @return the currentMsgCodes
     */
    public static Map<String, Byte> getCurrentMsgCodes()
    {
        // Returns the shared live map, not a copy. It is updated by every worker thread.
        return currentMsgCodes;
    }
}
