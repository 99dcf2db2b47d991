/*
 * Keeps online-user counts for each server in the cluster, keyed by the guID each server reports,
 * along with running totals for all users and for the mobile, pad and web subsets. A repeating
 * timer reads the local online count from UserManager and the three local per-type counters, sends
 * them to the other servers, then feeds the same notify into onNotify. onNotify applies reports
 * from other servers the same way. Totals change by delta (old value out, new value in), so each
 * server's latest report is counted once. Getters expose the totals, a per-server listing and the
 * live local counters.
 */
package imserver;

import comm.timer.IfTimer;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import message.OnlineUserNotify;

public class UsrNumCache implements IfTimer
{
  /**
   * Refreshed from UserManager on each timer tick; getUserNumLocal returns the value from the last
   * tick.
   */
  private int localUserNum = 0;
  private AtomicInteger totalUserNum = new AtomicInteger();
  /**
   * The three local per-type counters are incremented and decremented by callers through the
   * getters below; this class only reads them.
   */
  private AtomicInteger localMobUserNum = new AtomicInteger();
  private AtomicInteger totalMobUserNum = new AtomicInteger();
  private AtomicInteger localPadUserNum = new AtomicInteger();
  private AtomicInteger totalPadUserNum = new AtomicInteger();
  private AtomicInteger localWebUserNum = new AtomicInteger();
  private AtomicInteger totalWebUserNum = new AtomicInteger();

  /**
   * Last reported value for each guID, so the next report from the same server can replace its
   * contribution to the matching total.
   */
  private ConcurrentHashMap<String, Integer> userNumMap = null;
  private ConcurrentHashMap<String, Integer> mobUserNumMap = null;
  private ConcurrentHashMap<String, Integer> padUserNumMap = null;
  private ConcurrentHashMap<String, Integer> webUserNumMap = null;

  private UserManager userManager;
  private long timerId = -1;

  public UsrNumCache(UserManager userMgr, int period)
  {
    userManager = userMgr;
    userNumMap = new ConcurrentHashMap<String, Integer>();
    mobUserNumMap = new ConcurrentHashMap<String, Integer>();
    padUserNumMap = new ConcurrentHashMap<String, Integer>();
    webUserNumMap = new ConcurrentHashMap<String, Integer>();
    // A period below 1000 is replaced by 5000 before scheduling.
    if (period < 1000)
    {
      period = 5000;
    }
    timerId = IMEnv.timer.schedule(this, null, 1000, period);
  }

  public void stop()
  {
    // Cancels only if scheduling returned an id, since the field starts at -1.
    if (-1 != timerId)
    {
      IMEnv.timer.cancelTask(timerId);
    }
  }

  /**
   * Synchronized so that the read-old, adjust-total, store-new sequence for one guID is not
   * interleaved with another report.
   */
  public synchronized void onNotify(OnlineUserNotify notify)
  {
    boolean flag = false;
    for (ServerItem sv : IMEnv.getAllServerList())
    {
      // Reports whose guID does not match the name of a known server are ignored.
      if (notify.guID.equals(sv.name))
      {
        flag = true;
        break;
      }
    }
    if (flag)
    {
      if (IMEnv.isDebugEnabled())
      {
        IMEnv.log(10000, "UsrNumCache onNotify msg detail:" + notify.toString());
      }

      Integer oldNum = userNumMap.get(notify.guID);
      if (null == oldNum)
      {
        oldNum = 0;
      }
      // Example: total 100, this server last reported 30 and now reports 45, so total becomes 100
      // - 30 + 45 = 115. A first report counts its old value as 0.
      totalUserNum.set(totalUserNum.get() - oldNum + notify.userNum);
      userNumMap.put(notify.guID, notify.userNum);

      Integer oldMobNum = mobUserNumMap.get(notify.guID);
      if (null == oldMobNum)
      {
        oldMobNum = 0;
      }
      totalMobUserNum.set(totalMobUserNum.get() - oldMobNum + notify.mobUserNum);
      mobUserNumMap.put(notify.guID, notify.mobUserNum);

      Integer oldPadNum = padUserNumMap.get(notify.guID);
      if (null == oldPadNum)
      {
        oldPadNum = 0;
      }
      totalPadUserNum.set(totalPadUserNum.get() - oldPadNum + notify.padUserNum);
      padUserNumMap.put(notify.guID, notify.padUserNum);

      Integer oldWebNum = webUserNumMap.get(notify.guID);
      if (null == oldWebNum)
      {
        oldWebNum = 0;
      }
      totalWebUserNum.set(totalWebUserNum.get() - oldWebNum + notify.webUserNum);
      webUserNumMap.put(notify.guID, notify.webUserNum);
    }
  }

  @Override
  public void onTimer(Object param, long timerID)
  {
    localUserNum = userManager.getOnlineUserAmount();
    OnlineUserNotify notify = null;
    notify = new OnlineUserNotify();
    notify.guID = IMEnv.getGuID();
    notify.userNum = localUserNum;
    notify.mobUserNum = this.getLocalMobUserNum().get();
    notify.padUserNum = this.getLocalPadUserNum().get();
    notify.webUserNum = this.getLocalWebUserNum().get();
    this.userManager.sendToOhterIMS(notify);
    // The local report goes through the same path, so it reaches the totals only if the local guID
    // matches a name in the server list.
    onNotify(notify);
  }

  public String getUserNumInAll()
  {
    StringBuilder sb = new StringBuilder();

    Iterator<String> iterator = this.userNumMap.keySet().iterator();
    String tmpGuID = null;
    while (iterator.hasNext())
    {
      tmpGuID = iterator.next();
      // Emits one "guID:count" line per server that has reported, in map order.
      sb.append(tmpGuID).append(':').append(userNumMap.get(tmpGuID)).append(IMEnv.lineSeparator);
    }
    return sb.toString();
  }

  public int getUserNumTotal()
  {
    return totalUserNum.get();
  }

  public int getUserNumTotalPC()
  {
    // PC users are derived by subtraction. For example, total 100 with 20 mobile, 5 pad and 10 web
    // gives 65. A negative result is clamped to 0.
    int total = totalUserNum.get() - totalMobUserNum.get() - totalPadUserNum.get()
        - totalWebUserNum.get();
    return total < 0 ? 0 : total;
  }

  public int getUserNumLocal()
  {
    return localUserNum;
  }

  public int getTotalMobUserNum()
  {
    return totalMobUserNum.get();
  }

  public int getTotalPadUserNum()
  {
    return totalPadUserNum.get();
  }

  public int getTotalWebUserNum()
  {
    return totalWebUserNum.get();
  }

  /**
   * Returns the live counter itself, so callers can update it in place and the next timer tick
   * picks up the change.
   */
  public AtomicInteger getLocalMobUserNum()
  {
    return localMobUserNum;
  }

  public AtomicInteger getLocalPadUserNum()
  {
    return localPadUserNum;
  }

  public AtomicInteger getLocalWebUserNum()
  {
    return localWebUserNum;
  }
}
