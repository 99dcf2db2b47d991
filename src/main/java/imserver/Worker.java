/*
 * Runs one consumer thread that takes UDP messages from its own queue, filled by put. The run loop
 * polls with a timeout, drops messages that waited too long, and passes the rest to onMsg. onMsg
 * records which code this thread is handling, counts it, and dispatches by code. Hello,
 * certificate, AS-address and system-URL requests are answered here. A fixed set of codes goes to
 * HelpManager, and everything else goes to UserManager. Each local handler decodes the request,
 * echoes its sno in the reply, and sends the reply over IMEnv's UDP channel to the sender's
 * address.
 */
package imserver;

import com.huawei.espace.alarm.Alarm;

import comm.codec.BaseMessage;
import comm.sec.Sec;
import comm.udp.UDPMsg;

import data.cache.CommonCache;
import data.cache.ServerAddrCache;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import message.GetAsAddr;
import message.GetAsAddrAck;
import message.GetCertificate;
import message.GetCertificateAck;
import message.GetSysUrl;
import message.Hello;
import message.HelloAck;
import message.MsgFactory;

import mtk.nbr.CodecException;

import statics.HPCounter;

public class Worker extends Thread
{
  private static Alarm alarm;

  static
  {
    alarm = Alarm.getInstance();
  }

  /**
   * Shared by all workers: maps each thread name to the code it most recently started handling,
   * and is returned as-is by getCurrentMsgCodes.
   */
  private static Map<String, Byte> currentMsgCodes = new HashMap<String, Byte>();

  private UserManager userManager;
  private HelpManager helpManager;
  private LinkedBlockingQueue<UDPMsg> queue;
  /**
   * Loop flag for run. stopWorker clears it, and because the poll times out after one second, the
   * thread sees the change within about a second even when idle.
   */
  private boolean isRunning;
  /**
   * Hello rate-limit state, used only by isOverload on this worker's own thread.
   */
  private int helloMsgCounter = 0;
  private long lastHelloStamp = 0;

  public Worker(String threadName, UserManager userManager, HelpManager helpManager)
  {
    super(threadName);
    this.queue = new LinkedBlockingQueue<UDPMsg>();
    this.isRunning = false;
    this.userManager = userManager;
    this.helpManager = helpManager;
    this.isRunning = true;
  }

  public void startWorker()
  {
    this.start();
  }

  public void stopWorker()
  {
    this.isRunning = false;
  }

  /**
   * Null messages are dropped. The queue is created without a capacity bound, so offer does not
   * refuse messages because the queue is full.
   */
  public void put(UDPMsg udpMsg)
  {
    if (null == udpMsg)
    {
      return;
    }
    if (queue.offer(udpMsg))
    {
      return;
    }
  }

  public void run()
  {
    if (queue == null)
    {
      return;
    }
    while (isRunning)
    {
      try
      {
        // The timed poll returns null when idle, which sends the loop back to recheck isRunning.
        UDPMsg udpMsg = queue.poll(1, TimeUnit.SECONDS);
        if (null == udpMsg)
        {
          continue;
        }
        // ignore msg with empty body
        if (udpMsg.body == null)
        {
          continue;
        }
        // Tracing happens before the age checks, so messages that are later dropped still appear
        // in the trace.
        LogTraceManager.getInstance().trace(udpMsg.userAccount, udpMsg, "", false);
        // Age is measured from the message timestamp. Code 21 messages older than 70000 ms are
        // counted on counter 441 and never reach onMsg.
        if (udpMsg.code == 21 && System.currentTimeMillis() - udpMsg.timestamp > 70000L)
        {
          // 超70s的userdata从队列里取出来后丢弃不处理.
          HPCounter.increase(441);
          int count = HPCounter.getValue(441);
          // Example: at counts 100 and 200 an alarm is raised (if the alarm switch is on), while
          // 199 raises nothing.
          if (count != 0 && count % 100 == 0)
          {
            // 100条信息丢弃一次告警
            if (IMEnv.isAlarmSwitch())
            {
              alarm.error("Work Thread, UserData is time out. counter = " + count
                  + "eServer异常，又有100个请求因为排队超过70s被丢弃", null, (byte) 4);
            }
          }
        }
        else if (udpMsg.code == 3 && System.currentTimeMillis() - udpMsg.timestamp > 10000)
        {
          IMEnv.log(40000, "Login is in queue more than 10s. account : " + udpMsg.userAccount);
        }
        else
        {
          this.onMsg(udpMsg);
        }
      }
      catch (Exception e)
      {
        IMEnv.log(40000, "Woker::run exception = " + e.toString(), null, null, e);
      }
      catch (Throwable e)
      {
        IMEnv.log(40000, "Woker::run throwable = " + e, e);
      }
    }

    if (!isRunning)
    {
      IMEnv.log(5000, "Woker::run exit normally", null, null);
    }
  }

  private void onMsg(UDPMsg udpMsg)
  {
    byte code = udpMsg.code;
    // Recorded before handling, so while a handler runs the map shows the code in progress.
    currentMsgCodes.put(this.getName(), code);
    if (IMEnv.isDebugEnabled())
    {
      IMEnv.log(10000, "Worker::onMsg msg = " + udpMsg.toString(), udpMsg.userAccount,
          UDPMsg.class.getSimpleName());
    }

    try
    {
      // The byte code is widened to an int. Example: code -116 with a counter capacity of 1000 is
      // counted at index 884.
      int codeForStatics = code;
      if (codeForStatics < 0)
      {
        // negative codes are counted in the upper part of the counter range
        codeForStatics = HPCounter.getCapacity() + codeForStatics;
      }
      HPCounter.increase(codeForStatics);
    }
    catch (Exception e)
    {
      IMEnv.log(40000, "HPCounter.increase() Error.", udpMsg.userAccount,
          UDPMsg.class.getSimpleName(), e);
    }
    // The created message object is used here only for the trace call.
    BaseMessage baseMsg = MsgFactory.newMessage(code);
    LogTraceManager.getInstance().trace(udpMsg.userAccount, udpMsg, baseMsg, "", false);

    switch (code)
    {
      case 1:
      {
        // An overloaded hello gets no reply; it is only counted.
        if (isOverload()) // ignore msg hello when overload
        {
          HPCounter.increase(436);
        }
        else
        {
          this.handleHello(udpMsg);
        }
        break;
      }
      case 10:
      case 11:
      case 71:
      case 72:
      case 73:
      case 78:
      case 79:
      case 80:
      {
        this.helpManager.onMsg(udpMsg);
        break;
      }
      // Negative codes are matched as signed bytes.
      case -116:
      {
        this.userManager.onArg(udpMsg);
        break;
      }
      case 65:
      {
        this.handleGetCertificate(udpMsg);
        break;
      }
      case 35:
      {
        this.handleGetAsAddr(udpMsg);
        break;
      }
      case 37:
      {
        this.handleGetSysUrl(udpMsg);
        break;
      }
      default:
      {
        // Other messages
        this.userManager.onMsg(udpMsg);
        break;
      }
    }
  }

  private void handleGetSysUrl(UDPMsg udpMsg)
  {
    GetSysUrl req = new GetSysUrl();
    try
    {
      // A decode failure is only logged; the reply is still built from whatever the request object
      // holds.
      req.decodeMessage(udpMsg.body);
    }
    catch (CodecException e)
    {
      IMEnv.log(40000, "Woker::handleGetSysUrl exception = " + e.toString(), null, null, e);
    }
    if (IMEnv.isDebugEnabled())
    {
      IMEnv.log(10000, "Worker::handleGetSysUrl() receive GetSysUrl:" + req, null,
          GetSysUrl.class.getSimpleName());
    }
    GetSysUrl ack = new GetSysUrl();
    ack.sno = req.sno;
    // Base addresses are looked up by the sender's IP address, so different clients can receive
    // different server addresses.
    String ip = ((InetSocketAddress) udpMsg.addr).getAddress().getHostAddress();
    String consoleBaseAddr = ServerAddrCache.getInstance().getConsoleAddr(ip);
    String updateBaseAddr = ServerAddrCache.getInstance().getUpdateAddr(ip);
    if (null != consoleBaseAddr && !consoleBaseAddr.startsWith("http"))
    {
      consoleBaseAddr = "http://" + consoleBaseAddr;
    }
    ack.registerUrl = consoleBaseAddr + CommonCache.getInstance().getRegisterUrl();
    ack.pwdUrl = consoleBaseAddr + CommonCache.getInstance().getPwdUrl();
    ack.updateUrl = updateBaseAddr;

    ack.changeBindNOUrl = consoleBaseAddr + CommonCache.getInstance().getChangeBindNOUrl();
    ack.softswitchAddr = ServerAddrCache.getInstance().getSoftXAddr(ip);
    ack.establishAnAccountHelpUrl = consoleBaseAddr
        + CommonCache.getInstance().getEstablishAnAccountHelpUrl();
    ack.userHelpUrl = consoleBaseAddr + CommonCache.getInstance().getUserHelpUrl();
    // Unlike most URLs here, this one, the update-report URL and the net-error URL are sent
    // without the console base prefix.
    ack.forgetPwdUrl = CommonCache.getInstance().getForgetPwdUrl();
    ack.failUrl = consoleBaseAddr + CommonCache.getInstance().getLoginFailUrl();

    ack.vpnnames = CommonCache.getInstance().getIAccessId();
    ack.downloadUrl = consoleBaseAddr + CommonCache.getInstance().getDownloadUrl();
    ack.updateReportUrl = CommonCache.getInstance().getUpdateReportUrl();
    ack.netErrorUrl = CommonCache.getInstance().getNetErrorUrl();
    ack.userPortalUrl = consoleBaseAddr + CommonCache.getInstance().getUserPortalUrl();

    // The reply goes to the request's source address with an empty account and the request's sno,
    // so the client can match it.
    UDPMsg udpAck = new UDPMsg(udpMsg.addr, "", ack.code, (byte) 0, ack.sno, ack.encodeMessage(),
        ack.getPriorityLevel());
    IMEnv.getUdp().send(udpAck);
    if (IMEnv.isDebugEnabled())
    {
      IMEnv.log(10000, "Worker::handleGetSysUrl() send GetSysUrl:" + ack, null,
          GetSysUrl.class.getSimpleName());
    }
  }

  private void handleGetAsAddr(UDPMsg udpMsg)
  {
    GetAsAddr req = new GetAsAddr();
    try
    {
      req.decodeMessage(udpMsg.body);
    }
    catch (CodecException e)
    {
      IMEnv.log(40000, "Woker::handleGetAsAddr exception = " + e.toString(), null, null, e);
    }
    if (IMEnv.isDebugEnabled())
    {
      IMEnv.log(10000, "Worker::handleGetAsAddr() receive getAsAddr:" + req, null,
          GetAsAddr.class.getSimpleName());
    }
    GetAsAddrAck ack = new GetAsAddrAck();
    ack.sno = req.sno;
    ServerItem server = IMEnv.getLocalServer();
    // When no local server is known, no reply is sent.
    if (server != null)
    {
      ack.ip = server.ip;
      ack.port = server.port;

      UDPMsg udpAck = new UDPMsg(udpMsg.addr, "", ack.code, (byte) 0, ack.sno, ack.encodeMessage(),
          ack.getPriorityLevel());
      IMEnv.getUdp().send(udpAck);
      if (IMEnv.isDebugEnabled())
      {
        IMEnv.log(10000, "Worker::handleGetAsAddr() send GetAsAddrAck:" + ack, null,
            GetAsAddrAck.class.getSimpleName());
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
      IMEnv.log(40000, "Woker::handleHello exception = " + e.toString(), null, null, e);
    }
    if (IMEnv.isDebugEnabled())
    {
      IMEnv.log(10000, "Worker::handleHello() receive hello:" + hello.toString(),
          hello.user, Hello.class.getSimpleName());
    }

    HelloAck ack = new HelloAck();
    ack.sno = hello.sno;
    ack.user = hello.user;
    ack.secret = null;

    String ip = ((InetSocketAddress) udpMsg.addr).getAddress().getHostAddress();
    // The target server is chosen from the user and the client IP. The signature is built from
    // that server's name, or from the local guID when no server is returned. The result is set to
    // 0 in both cases.
    ServerItem server = IMEnv.getServerForHello(hello.user, ip);
    if (server != null)
    {
      ack.serverIP = server.ip;
      ack.serverPort = server.port;
      ack.ssign = Sec.getSSign(String.valueOf(server.name), hello.user);
    }
    else
    {
      ack.ssign = Sec.getSSign(String.valueOf(IMEnv.getGuID()), hello.user);
    }
    ack.result = 0;

    UDPMsg udpAck = new UDPMsg(udpMsg.addr, hello.user, ack.code, (byte) 0, ack.sno,
        ack.encodeMessage(), ack.getPriorityLevel());
    IMEnv.getUdp().send(udpAck);
    if (IMEnv.isDebugEnabled())
    {
      IMEnv.log(10000, "Worker::handleHello() send helloAck:" + ack.toString(),
          ack.user, HelloAck.class.getSimpleName());
    }
  }

  private void handleGetCertificate(UDPMsg udpMsg)
  {
    GetCertificate req = new GetCertificate();
    try
    {
      req.decodeMessage(udpMsg.body);
    }
    catch (CodecException e)
    {
      IMEnv.log(40000, "Woker::handleGetCertificate exception = " + e.toString(), null, null, e);
    }
    GetCertificateAck ack = new GetCertificateAck();
    ack.sno = req.sno;
    ack.data = userManager.getPkiUtils().getCertificate();
    // The nonce key joins the account with the sender address's string form, so the same account
    // from different addresses gets separate entries.
    String user = udpMsg.userAccount + udpMsg.addr;
    ack.nonce = userManager.getNonce(user);
    UDPMsg udpAck = new UDPMsg(udpMsg.addr, "", ack.code, (byte) 0, ack.sno, ack.encodeMessage(),
        ack.getPriorityLevel());
    IMEnv.getUdp().send(udpAck);
  }

  /**
   * Rate-limits hellos per worker. A maximum of 0 or less rejects every hello. Otherwise the first
   * max hellos pass while the counter climbs. After that, a hello passes only if more than 1000 ms
   * have passed since the last window start; it then restarts the window with the counter at 1.
   * Example with max 50: the 51st hello within a second of the window start is rejected.
   */
  private boolean isOverload()
  {
    // ignore msg hello when overload
    if (IMEnv.getMaxHelloNum() <= 0)
    {
      return true;
    }
    if (helloMsgCounter < IMEnv.getMaxHelloNum())
    {
      helloMsgCounter++;
      return false;
    }
    else
    {
      long now = System.currentTimeMillis();
      if (now - lastHelloStamp > 1000)
      {
        helloMsgCounter = 1;
        lastHelloStamp = now;
        return false;
      }
      else
      {
        return true;
      }
    }
  }

  public int getQueueSize()
  {
    return queue.size();
  }

  /**
   * Pending messages are discarded without being processed.
   */
  public void clearQueue()
  {
    queue.clear();
  }

  public static Map<String, Byte> getCurrentMsgCodes()
  {
    return currentMsgCodes;
  }
}
