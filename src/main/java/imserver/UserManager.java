/*
 * Manages the user sessions on this IM server and routes every client and server-to-server
 * message. Packets arrive as UDPMsg through onMsg, or through onArg for the wrapped eSDK channel.
 * They are decrypted with the sender's session key and dispatched by message code. Each message is
 * then handled locally, relayed to the server that owns the target user, or relayed to a group
 * server. Login builds UserSession objects inside one MultiUserSession per account, which are held
 * in multiSessionMap. Sessions are mirrored to a Redis session cache, and lookups fall back to
 * that cache for a short window after a restart. Logout, kick-out and the userUnavailable callback
 * tear sessions down, adjust the per-client-type user counters and publish presence changes to
 * other servers.
 */
package imserver;

import b2s.BmuManager;
import b2s.LicenceUtil;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.huawei.ecs.egroup.bean.UserBean;
import com.huawei.ecs.message.process.IfSendOffMsg;
import com.huawei.ecs.service.BaseService;
import com.huawei.ecs.service.entity.StaffInfoEntity;
import com.huawei.ecs.service.process.impl.LoginInfoInsertHandler;
import com.huawei.espace.SecurityUtil;

import comm.codec.BaseMessage;
import comm.codec.ThirdArgMsg;
import comm.heartbeat.HBMsg;
import comm.idgenerator.IDGenerator;
import mtk.util.Base64;
import comm.sec.PKIUtils;
import comm.sec.SHA1;
import comm.sec.Sec;
import comm.timer.IfTimer;
import comm.timer.JDKTimer;
import comm.udp.Refreshable;
import comm.udp.UDPMsg;

import data.IfDataPusher;
import data.ServerData;
import data.cache.BetaServerConfigCache;
import data.cache.CommonCache;
import data.cache.ServerAddrCache;
import data.cache.SoftCoAreaAddrCache;
import data.cache.UserIMGroupFriendInfoCache;
import data.cache.UserInfoCache;
import data.egroup.EGroupdata;
import data.impl.StringTool;
import data.servicedata.ServiceCommonQuery;
import data.userdata.basic.GroupMembers;
import data.userdata.basic.MMSMessage;
import data.userdata.basic.SMSMessage;
import data.userdata.process.DataConvert;

import eltevo.ElteVo;

import imserver.adauth.LDAPAuth;
import imserver.pwdservice.PwdRetryManager;
import imserver.pwdservice.PwdStrategySession;
import imserver.roaming.RoamingMsgManager;
import imserver.userstate.StateTaskCallBack;
import imserver.utils.Compress;
import imserver.utils.DateTimeTools;
import imserver.utils.TimeUtils;

import io.netty.util.HashedWheelTimer;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import message.AppData;
import message.AudioQualityStatistic;
import message.Auth;
import message.Chat;
import message.ChatState;
import message.ChatUndeliverNotify;
import message.ClientPerformanceDataReport;
import message.DiscussOperation;
import message.ErrorReport;
import message.FullSyncUserState;
import message.FullSyncUserStateAck;
import message.GetCertificate;
import message.GetCertificateAck;
import message.GetUserNum;
import message.GetUserState;
import message.Group;
import message.GroupAck;
import message.GroupChat;
import message.GroupFile;
import message.GroupNotice;
import message.JoinGroup;
import message.JoinGroupAck;
import message.Kickout;
import message.LeaveGroup;
import message.LeaveGroupAck;
import message.Login;
import message.LoginAck;
import message.Logout;
import message.LogoutAck;
import message.MAARegisterPush;
import message.ManageGroup;
import message.MsgFactory;
import message.MsgReadNotice;
import message.MultiDeviceOptNotice;
import message.Notify;
import message.NotifyGroup;
import message.NotifyUserState;
import message.OnlineSearch;
import message.OnlineUserNotify;
import message.P2PControl;
import message.P2PControlAck;
import message.P2PData;
import message.P2PStatistic;
import message.PeekOfflineMessage;
import message.PeekUserState;
import message.PeekUserStateAck;
import message.PubCircleComment;
import message.PubCircleTopic;
import message.PushUserState;
import message.QueryOtherSession;
import message.QueryRegisterUserInfo;
import message.RecycleAppMessage;
import message.RegisterCafAddress;
import message.RegisterState;
import message.RegisterStateAck;
import message.SMM;
import message.ServiceData;
import message.ServiceDataAck;
import message.ServiceNotify;
import message.SetCircleRelation;
import message.SyncUserState;
import message.SyncUserStateAck;
import message.SyncUserStateMsg;
import message.SystemNoticeForEsdk;
import message.TempGroup;
import message.UCData;
import message.UpdateState;
import message.UpdateToken;
import message.UpdateTokenAck;
import message.UpdateUserInfo;
import message.UserActionNotify;
import message.UserData;
import message.UserGroupMemberQuery;
import message.UserGroupMemberQueryAck;
import message.UserGroupState;
import message.UserGroupStateAck;
import message.UserState;
import message.UserStateList;
import message.UserStateListAck;

import mtk.nbr.CodecException;
import mtk.util.Util;

import org.apache.logging.log4j.util.Strings;

import record.LoginRecord;

import redis.RedisResult;
import redis.RedisUtil;
import redis.bean.SessionInfo;
import redis.service.SessionCacheService;

import s2s.ChannelManager;

import statics.HPCounter;

/**
 * Besides routing, the class serves as the callback target for collaborators: IfDataPusher enters
 * through push, IfTimer through onTimer, Refreshable through refresh, and IfSendOffMsg through
 * sendOffMsg.
 */
public class UserManager
  implements IfDataPusher, StateTaskCallBack, UpdateUserinfoCallBack, IfTimer, Refreshable, IfSendOffMsg {
  /**
   * Equals the batch size that dealWithSyncUserState writes as a literal 10000.
   */
  public static final int USERS_UNIT = 10000;
  /**
   * Ten minutes in milliseconds. In doLogin, a login token whose generate time is older than this
   * is rejected with result 1.
   */
  public static final long TOKEN_LIMIT_TIME = 600000L;
  /**
   * Holds one MultiUserSession per account and is filled only by loadMultiUserSession. Nothing
   * here removes an entry, so a logged-out user keeps an empty container, and getOnlineUserAmount
   * skips it through isOffline.
   */
  private ConcurrentHashMap<String, MultiUserSession> multiSessionMap = new ConcurrentHashMap();

  /**
   * Shared heartbeat timer handed to every UserSession built here; enableHeartbeat starts the
   * session's use of it.
   */
  private JDKTimer hbTimer = new JDKTimer("HeartTimer");
  /**
   * buildUser schedules this manager with the new session as parameter, and onTimer then pushes
   * that session's offline messages.
   */
  private JDKTimer delayOffTimer = new JDKTimer("delayOffTimer");
  /**
   * Runs UnReadTimedTask a few seconds after login so that unread messages reach the new session.
   */
  private Timer delayUnreadTimer;
  /**
   * Handed to every UserSession; its tick and wheel size are set in the constructor.
   */
  private Timer offMessageTimer;
  private HelpManager helpManager;
  private EquipManager equipManager;
  private UsrNumCache userNumCache;
  private OfflineMsgManager offManager;
  private PwdRetryManager passwdRetryManager;
  private PKIUtils pkiUtils;
  private RecycleManager recycleManager;
  private RegistCafAddrManager registCafAddrManager;
  private ClientTypeAndDesManager clientTypeAndDesManager;

  /**
   * A 14-character timestamp of when this manager was created. SyncUserState messages carry it so
   * that servers can tell whether they already share the same state snapshot.
   */
  private String synIdentifier = TimeUtils.date2String(new Date(), "yyyyMMddHHmmss");
  /**
   * Supplies both the random session ids and the 32 random bytes of each login nonce.
   */
  private SecureRandom random = new SecureRandom();

  /**
   * Maps a login key to the last nonce issued for it. isNonceValid removes an entry once it has
   * been accepted, so each nonce can be used only once.
   */
  private Map<String, String> loginNonceMap = new ConcurrentHashMap();

  /**
   * getNonce and isNonceValid write this separator as the literal "|" rather than reading this
   * field.
   */
  private final String NONCE_SEPARATOR = "|";

  private static final String DUMP_SESSION_FILENAME_PREFIX = "dump_session";
  private static final String DUMP_SESSION_FILENAME_POSTFIX = "log";

  public UserManager() {
    this.delayUnreadTimer = new HashedWheelTimer();

    // A Netty wheel timer that ticks every 100 ms over 3000 buckets, so one full turn of the wheel
    // covers 300 seconds.
    this.offMessageTimer = new HashedWheelTimer(100L, TimeUnit.MILLISECONDS, 3000);
  }

  public void setHelpManager(HelpManager helpManager) {
    this.helpManager = helpManager;
  }

  public HelpManager getHelpManager() {
    return this.helpManager;
  }

  public void setEquipManager(EquipManager equipManager) {
    this.equipManager = equipManager;
  }

  public EquipManager getEquipManager() {
    return this.equipManager;
  }

  public RegistCafAddrManager getRegistCafAddrManager() {
    return this.registCafAddrManager;
  }

  public void setRegistCafAddrManager(RegistCafAddrManager registCafAddrManager) {
    this.registCafAddrManager = registCafAddrManager;
  }

  public ClientTypeAndDesManager getClientTypeAndDesManager() {
    return this.clientTypeAndDesManager;
  }

  public void setClientTypeAndDesManager(ClientTypeAndDesManager clientTypeAndDesManager) {
    this.clientTypeAndDesManager = clientTypeAndDesManager;
  }

  public PKIUtils getPkiUtils() {
    return this.pkiUtils;
  }

  /**
   * Must run before any login is handled, because doLogin and doElteVo call passwdRetryManager
   * without a null check.
   */
  public boolean init() {
    this.passwdRetryManager = PwdRetryManager.getInstance();
    return true;
  }

  /**
   * An exception here is only logged. Any field not yet assigned, such as pkiUtils, stays null,
   * and later certificate or decryption calls depend on it.
   */
  public void start() {
    try {
      this.userNumCache = new UsrNumCache(this, 5000);
      this.offManager = OfflineMsgManager.getInstance();
      this.offManager.start();
      this.pkiUtils = PKIUtils.getInstance();
    } catch (Exception e) {
      IMEnv.log(40000, "", e);
    }
  }

  /**
   * Stops the system-message worker, the user-count cache and the offline manager, then closes
   * every session still held. A single exception ends the whole shutdown loop and is only logged.
   */
  public void stop() {
    try {
      SysMsgDealer.stop();
      this.userNumCache.stop();
      this.offManager.stop();
      // Walks all accounts, including empty containers, and closes each of their sessions.
      Iterator<MultiUserSession> it = this.multiSessionMap.values().iterator();
      while (it.hasNext()) {
        MultiUserSession user = it.next();
        if (user != null) {
          Collection<UserSession> tempList = user.getSessionList();
          for (UserSession session : tempList) {
            session.close();
          }
        }
      }
    } catch (Exception e) {
      IMEnv.log(40000, "stop error.", e);
    }
  }

  /**
   * Runs the eSDK login and answers at the address the login came from, with the ack's own sno and
   * priority.
   */
  private void handleElteVo(UDPMsg udpMsg, Login login) {
    LoginAck ack = doElteVo(udpMsg, login);
    UDPMsg ackUdpMsg = new UDPMsg(udpMsg.addr, login.user, ack.code, (byte) 0, ack.sno, ack.encodeMessage(), ack.getPriorityLevel());
    IMEnv.getUdp().send(ackUdpMsg);
    if (IMEnv.isDebugEnabled())
      IMEnv.log(10000, "UserManager::handleElteVo() send out loginAck:" + ack.toString(), ack.user, Login.class.getSimpleName());
  }

  /**
   * Checks an eSDK login in this order: nonce, password lock, trusted client IP, known eSDK
   * account, and PBKDF2 password. Each failure returns early with its own result code. On success
   * it builds a session under the account name plus the client IP.
   */
  private LoginAck doElteVo(UDPMsg udpMsg, Login login)
  {
    LoginAck ack = new LoginAck();
    SocketAddress addr = udpMsg.addr;
    // The cast assumes the UDP layer always supplies an InetSocketAddress; a different
    // SocketAddress type would throw here.
    String clientIp = ((InetSocketAddress) addr).getAddress().getHostAddress();
    ack.sno = login.sno;
    ack.user = login.user;
    ack.clientIP = clientIp;
    ack.clientPort = ((InetSocketAddress) addr).getPort();
    ack.serverTime = IMEnv.getData().getServerTime();
    ack.regionID = ServerAddrCache.getInstance().getRegionID(clientIp).intValue();
    // The nonce key here is the bare login account. In onArg, the GetCertificate branch issues
    // nonces under the wrapper's from field.
    boolean isNonceValid = isNonceValid(login.user, login.nonce);
    if (!(isNonceValid)) {
      ack.result = 23;
      return ack;
    }

    // The lock key combines the client IP and the account. A session that exists with no chances
    // left rejects the login with result 5 and reports its lock interval.
    String sessionKey = this.passwdRetryManager.getPasswdStrategySessionkey(ack.clientIP, ack.user);
    PwdStrategySession pwdretrySession = this.passwdRetryManager.getPwdStrategySession(sessionKey);
    if ((null != pwdretrySession) && (!pwdretrySession.haveChance())) {
      IMEnv.log(40000, "esdk user is locked, user:" + login.user);
      ack.result = 5;
      ack.retryTimes = Integer.valueOf(0);
      ack.lockInterval = pwdretrySession.getLockInterval();
      return ack;
    }

    // A null trust list falls through to the final result 1. A non-null list that lacks the
    // caller's IP returns result 1 right away.
    List<String> eSDKTrustServerIpList = ServerAddrCache.getInstance().getESDKTrustIpList();

    if (null != eSDKTrustServerIpList)
    {
      if (!(eSDKTrustServerIpList.contains(clientIp))) {
        IMEnv.log(40000, "esdk ip is not trust ip:" + clientIp);
        ack.result = 1;
        return ack;
      }
      List<ServerData> eSDKServerList = ServerAddrCache.getInstance().getESDKServers();
      ServerData eSDKServer = null;
      // The loop does not break, so when several entries share the login name, the last one in the
      // list is used.
      for (ServerData server : eSDKServerList)
      {
        if ((null != server) && 
          (server.name.equals(login.user))) {
          eSDKServer = server;
        }

      }

      if (null == eSDKServer) {
        ack.result = 3;
        return ack;
      }
      // A non-zero code means either decryption failed or the PBKDF2 hash did not match. Both
      // count as a password retry.
      byte decryptResult = elteVo(eSDKServer, login);
      if (0 != decryptResult)
      {
        // The retry session is created only on the first failure. handlePwdRetry returns the
        // chances left, and 0 turns the answer into a lock (result 5).
        if (null == pwdretrySession) {
          pwdretrySession = this.passwdRetryManager.buildPasswdStrategySession(sessionKey);
        }

        ack.retryTimes = Integer.valueOf(pwdretrySession.handlePwdRetry());
        if (ack.retryTimes.intValue() == 0) {
          IMEnv.log(30000, "pwd error.user is locked. user:" + login.user);
          ack.result = 5;
          ack.lockInterval = pwdretrySession.getLockInterval();
        } else {
          IMEnv.log(30000, "pwd error. user:" + login.user);
          ack.result = 2;
        }
        return ack;
      }
      // A successful check clears any earlier failures for this IP and account pair.
      if (null != pwdretrySession) {
        this.passwdRetryManager.removeSession(sessionKey);
      }

      String from = login.user;
      String user = from + clientIp;
      login.user = user;
      String token = Sec.getToken();
      ack.result = buildESDKUser(addr, login, ack.clientIP, ack.clientPort, token);
      MultiUserSession multiUserSession = loadMultiUserSession(login.user);
      // Looks the session up again by address to return its session id. The token goes back only
      // when that lookup succeeds.
      UserSession userSession = multiUserSession.getSessionByAddr(udpMsg.addr);
      if (null != userSession) {
        ack.sessionId = userSession.getSessionId();
        ack.token = token;
      }
      return ack;
    }

    IMEnv.log(40000, "esdk trust ip list is empty, client ip is:" + ack.clientIP);
    ack.result = 1;
    return ack;
  }

  /**
   * Decrypts the password, then compares PBKDF2(password, salt) with the stored hash. The result
   * is 0 on a match, the decryption code if decryption failed, and 2 otherwise, including when the
   * salt or password is empty.
   */
  private byte elteVo(ServerData eSDKServer, Login login)
  {
    byte resultCode = decryptPassword(login);
    if (0 != resultCode) {
      IMEnv.log(40000, "esdk auth error, esdk account:" + login.user);
      return resultCode;
    }

    // Stays at 2 unless the hash matches exactly.
    byte authFlag = 2;

    if ((!(StringTool.isEmpty(eSDKServer.salt))) && (!(StringTool.isEmpty(login.psw))))
    {
      String encodeStr = SecurityUtil.PBKDF2(login.psw, eSDKServer.salt);
      if ((null != encodeStr) && (encodeStr.equals(eSDKServer.pwd))) {
        authFlag = 0;
      }
      return authFlag;
    }

    IMEnv.log(40000, "esdk auth error, salt or pwd is empty, esdk account:" + login.user);

    return authFlag;
  }

  /**
   * Entry point for the eSDK channel. The outer packet wraps a ThirdArgMsg whose msgCode names the
   * inner message, and that message is decoded and handled by a small dispatch of its own.
   */
  public void onArg(UDPMsg udpMsg)
  {
    if (IMEnv.isDebugEnabled()) {
      IMEnv.log(10000, "UserManager::onArg() " + udpMsg.toString(), udpMsg.userAccount, udpMsg.getClass().getSimpleName());
    }

    // argMsgdecoder returns null when the sender has no matching session. In that case it has
    // already asked the client to log in again.
    ThirdArgMsg thirdArgMsg = argMsgdecoder(udpMsg);
    if ((null == thirdArgMsg) || (null == thirdArgMsg.data))
    {
      IMEnv.log(40000, "UserManager::onArg() :: parameter error");
      return;
    }
    // The inner code replaces the packet code, so the switch below routes on what the wrapper
    // carries.
    udpMsg.code = thirdArgMsg.msgCode;
    BaseMessage baseMsg = null;
    try {
      baseMsg = MsgFactory.newMessage(thirdArgMsg.msgCode);
      if (null == baseMsg) {
        IMEnv.log(40000, "UserManager::onArg() :: unknow msg, basemessage decode failed.");
        return;
      }
      baseMsg.decodeMessage(thirdArgMsg.data);
    } catch (CodecException e) {
      IMEnv.log(40000, "Woker::handleThirdArgMsg exception = " + e.toString(), null, null, e);
      return;
    }
    baseMsg.setPriorityLevel(thirdArgMsg.priorityLevel);
    // Every non-heartbeat eSDK call is logged with time, caller, method and UC account as an
    // operation statistic.
    if (!((baseMsg instanceof HBMsg)))
    {
      StringBuilder logInfo = new StringBuilder();
      logInfo.append("(esdk operation statistics)");
      logInfo.append(" [opeartion time]").append(TimeUtils.getCurrentTime());
      logInfo.append(" [operation account]").append(thirdArgMsg.from);
      logInfo.append(" [operation method]").append(baseMsg.getClassName());
      logInfo.append(" [uc account]").append(thirdArgMsg.ucAccount);
      IMEnv.log(20000, logInfo.toString());
    }

    switch (udpMsg.code)
    {
    // Heartbeats are matched to a session by the heartbeat's origin and the sender's address,
    // without the local-user check.
    case 0:
      if ((baseMsg instanceof HBMsg)) {
        HBMsg msg = (HBMsg)baseMsg;
        UserSession session = getUserSessionForEsdk(msg.origin, udpMsg.addr);
        if (null != session) {
          session.onMsg(udpMsg.isInner, msg);
        }
      }
      break;
    case 3:
      if ((baseMsg instanceof Login)) {
        Login login = (Login)baseMsg;
        login.setPriorityLevel(thirdArgMsg.priorityLevel);
        handleElteVo(udpMsg, login);
      }
      break;
    // The queried account is taken from the wrapper, not from the inner message, so a caller can
    // only list states as itself.
    case 110:
      if ((baseMsg instanceof UserStateList)) {
        UserStateList userStateList = (UserStateList)baseMsg;
        userStateList.user = thirdArgMsg.from;
        userStateList.setPriorityLevel(thirdArgMsg.priorityLevel);
        handleUserStateListForEsdk(udpMsg.addr, userStateList);
      }
      break;
    // Returns the server certificate together with a fresh nonce. That nonce must come back in the
    // next eSDK Login, where doElteVo checks it.
    case 65:
      if ((baseMsg instanceof GetCertificate)) {
        GetCertificateAck ack = new GetCertificateAck();
        ack.sno = baseMsg.sno;
        ack.data = this.pkiUtils.getCertificate();
        ack.nonce = getNonce(thirdArgMsg.from);
        UDPMsg udpAck = new UDPMsg(udpMsg.addr, "", ack.code, (byte) 0, ack.sno, ack.encodeMessage(), ack.getPriorityLevel());
        IMEnv.getUdp().send(udpAck);
      }
      break;
    // The final true marks the chat as coming from the eSDK path; the normal path in msgHandler
    // passes false.
    case 5:
      if ((baseMsg instanceof Chat)) {
        Chat msg = (Chat)baseMsg;
        IMEnv.trackChatFlow(msg, false);
        msg.execute(udpMsg.addr, this, udpMsg.isInner, true);
      }
      break;
    // The sender is overwritten with the wrapper's caller before the notice is run, and the call
    // is counted in counter 86.
    case -114:
      if ((baseMsg instanceof SystemNoticeForEsdk)) {
        HPCounter.increase(86);
        SystemNoticeForEsdk sysNotice = (SystemNoticeForEsdk)baseMsg;
        sysNotice.sender = thirdArgMsg.from;
        sysNotice.setPriorityLevel(thirdArgMsg.priorityLevel);
        sysNotice.execute(udpMsg.addr, this);
      }
      break;
    default:
      IMEnv.log(40000, "unknown esdk msg, user is:" + udpMsg.from + " addr:" + udpMsg.addr);
    }
  }

  /**
   * Decodes the wrapper. When the packet is encrypted, the account and address must match a live
   * session whose key and algorithm decrypt the body; otherwise the result is null. A codec error
   * is only logged, and the object is still returned.
   */
  public ThirdArgMsg argMsgdecoder(UDPMsg udpMsg){
    ThirdArgMsg thirdArgMsg = new ThirdArgMsg();
    try
    {
      // Any non-zero encryptType requires an account. An unknown account or address triggers a
      // relogin notice.
      if (0 != udpMsg.encryptType) {
        if (null == udpMsg.userAccount) {
          IMEnv.log(40000, "UserManager::onMsg():userAccount is null " + udpMsg.toString());
          return null;
        }
        UserSession session = getUserSessionForEsdk(udpMsg.userAccount, udpMsg.addr);
        if (null == session) {
          notifyRelogin(udpMsg.userAccount, udpMsg.addr, udpMsg.sno);
          IMEnv.log(40000, "UserManager::onArg():Origin user is offline error " + udpMsg.toString());
          return null;
        }
        if (!(session.getUser().equals(udpMsg.userAccount))) {
          IMEnv.log(40000, "UserManager::onArg():udpMsg's account does not equal with session.user!" + udpMsg.toString());

          return null;
        }
        // The session must have been created from this same IP and port, so a packet from another
        // address cannot use the session's key.
        if (!(((InetSocketAddress)session.getAddr()).equals((InetSocketAddress)udpMsg.addr))) {
          IMEnv.log(40000, "UserManager::onArg():udpMsg's address does not equal with sessin.addr!" + udpMsg.toString());

          return null;
        }
        thirdArgMsg.decodeMessage(udpMsg.body, session.getSecretKey(), session.getEncryptArithmetic());
      } else {
        thirdArgMsg.decodeMessage(udpMsg.body);
      }
    } catch (CodecException e) {
      IMEnv.log(40000, "Woker::argMsgdecoder exception = " + e.toString(), null, null, e);
    }
    return thirdArgMsg;
  }

  /**
   * Main entry for client and server packets. The code selects the message class; encrypted bodies
   * are decoded with the session's key, and plain bodies as-is. The message is then handed to
   * msgHandler.
   */
  public void onMsg(UDPMsg udpMsg) {
    if (IMEnv.isDebugEnabled()) {
      IMEnv.log(10000, "UserManager::onMsg() " + udpMsg.toString(), udpMsg.userAccount, udpMsg.getClass().getSimpleName());
    }
    try {
      BaseMessage baseMsg = MsgFactory.newMessage(udpMsg.code);
      if (null == baseMsg) {
        IMEnv.log(40000, "UserManager::onMsg():Unkown message " + udpMsg.toString());
        return;
      }
      // Encrypted packets need a session at exactly this account and address. A missing session
      // triggers notifyRelogin; an account or address mismatch drops the packet silently.
      if (udpMsg.encryptType > 0) {
        if (null == udpMsg.userAccount) {
          IMEnv.log(40000, "UserManager::onMsg():userAccount is null " + udpMsg.toString());
          return;
        }
        UserSession session = getUserSession(udpMsg.userAccount, udpMsg.addr);
        if (null == session) {
          notifyRelogin(udpMsg.userAccount, udpMsg.addr, udpMsg.sno);
          IMEnv.log(40000, "UserManager::onMsg():Origin user is offline error " + udpMsg.toString());
          return;
        }
        if (!(session.getUser().equals(udpMsg.userAccount))) {
          IMEnv.log(40000, "UserManager::onMsg():udpMsg's account does not equal with session.user!" + udpMsg.toString());

          return;
        }
        if (!(session.getAddr().equals(udpMsg.addr))) {
          IMEnv.log(40000, "UserManager::onMsg():udpMsg's address does not equal with sessin.addr!" + udpMsg.toString());

          return;
        }
        baseMsg.decodeMessage(udpMsg.body, session.getSecretKey(), session.getEncryptArithmetic());
        // For client type 0, the server's own session id wins over the one in the packet; other
        // client types keep the id they sent.
        if (session.getClientType() == 0) {
          baseMsg.setSessionId(session.getSessionId());
        } else {
          baseMsg.setSessionId(udpMsg.sessionId);
        }

      } else {
        baseMsg.decodeMessage(udpMsg.body);
        baseMsg.setSessionId(udpMsg.sessionId);
      }
      // msgHandler runs only after decoding succeeded. A CodecException skips it and logs the raw
      // body as hex.
      msgHandler(udpMsg, baseMsg);
    }
    catch (CodecException e)
    {
      StringBuilder logInfo = new StringBuilder();
      logInfo.append("UserManager::onMsg() e = ").append(e);
      logInfo.append(" udpMsg Info=[").append(udpMsg);
      logInfo.append(" udpMsg.body = " + Util.bytes2hexstr(udpMsg.body));
      IMEnv.log(40000, logInfo.toString(), null, null, e);
    }
  }

  /**
   * Routes by packet code. A common pattern: when isInner is 1, the message came from another
   * server and goes to the local target; otherwise it came from the local client and is handled
   * under its origin.
   */
  private void msgHandler(UDPMsg udpMsg, BaseMessage baseMsg) {
    switch (udpMsg.code)
    {
    case 0:
      if ((baseMsg instanceof HBMsg)) {
        HBMsg msg = (HBMsg)baseMsg;
        handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.origin, msg);
      }
      break;
    // Friend, ChatState, TempGroup, P2PControlAck and P2PData all use this target-if-inner,
    // origin-otherwise rule.
    case 32: {
      message.Friend msg = (message.Friend)baseMsg;
      if (1 == udpMsg.isInner)
        handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.target, msg);
      else
        handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.origin, msg);
      break;
    }
    case 95: {
      SetCircleRelation msg = (SetCircleRelation)baseMsg;
      handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.origin, msg);
      break;
    }
    case 93: {
      PubCircleTopic msg = (PubCircleTopic)baseMsg;
      handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.origin, msg);
      break;
    }
    case 91: {
      PubCircleComment msg = (PubCircleComment)baseMsg;
      handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.origin, msg);
      break;
    }
    case 14: {
      OnlineSearch msg = (OnlineSearch)baseMsg;
      handleOnlineSearch(udpMsg.addr, msg);
      break;
    }
    // These four codes are accepted and deliberately ignored.
    case 52:
    case 54:
    case 57:
    case 106:
      break;
    // When the CommonCache UC-version flag is set, the EquipManager handles the auth; otherwise
    // BmuManager does.
    case 40: {
      Auth msg = (Auth)baseMsg;
      if (CommonCache.getInstance().isVersionForHuaweiUC()) {
        getEquipManager().onMsg(msg);
      }
      else {
        BmuManager.instance().handleAuth(msg);
      }
      break;
    }
    case -118:
      if ((baseMsg instanceof QueryOtherSession)) {
        QueryOtherSession msg = (QueryOtherSession)baseMsg;
        handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.origin, msg);
      }
      break;
    case 56: {
      P2PStatistic msg = (P2PStatistic)baseMsg;
      msg.execute(udpMsg.addr, this, udpMsg.isInner);
      break;
    }
    case 64: {
      AudioQualityStatistic msg = (AudioQualityStatistic)baseMsg;
      msg.execute(udpMsg.addr, this, udpMsg.isInner, udpMsg.userAccount);
      break;
    }
    case 104: {
      ErrorReport msg = (ErrorReport)baseMsg;
      msg.execute(null, this, udpMsg.isInner);
      break;
    }
    // Chat flags 10, 11 and 5 are system messages. From a client they are logged and dropped
    // unless the origin is exactly "eConsoleSytemMessage".
    case 5: {
      Chat msg = (Chat)baseMsg;
      if (((10 == msg.flag) || (11 == msg.flag) || (5 == msg.flag)) && (!("eConsoleSytemMessage".equals(msg.origin)))) {
        IMEnv.log(40000, "Send System Message Error. udpMsg = " + udpMsg + " Chat = " + msg);
      }
      else {
        IMEnv.trackChatFlow(msg, false);
        msg.execute(udpMsg.addr, this, udpMsg.isInner, false);
      }
      break;
    }
    // Only a decoded Login goes to handleLogin. The instanceof check guards against a factory
    // mismatch for code 3.
    case 3:
      if ((baseMsg instanceof Login)) {
        Login msg = (Login)baseMsg;
        handleLogin(udpMsg.addr, msg);
      }
      break;
    case 6: {
      ChatState msg = (ChatState)baseMsg;
      if (1 == udpMsg.isInner)
        handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.target, msg);
      else
        handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.origin, msg);
      break;
    }
    case 109: {
      UpdateState msg = (UpdateState)baseMsg;
      handleUpdateState(msg);
      break;
    }
    case 7: {
      UserState msg = (UserState)baseMsg;

      handleUserState(udpMsg.addr, udpMsg.isInner, msg);
      break;
    }
    case 8:
      if ((baseMsg instanceof Logout)) {
        Logout msg = (Logout)baseMsg;
        handleLogout(udpMsg.addr, msg);
      }
      break;
    case 22: {
      SMM msg = (SMM)baseMsg;
      handleSMM(udpMsg.isInner, msg, udpMsg.addr);
      break;
    }
    case 112: {
      FullSyncUserState msg = (FullSyncUserState)baseMsg;
      handleFullSyncUserState(udpMsg.addr, msg);
      break;
    }
    case 113: {
      FullSyncUserStateAck msg = (FullSyncUserStateAck)baseMsg;
      handleFullSyncUserStateAck(msg);
      break;
    }
    case 114: {
      GroupChat msg = (GroupChat)baseMsg;
      IMEnv.trackChatFlow(msg, false);
      msg.execute(udpMsg.addr, this, udpMsg.isInner);
      break;
    }
    case 126: {
      ServiceData msg = (ServiceData)baseMsg;
      handleChannelMsg(msg.user, msg, udpMsg.addr, udpMsg.isInner);
      break;
    }
    case 127: {
      ServiceDataAck msg = (ServiceDataAck)baseMsg;
      handleChannelMsg(msg.user, msg, udpMsg.addr, udpMsg.isInner);
      break;
    }
    // UserData is always treated as coming from the client (isInner 0), whatever the packet flag
    // says.
    case 21: {
      UserData msg = (UserData)baseMsg;
      handleUserMsg(udpMsg.addr, (byte) 0, msg.user, msg);
      break;
    }
    case 115: {
      RegisterCafAddress msg = (RegisterCafAddress)baseMsg;
      getEquipManager().onMsg(msg);
      break;
    }
    case 68:
      getEquipManager().onMsg(baseMsg);
      break;
    case 43: {
      GetUserNum msg = (GetUserNum)baseMsg;
      handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.user, msg);
      break;
    }
    case 41: {
      GetUserState msg = (GetUserState)baseMsg;
      getEquipManager().onMsg(msg);
      break;
    }
    // OnlineUserNotify updates the user-count cache, which permitLoginByLicence later reads.
    case 42: {
      OnlineUserNotify msg = (OnlineUserNotify)baseMsg;
      this.userNumCache.onNotify(msg);
      break;
    }
    case 25: {
      JoinGroup msg = (JoinGroup)baseMsg;
      handleJoinGroup(udpMsg.isInner, msg);
      break;
    }
    case 26: {
      JoinGroupAck msg = (JoinGroupAck)baseMsg;
      handleJoinGroupAck(udpMsg.isInner, msg);
      break;
    }
    case 27: {
      LeaveGroup msg = (LeaveGroup)baseMsg;
      handleLeaveGroup(udpMsg.isInner, msg);
      break;
    }
    case 28: {
      LeaveGroupAck msg = (LeaveGroupAck)baseMsg;
      handleLeaveGroupAck(udpMsg.isInner, msg);
      break;
    }
    case 29: {
      NotifyGroup msg = (NotifyGroup)baseMsg;
      handleNotifyGroup(udpMsg.isInner, msg);
      break;
    }
    case 30: {
      TempGroup msg = (TempGroup)baseMsg;
      if (1 == udpMsg.isInner)
        handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.target, msg);
      else
        handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.origin, msg);
      break;
    }
    case 31:
      if ((baseMsg instanceof ManageGroup)) {
        ManageGroup manageGroup = (ManageGroup)baseMsg;
        handleManageGroup(manageGroup);
      }
      break;
    case 34: {
      Kickout kickout = (Kickout)baseMsg;
      handleKickOut(kickout);
      break;
    }
    case 38: {
      UCData msg = (UCData)baseMsg;
      handleUCData(udpMsg.isInner, msg);
      break;
    }
    case 39: {
      AppData msg = (AppData)baseMsg;
      handleAppData(udpMsg.isInner, msg);
      break;
    }
    case 46: {
      Group msg = (Group)baseMsg;
      handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.origin, msg);
      break;
    }
    case 47: {
      GroupAck msg = (GroupAck)baseMsg;
      handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.target, msg);
      break;
    }
    case 48: {
      PeekUserState msg = (PeekUserState)baseMsg;
      handlePeekUserState(udpMsg.addr, msg);
      break;
    }
    case 50: {
      PeekOfflineMessage msg = (PeekOfflineMessage)baseMsg;
      handlePeekOfflineMessage(udpMsg.addr, udpMsg.isInner, msg);
      break;
    }
    case 59: {
      RegisterState msg = (RegisterState)baseMsg;
      handleRegisterState(udpMsg.addr, msg);
      break;
    }
    case 90: {
      DiscussOperation msg = (DiscussOperation)baseMsg;
      handleDiscussOperation(udpMsg.isInner, msg);
      break;
    }
    case 108: {
      NotifyUserState msg = (NotifyUserState)baseMsg;
      handleNotifyUserState(msg);
      break;
    }
    case 110: {
      UserStateList msg = (UserStateList)baseMsg;
      handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.user, msg);
      break;
    }
    case 121: {
      QueryRegisterUserInfo msg = (QueryRegisterUserInfo)baseMsg;
      handleQueryRegisterUserInfo(msg);
      break;
    }
    case 120: {
      UserGroupMemberQueryAck msg = (UserGroupMemberQueryAck)baseMsg;
      handleUserGroupMemberQueryAck(msg);
      break;
    }
    case 99: {
      UserGroupStateAck msg = (UserGroupStateAck)baseMsg;
      handleUserGroupState(msg);
      break;
    }
    case -120: {
      if (IMEnv.isDebugEnabled()) {
        IMEnv.log(10000, "UserManager::onMsg(): rev a groupNotice Msg. udpMsg is: " + udpMsg.toString());
      }
      GroupNotice msg = (GroupNotice)baseMsg;
      handleGroupNotice(udpMsg.addr, udpMsg.isInner, msg);
      break;
    }
    case -121: {
      if (IMEnv.isDebugEnabled()) {
        IMEnv.log(10000, "UserManager::onMsg(): rev a groupfile Msg. isInner is: " + udpMsg.isInner + " udpMsg is: " + udpMsg.toString());
      }

      GroupFile msg = (GroupFile)baseMsg;
      msg.userAccount = udpMsg.userAccount;
      handleGroupFile(udpMsg.addr, udpMsg.isInner, msg);
      break;
    }
    // Any object that is not a ClientPerformanceDataReport leaves the switch without further
    // handling.
    case -115:
      if (!(baseMsg instanceof ClientPerformanceDataReport)) break;
      ClientPerformanceDataReport report = (ClientPerformanceDataReport)baseMsg;
      ClientPerformanceDataReportManager.getInstance().handleClientPerformanceDataReport(report);

      break;
    case 23: {
      P2PControl msg = (P2PControl)baseMsg;
      msg.execute(udpMsg.addr, this, udpMsg.isInner);
      break;
    }
    case 24: {
      P2PControlAck msg = (P2PControlAck)baseMsg;
      if (1 == udpMsg.isInner)
        handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.target, msg);
      else
        handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.origin, msg);
      break;
    }
    case 105: {
      P2PData msg = (P2PData)baseMsg;

      if (1 == udpMsg.isInner)
        handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.target, msg);
      else
        handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.origin, msg);
      break;
    }
    case 61: {
      ChatUndeliverNotify msg = (ChatUndeliverNotify)baseMsg;
      msg.execute(udpMsg.addr, this, udpMsg.isInner);
      break;
    }
    case 67: {
      RecycleAppMessage recycleMsg = (RecycleAppMessage)baseMsg;
      handleRecycleAppMessage(recycleMsg);
      break;
    }
    // From another server, a Notify with flag 10 goes to every local session; other flags go to
    // the target. From a client, it is routed by origin.
    case 45: {
      Notify msg = (Notify)baseMsg;
      if (1 == udpMsg.isInner) {
        if (msg.flag == 10)
          sendToAllLocalUser(msg);
        else {
          handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.target, msg);
        }
      }
      else
        handleUserMsg(udpMsg.addr, udpMsg.isInner, msg.origin, msg);
      break;
    }
    case -112:
      if ((baseMsg instanceof UpdateToken)) {
        UpdateToken req = (UpdateToken)baseMsg;
        handleUpdateToken(req);
      }
      break;
    case -127: {
      ServiceNotify msg = (ServiceNotify)baseMsg;
      handleServiceNotifyMsg(msg.user, msg, udpMsg.addr);
      break;
    }
    case 122: {
      MAARegisterPush msg = (MAARegisterPush)baseMsg;
      handleMaaRegisterPush(msg, udpMsg.isInner);
      break;
    }
    // messageFrom 1 marks a sync request from MAA. It is answered for the user's local mobile
    // session (type 1) or forwarded to the server that owns the user; other values go through the
    // server-to-server sync below.
    case 75: {
      SyncUserState msg = (SyncUserState)baseMsg;
      if (1 == msg.messageFrom) {
        if (IMEnv.isDebugEnabled()) {
          IMEnv.log(10000, "sync from MAA message. user = " + msg.user);
        }
        if (IMEnv.isLocalUser(msg.user)) {
          if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000, "sync from MAA , local user .");
          }
          UserSession session = getUserSessionByClientType(msg.user, (byte) 1);
          if (null != session) {
            UserStateManager.instance().initMAAUserState(msg.user, session.getGroupList(), session.getClientType());
          }
        } else {
          if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000, "sync from MAA ,not local user . user = " + msg.user);
          }
          // A remote MAA sync is re-encoded and relayed to the owner server, carrying the original
          // sender's address.
          SocketAddress sAddr = IMEnv.getServerAddr(msg.user);
          if (null != sAddr) {
            UDPMsg tempUDPMsg = new UDPMsg(sAddr, msg.user, msg.code, (byte) 1, msg.sno, msg.encodeMessage(), msg.getPriorityLevel());
            sendToOtherIMServer(tempUDPMsg, false, udpMsg.addr);
          }
        }
      }
      else {
        handleSyncUserState(udpMsg.addr, udpMsg.isInner, msg);
      }
      break;
    }
    default:
      IMEnv.log(40000, "unknown msg, code:" + udpMsg.code + "msg:" + baseMsg);
      break;
    }
  }

  /**
   * A client MAA registration with flag 2 is first copied to every other IM server; MAAPushManager
   * then handles it locally in every case.
   */
  private void handleMaaRegisterPush(MAARegisterPush msg, byte isInner) {
    if ((0 == isInner) && (msg.flag == 2)) {
      sendToOhterIMS(msg);
    }
    MAAPushManager.getInstance().handleMaaPushInfo(msg, isInner);
  }

  /**
   * Requires the caller's PC session (type 0). Without utc, it sends that session the user beans
   * for the listed accounts, or, when no list is given, for everyone it subscribes to except its
   * friends. With utc, the same lookups are filtered by the converted local time.
   */
  private void handleQueryRegisterUserInfo(QueryRegisterUserInfo msg)
  {
    if (null != msg) {
      UserSession session = getUserSessionByClientType(msg.origin, (byte) 0);
      if (null != session)
      {
        List beanList = new ArrayList();
        if (!(StringTool.isEmpty(msg.utc)))
        {
          // If the UTC value cannot be converted, nothing is added, and updateUserinfo returns
          // early on the empty list.
          String localTime = DateTimeTools.convertUTC2Local(msg.utc);
          if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000, "handleQueryRegisterUserInfo msg.utc = " + msg.utc + " localTime = " + localTime);
          }
          if (null != localTime)
          {
            if ((null != msg.userList) && (!(msg.userList.isEmpty())))
              beanList.addAll(UserInfoCache.getIntance().getUserBeanByStaffAccontList(msg.userList, localTime));
            else
            {
              // Subscribed accounts minus friends, so friends' info is not sent through this path.
              List list = new ArrayList();
              list.addAll(UserStateManager.instance().getReserverSubscribListByAccount(msg.origin));
              list.removeAll(session.getFriends());
              beanList.addAll(UserInfoCache.getIntance().getUserBeanByStaffAccontList(list, localTime));
            }
          }

        }
        else if ((null != msg.userList) && (!(msg.userList.isEmpty()))) {
          beanList.addAll(UserInfoCache.getIntance().getUserBeanByStaffAccontList(msg.userList));
        } else {
          List list = new ArrayList();
          list.addAll(UserStateManager.instance().getReserverSubscribListByAccount(msg.origin));
          list.removeAll(session.getFriends());
          beanList.addAll(UserInfoCache.getIntance().getUserBeanByStaffAccontList(list));
        }

        updateUserinfo(msg.origin, beanList);
      }
      else
        IMEnv.log(40000, "session is invalidable.");
    }
  }

  private void handleNotifyUserState(NotifyUserState msg)
  {
    if (null != msg)
      UserStateManager.instance().groupStateNotify(msg.userstate, msg.targets);
  }

  /**
   * Coordinates state snapshots between servers through synIdentifier. A client request with an
   * unfamiliar identifier pushes this server's states. Another server's message either adopts its
   * identifier and pushes again, or is ignored when the identifiers already match.
   */
  private void handleSyncUserState(SocketAddress addr, byte isInner, SyncUserState msg)
  {
    if (isInner == 0) {
      SyncUserStateAck ack = new SyncUserStateAck();
      ack.sno = msg.sno;
      ack.synIdentifier = this.synIdentifier;
      IMEnv.log(40000, "UserManager::handleSyncUserState() synIdentifier = " + this.synIdentifier + " UDP_ISINNER_FALSE " + "ack");

      UDPMsg udpAck = new UDPMsg(addr, "", ack.code, (byte) 0, ack.sno, ack.encodeMessage(), ack.getPriorityLevel());
      IMEnv.getUdp().send(udpAck);

      // A mismatch means the caller has a different snapshot. The identifier is tagged "SyncAll",
      // so every other server adopts this one and pushes its own states.
      if (!(msg.synIdentifier.equals(this.synIdentifier))) {
        msg.synIdentifier = (this.synIdentifier + "SyncAll");

        dealWithSyncUserState(addr);
      }
      // Broadcasts the message whether or not it was tagged, so other servers compare identifiers
      // too.
      sendToOhterIMS(msg);
    }
    else
    {
      // The tagged form tells this server to adopt the sender's identifier and push all its states
      // at once.
      if (msg.synIdentifier.endsWith("SyncAll")) {
        // Keeps as many leading characters as the current identifier has, which is 14 for a
        // yyyyMMddHHmmss value. The remaining characters, including the "SyncAll" suffix, are
        // dropped.
        this.synIdentifier = msg.synIdentifier.substring(0, this.synIdentifier.length());

        dealWithSyncUserState(addr);
        IMEnv.log(40000, "UserManager::handleSyncUserState() synIdentifier = " + this.synIdentifier + " UDP_ISINNER_TRUE " + "SyncAll", null, null);

        return;
      }if (!(msg.synIdentifier.equals(this.synIdentifier))) {
        this.synIdentifier = msg.synIdentifier;
        IMEnv.log(40000, "UserManager::handleSyncUserState() synIdentifier = " + this.synIdentifier + " UDP_ISINNER_TRUE ", null, null);

        dealWithSyncUserState(addr);
        return;
      }
    }
  }

  /**
   * Sends every non-offline cached user state to each app server in batches of 10000 per message.
   * All batches share one syncTime, and each carries this server's IP.
   */
  private void dealWithSyncUserState(SocketAddress addr)
  {
    ServerItem serverItem = IMEnv.getLocalServer();
    String localIMServerIP = "";
    if (serverItem != null)
      localIMServerIP = serverItem.ip;
    else {
      IMEnv.log(40000, "UserManager::handleSyncUserState() IMServer IP error:", null, null);
    }
    // Copies the cached states first, so that changes during the send do not disturb the indexes.
    List list = new ArrayList(UserStateManager.instance().getCacheStatesExceptOffline());

    Long syncTime = Long.valueOf(System.currentTimeMillis());
    UpdateState updateState = null;
    // Runs size/10000 + 1 times. For example, 25000 states give batches of 10000, 10000 and 5000.
    // With exactly 20000, a third message with an empty map is still sent.
    for (int i = 0; i <= list.size() / 10000; ++i) {
      Map map = new HashMap();
      SyncUserStateMsg stateMsg = new SyncUserStateMsg();
      for (int j = i * 10000; (j < list.size()) && (
        (j < i * 10000 + 10000)); ++j) {
        try {
          updateState = (UpdateState)list.get(j);
        } catch (Exception e) {
          IMEnv.log(40000, "UserManager::dealWithSyncUserState() exception:" + e.toString(), null, null, e);
        }
        if (updateState != null) {
          String userAccount = updateState.user;
          byte userState = updateState.newState;
          map.put(userAccount, Byte.valueOf(userState));
        }
      }
      IMEnv.log(20000, "UserManager::dealWithSyncUserState() index = " + i + " map.size() = " + map.size(), null, null);

      stateMsg.userStateMap = map;
      stateMsg.syncTime = syncTime.longValue();
      stateMsg.imServerIp = localIMServerIP;

      List<ServerData> appServers = ServerAddrCache.getInstance().getAppServers();
      String tempPort = CommonCache.getInstance().getEProxyPort();
      // Falls back to port 8066 when the configured eProxy port is not a number.
      int port = 8066;
      try {
        port = Integer.parseInt(tempPort);
      } catch (NumberFormatException e) {
        IMEnv.log(40000, "UserManager::handleSyncUserState() port error:", null, null, e);
      }

      // A failure to build one app server's address is logged and skips only that server.
      for (ServerData server : appServers)
        try {
          SocketAddress sAddr = new InetSocketAddress(server.ip, port);
          UDPMsg udpMsg = new UDPMsg(sAddr, "", stateMsg.code, (byte) 1, stateMsg.sno, stateMsg.encodeMessage(), stateMsg.getPriorityLevel());
          sendToOtherIMServer(udpMsg, false, addr);
        } catch (Exception e) {
          IMEnv.log(40000, "UserManager::handleSyncUserState() socketAddress error:", null, null, e);
        }
    }
    IMEnv.log(20000, "UserManager::handleSyncUserState() duration time: " + (System.currentTimeMillis() - syncTime.longValue()), null, null);
  }

  /**
   * Relayed to the group server when it comes from a client. When it comes from another server, it
   * goes to the target's PC session only.
   */
  private void handleDiscussOperation(byte isInner, DiscussOperation msg)
  {
    if (1 == isInner) {
      UserSession session = getUserSessionByClientType(msg.target, (byte) 0);
      if (session != null)
        session.onMsg(isInner, msg);
    }
    else {
      relayToGroupServer(msg.groupID, msg, msg.origin);
    }
  }

  /**
   * From a client, the join goes to the group server. From another server, it goes to every
   * session of the target, or is stored for roaming and as an offline message when the target has
   * no session.
   */
  private void handleJoinGroup(byte isInner, JoinGroup join)
  {
    if (1 == isInner) {
      Collection<UserSession> sessions = getUserSession(join.target);
      if ((null != sessions) && (!sessions.isEmpty())) {
        for (UserSession session : sessions)
        {
          if (session != null) {
            // The msgId is reset for each session and, unless the UC-version flag is set, a new id
            // is assigned, so each delivered copy is recorded under its own roaming id.
            join.msgId = 0L;
            if (!CommonCache.getInstance().isVersionForHuaweiUC()) {
              join.msgId = IMEnv.getChatIDGenerator().getNextLongID();
              RoamingMsgManager.getInstance().putP2PMsg(join, false);
            }
            session.onMsg(isInner, join);
          }
        }
      }
      else
      {
        // An offline target always gets a roaming id and an offline copy, even when the UC-version
        // flag is set.
        join.msgId = IMEnv.getChatIDGenerator().getNextLongID();
        RoamingMsgManager.getInstance().putP2PMsg(join, false);
        saveOfflineMsg(join.target, isInner, join, (byte) 0);
      }
    }
    else
    {
      relayToGroupServer(join.groupID, join, join.origin);
    }
  }

  /**
   * For discuss groups (groupType 1), delivery per session follows the discuss-group switch. Other
   * group types go to every session. A client-sent ack is relayed to the group server.
   */
  private void handleJoinGroupAck(byte isInner, JoinGroupAck ack) {
    if (1 == isInner) {
      Collection<UserSession> sessions = getUserSession(ack.target);
      if ((null != sessions) && (!(sessions.isEmpty())))
        for (UserSession session : sessions)
          if (ack.groupType == 1) {
            // Switch 0: PC always, and mobile types 1 and 3 when they support mobile discuss
            // groups. Switch 1: only those mobile sessions. Switch 2: only PC. Any other value
            // delivers nothing.
            byte supportSwitch = CommonCache.getInstance().getDiscussGroupSupportSwitch();
            if (null != session)
              switch (supportSwitch) {
              case 0:
                if ((session.getClientType() == 0) || ((session.isSupportMobileDiscussGroup()) && ((session.getClientType() == 1) || (session.getClientType() == 3))))

                  session.onMsg(isInner, ack);
                break;
              case 1:
                if (!(session.isSupportMobileDiscussGroup()))
                  break;
                if ((session.getClientType() == 1) || (session.getClientType() == 3))

                  session.onMsg(isInner, ack);
                break;
              case 2:
                if (session.getClientType() == 0)
                  session.onMsg(isInner, ack);
                break;
              }
          }
          else
          {
            if (session != null)
              session.onMsg(isInner, ack);
          }
    }
    else {
      relayToGroupServer(ack.groupID, ack, ack.origin);
    }
  }

  /**
   * A LeaveGroup from another server is only logged; a client's request is relayed to the group
   * server.
   */
  private void handleLeaveGroup(byte isInner, LeaveGroup leave) {
    if (1 == isInner)
      IMEnv.log(30000, "handleLeaveGroup error.");
    else
      relayToGroupServer(leave.groupID, leave, leave.origin);
  }

  private void handleLeaveGroupAck(byte isInner, LeaveGroupAck ack)
  {
    if (1 == isInner) {
      Collection<UserSession> sessions = getUserSession(ack.target);
      if ((null != sessions) && (!(sessions.isEmpty())))
        for (UserSession session : sessions)
          if (ack.groupType == 1) {
            byte supportSwitch = CommonCache.getInstance().getDiscussGroupSupportSwitch();
            if (null != session)
              switch (supportSwitch) {
              case 0:
                if ((session.getClientType() == 0) || ((session.isSupportMobileDiscussGroup()) && ((session.getClientType() == 1) || (session.getClientType() == 3))))

                  session.onMsg(isInner, ack);
                break;
              case 1:
                if (!(session.isSupportMobileDiscussGroup()))
                  break;
                if ((session.getClientType() == 1) || (session.getClientType() == 3))

                  session.onMsg(isInner, ack);
                break;
              case 2:
                if (session.getClientType() == 0)
                  session.onMsg(isInner, ack);
                break;
              }
          }
          else
          {
            if (session != null)
              session.onMsg(isInner, ack);
          }
    }
  }

  /**
   * Delivers group notifications from another server. Discuss groups follow the same discuss-group
   * switch table as handleJoinGroupAck. For other groups, each session is sent the notify; only
   * mobile type 1 sessions that support read notices get a roaming id. Offline users are covered
   * only for groupType 0.
   */
  private void handleNotifyGroup(byte isInner, NotifyGroup notify)
  {
    if (1 == isInner) {
      Collection<UserSession> sessions = getUserSession(notify.target);
      if ((null != sessions) && (!(sessions.isEmpty()))) {
        for (UserSession session : sessions) {
          if (notify.groupType == 1) {
            byte supportSwitch = CommonCache.getInstance().getDiscussGroupSupportSwitch();
            if (null != session)
              switch (supportSwitch) {
              case 0:
                if ((session.getClientType() == 0) || ((session.isSupportMobileDiscussGroup()) && ((session.getClientType() == 1) || (session.getClientType() == 3))))

                  session.onMsg(isInner, notify);
                break;
              case 1:
                if (!(session.isSupportMobileDiscussGroup()))
                  break;
                if ((session.getClientType() == 1) || (session.getClientType() == 3))

                  session.onMsg(isInner, notify);
                break;
              case 2:
                if (session.getClientType() == 0)
                  session.onMsg(isInner, notify);
                break;
              }
          }
          else {
            if (session == null) continue;
            // One notify object is reused for all sessions, so its msgId is cleared before each
            // session, and a PC session never receives an id left over from a mobile one.
            notify.msgId = 0L;
            if ((!(CommonCache.getInstance().isVersionForHuaweiUC())) && (session.getClientType() == 1) && (session.isSupportNotifyMsgRead()))
            {
              notify.msgId = IMEnv.getChatIDGenerator().getNextLongID();
              // Flags 8 and 9 get a msgId but are not stored for roaming.
              if ((8 != notify.flag) && (9 != notify.flag))
                RoamingMsgManager.getInstance().putP2PMsg(notify, false);
            }
            session.onMsg(isInner, notify);
          }
        }
      } else if (0 == notify.groupType) {
        // With no session online, only groupType 0 notifications are stored, with roaming unless
        // the flag is 8 or 9. Discuss-group notifications for offline users are dropped.
        notify.msgId = IMEnv.getChatIDGenerator().getNextLongID();
        if ((8 != notify.flag) && (9 != notify.flag))
          RoamingMsgManager.getInstance().putP2PMsg(notify, false);
        saveOfflineMsg(notify.target, isInner, notify, (byte) 0);
      }
    }
  }

  /**
   * Entry point for messages arriving already decoded from other components. Each one is handled
   * as if it came from another server (isInner 1), and codes not listed are ignored.
   */
  public void onMsg(BaseMessage msg)
  {
    switch (msg.code) {
    case 25:
      if ((msg instanceof JoinGroup))
        handleJoinGroup((byte) 1, (JoinGroup)msg);
      break;
    case 26:
      if ((msg instanceof JoinGroupAck))
        handleJoinGroupAck((byte) 1, (JoinGroupAck)msg);
      break;
    case 27:
      if ((msg instanceof LeaveGroup))
        handleLeaveGroup((byte) 1, (LeaveGroup)msg);
      break;
    case 28:
      if ((msg instanceof LeaveGroupAck))
        handleLeaveGroupAck((byte) 1, (LeaveGroupAck)msg);
      break;
    case 29:
      if ((msg instanceof NotifyGroup))
        handleNotifyGroup((byte) 1, (NotifyGroup)msg);
      break;
    case -127:
      if ((msg instanceof ServiceNotify)) {
        ServiceNotify data = (ServiceNotify)msg;
        handleServiceNotifyMsg(data.user, data, null);
      }
      break;
    case 5:
      if ((msg instanceof Chat))
        handleChat(null, (byte) 1, (Chat)msg); break;
    case 22:
      if ((msg instanceof SMM)) {
        handleSMM((byte) 1, (SMM)msg, null);
      }break;
    case 126:
      if ((msg instanceof ServiceData)) {
        ServiceData data = (ServiceData)msg;
        handleChannelMsg(data.user, data, null, (byte) 1);
      }break;
    case 127:
      if ((msg instanceof ServiceDataAck)) {
        ServiceDataAck data = (ServiceDataAck)msg;
        handleChannelMsg(data.user, data, null, (byte) 1);
      }break;
    case 34:
      if ((msg instanceof Kickout))
      {
        Kickout kickout = (Kickout)msg;
        handleKickOut(kickout);
      }break;
    case 38:
      if ((msg instanceof UCData)) {
        UCData data = (UCData)msg;
        handleUCData((byte) 1, data);
      }break;
    case 39:
      if ((msg instanceof AppData)) {
        AppData data = (AppData)msg;
        handleAppData((byte) 1, data);
      }break;
    case 45:
      if (((msg instanceof Notify)) && (((Notify)msg).flag == 10))
        sendToAllLocalUser((Notify)msg);
      break;
    case 67:
      if ((msg instanceof RecycleAppMessage)) {
        RecycleAppMessage recycleMsg = (RecycleAppMessage)msg;
        handleRecycleAppMessage(recycleMsg);
      }
    }
  }

  /**
   * Sends the same Notify to every session of every account held here.
   */
  private void sendToAllLocalUser(Notify notify)
  {
    Collection<MultiUserSession> multiUserSessions = this.multiSessionMap.values();

    for (MultiUserSession multiUserSession : multiUserSessions) {
      Collection<UserSession> sessions = multiUserSession.getSessionList();

      for (UserSession session : sessions) {
        // The target is rewritten before each send, so each copy names the account that receives
        // it.
        notify.target = session.getUser();
        session.sendMessage(notify);
      }
    }
  }

  /**
   * A remote or empty account is handled by forwardMsg. Locally, every session of the user gets
   * the Kickout, and its client type is reported as 0 with description "PC".
   */
  private void handleKickOut(Kickout kickout) {
    if (forwardMsg(null, kickout.user, kickout, (byte) 1)) {
      return;
    }
    Collection<UserSession> sessions = getUserSession(kickout.user);
    if ((null != sessions) && (!(sessions.isEmpty())))
      for (UserSession session : sessions) {
        if (null != session) {
          session.sendMessage(kickout);
          // The report uses each kicked session's own bind number.
          data.servicedata.ServiceData.getInstance().reportClientTypeAndDes(session.getBindNo(), (byte) 0, "PC");
        }
      }
  }

  /**
   * Returns true when the caller must stop. An empty or null account is swallowed. A remote
   * account is relayed to its owner server, or logged when no server is known. false means the
   * user is local and must be served here.
   */
  public boolean forwardMsg(SocketAddress addr, String user, BaseMessage msg, byte isInner)
  {
    // Returning true drops a message with no user instead of letting callers look up a null
    // account.
    if ((null == user) || (user.length() == 0))
      return true;
    if (!(IMEnv.isLocalUser(user))) {
      SocketAddress sAddr = IMEnv.getServerAddr(user);
      if (sAddr != null) {
        UDPMsg udpMsg = new UDPMsg(sAddr, user, msg.code, isInner, msg.sno, msg.encodeMessage(), msg.getPriorityLevel());
        if (msg.code == 5) {
          IMEnv.trackChatFlow(msg, true);
        }
        sendToOtherIMServer(udpMsg, false, addr);
      } else {
        IMEnv.log(30000, "IM Server not existed! user = " + user, user, UserManager.class.getClass().getSimpleName());
      }
      return true;
    }
    return false;
  }

  /**
   * Delivers the recycled payload raw to the user's mobile session (type 1). With no such session,
   * the payload is queued in RecycleManager under a new id and a null address.
   */
  private void handleRecycleAppMessage(RecycleAppMessage recycleMsg) {
    if (forwardMsg(null, recycleMsg.user, recycleMsg, (byte) 1)) {
      return;
    }
    UserSession session = getUserSessionByClientType(recycleMsg.user, (byte) 1);
    if (null != session)
      session.sendMessage(recycleMsg.data, true, recycleMsg.dataCode, recycleMsg.getPriorityLevel());
    else
      this.recycleManager.putMsg(new UDPMsg(null, recycleMsg.user, recycleMsg.dataCode, (byte) 0, IDGenerator.nextLongID(), recycleMsg.data, recycleMsg.getPriorityLevel()));
  }

  /**
   * Client UC data goes to the EquipManager; UC data from another server is delivered to the user
   * like any inner message. handleAppData follows the same rule.
   */
  private void handleUCData(byte isInner, UCData msg)
  {
    if (isInner == 0)
      getEquipManager().onMsg(msg);
    else
      handleUserMsg(null, (byte) 1, msg.user, msg);
  }

  private void handleAppData(byte isInner, AppData msg)
  {
    if (isInner == 0)
      getEquipManager().onMsg(msg);
    else
      handleUserMsg(null, (byte) 1, msg.user, msg);
  }

  /**
   * Wraps a pushed data item as UserData and sends it to the session at the given account and
   * address. With no session the item is dropped.
   */
  public void push(IfDataPusher.QueueData queueData)
  {
    UserData userData = new UserData();
    // A zero or negative sno leaves the sequence number that UserData was created with.
    if (queueData.sno > 0L) {
      userData.sno = queueData.sno;
    }
    userData.dataCode = queueData.dataCode;
    userData.user = queueData.userAccount;
    userData.data = queueData.data;
    userData.isCompress = queueData.isCompress;
    userData.uncompressSize = queueData.uncompressSize;
    UserSession session = getUserSession(queueData.userAccount, queueData.addr);
    if (session != null) {
      // Data code 4 first records the reported IP and register address on the session and
      // refreshes its Redis entry.
      if (queueData.dataCode == 4) {
        session.setReportIp(queueData.ip);
        session.setRegisterAddress(queueData.registerAddress);
        SessionCacheService service = RedisUtil.getSessionCacheService();
        if (null != service) {
          service.setSesionCache(session);
        }
      }
      else if (queueData.dataCode == 82) {
        // Data code 82 also sends a ManageGroup with flag 3 for the item's group to its group
        // server.
        ManageGroup manageGroup = new ManageGroup();
        manageGroup.groupID = queueData.groupId;
        manageGroup.flag = 3;
        relayToGroupServer(queueData.groupId, manageGroup, manageGroup.groupID);
      }
      session.sendMessage(userData, true);
    }
  }

  /**
   * Only system chats (flags 11, 10, 5) and flag 14 are handled; other flags are ignored on this
   * internal path.
   */
  private void handleChat(SocketAddress addr, byte isInner, Chat chat)
  {
    if ((11 == chat.flag) || (10 == chat.flag) || (5 == chat.flag)) {
      handleSysMsg(chat);
    }
    else if (14 == chat.flag)
      handleUserMsg(null, (byte) 1, chat.target, chat);
  }

  /**
   * A client SMM goes to the EquipManager and is acknowledged with a flag-2 copy to the sender's
   * session; an SMM from another server is delivered to its target. Either way, the content is
   * then decoded to decide whether to store it for roaming.
   */
  private void handleSMM(byte isInner, SMM smm, SocketAddress addr) {
    if (isInner == 0) {
      getEquipManager().onMsg(smm);
      // The ack is a copy built from the SMM itself, with only sno and flag set here.
      SMM ack = new SMM(smm);
      ack.sno = smm.sno;
      ack.flag = 2;
      UserSession session = getUserSession(smm.origin, addr);
      if (null != session)
        session.sendMessage(ack, true);
    }
    else {
      handleUserMsg(null, (byte) 1, smm.target, smm);
    }

    // Messages are stored unless the decoded SMS or MMS has msgType 1. Other SMM flags have no
    // payload decode and are always stored.
    boolean needToInsertDB = true;
    byte[] tempbytes = smm.content;
    // Compressed content is inflated to its declared uncompressed size before decoding.
    if (smm.isCompress == 1) {
      tempbytes = Compress.inflater(smm.content, smm.uncompressSize);
    }
    try
    {
      if (smm.flag == 0) {
        SMSMessage smsMsg = new SMSMessage();
        smsMsg.decodeMessage(tempbytes);
        if (smsMsg.msgType == 1)
          needToInsertDB = false;
      }
      else if (smm.flag == 1) {
        MMSMessage mmsMsg = new MMSMessage();
        mmsMsg.decodeMessage(tempbytes);
        if (mmsMsg.msgType == 1)
          needToInsertDB = false;
      }
    }
    catch (CodecException e) {
      IMEnv.log(40000, "CodecException when handleSMM.");
      return;
    }
    // Stored twice, once with the true flag and once with false.
    if (needToInsertDB) {
      RoamingMsgManager.getInstance().putP2PMsg(smm, true);
      RoamingMsgManager.getInstance().putP2PMsg(smm, false);
    }
  }

  /**
   * Answers a state query directly to the requester's address. A null user gives result 1;
   * otherwise result 0, with state 0 unless the state manager holds a cached state.
   */
  private void handlePeekUserState(SocketAddress addr, PeekUserState peekUserState) {
    PeekUserStateAck ack = new PeekUserStateAck();
    ack.sno = peekUserState.sno;
    ack.result = 1;
    if (null != peekUserState.user) {
      ack.user = peekUserState.user;
      ack.state = 0;
      ack.result = 0;
      UserState queryUserState = UserStateManager.instance().queryUserState(peekUserState.user);
      if (queryUserState != null) {
        ack.state = queryUserState.newState;
        ack.stateDesc = queryUserState.newStateDesc;
        ack.clientType = queryUserState.clientType;
        ack.clientDesc = queryUserState.clientDesc;
      }
    }

    UDPMsg udpAck = new UDPMsg(addr, ack.user, ack.code, (byte) 0, ack.sno, ack.encodeMessage(), ack.getPriorityLevel());
    IMEnv.getUdp().send(udpAck);
  }

  private void handleUpdateState(UpdateState msg) {
    UserStateManager.instance().updateState(msg);
  }

  /**
   * Replies to the requesting server with its full cached state list, the last change time and
   * this server's current time.
   */
  private void handleFullSyncUserState(SocketAddress addr, FullSyncUserState req)
  {
    FullSyncUserStateAck ack = new FullSyncUserStateAck();
    ack.lastChangeStateTime = UserStateManager.instance().getLastChangeStateTime();
    ack.stateList = UserStateManager.instance().getCacheStates();
    ack.currentTime = System.currentTimeMillis();
    UDPMsg udpMsg = new UDPMsg(addr, "", ack.code, (byte) 1, ack.sno, ack.encodeMessage(), ack.getPriorityLevel());
    sendToOtherIMServer(udpMsg, false, null);
  }

  /**
   * Merges another server's full state list under its server id and records its clock so time
   * differences can be taken into account.
   */
  private void handleFullSyncUserStateAck(FullSyncUserStateAck msg) {
    if (msg != null) {
      UserStateManager.instance().updateState(msg.serverId, msg.lastChangeStateTime, msg.stateList);

      UserStateManager.instance().updateServerTime(msg.serverId, msg.currentTime);
    }
  }

  /**
   * Only client-sent UserState is handled. With no target, the sender changes its own presence;
   * with a target, the sender gets back the target's state as seen by it.
   */
  private void handleUserState(SocketAddress addr, byte isInner, UserState userState) {
    if (isInner == 0) {
      if (IMEnv.isDebugEnabled()) {
        IMEnv.log(10000, userState.toString());
      }
      UserSession session = getUserSession(userState.origin, addr);
      if (session == null) {
        notifyRelogin(userState.origin, addr, userState.sno);
        return;
      }if ((addr == null) || (!(addr.equals(session.getAddr())))) {
        return;
      }
      // A blank target means a self state change, counted in counter 434.
      if ((userState.target == null) || (userState.target.trim().isEmpty()))
      {
        UserStateManager.instance().changeState(userState.origin, userState.newState, userState.newStateDesc, session.getClientType(), session.getClientDesc(), session.getGroupList(), false);

        HPCounter.increase(434);
      } else {
        UserState queryUserState = UserStateManager.instance().queryUserState(userState.origin, userState.target);
        if (queryUserState != null)
          session.sendMessage(queryUserState, false);
      }
    }
  }

  /**
   * Collects each distinct member account across all returned groups, except the querying user,
   * and hands the set to the state manager for notification.
   */
  private void handleUserGroupState(UserGroupStateAck msg)
  {
    if ((null != msg) && (msg.user != null) && (null != msg.memberList) && (!(msg.memberList.isEmpty()))) {
      Set filter = new HashSet();

      for (GroupMembers gm : msg.memberList) {
        if ((null != gm) && (gm.members != null) && (!(gm.members.isEmpty()))) {
          for (String user : gm.members) {
            if ((null != user) && (!(user.isEmpty())) && (!(user.equals(msg.user)))) {
              filter.add(user);
            }
          }
        }
      }
      UserStateManager.instance().groupMembersNotify(msg.user, filter, msg.isOnlyQueryState, msg.clientType);
    }
    else
    {
      return;
    }
  }

  /**
   * Sends the querying user's own info to each distinct group member who does not already
   * subscribe to that user. Each member receives it on its PC session through updateUserinfo.
   */
  private void handleUserGroupMemberQueryAck(UserGroupMemberQueryAck msg) {
    if ((null != msg) && (msg.user != null) && (null != msg.memberList) && (!(msg.memberList.isEmpty()))) {
      Set<String> filter = new HashSet<>();

      for (GroupMembers gm : msg.memberList) {
        if ((null != gm) && (gm.members != null) && (!(gm.members.isEmpty()))) {
          for (String user : gm.members) {
            if ((null != user) && (!(user.isEmpty())) && (!(user.equals(msg.user)))) {
              filter.add(user);
            }
          }
        }
      }
      // Subscribers already get the user's info through other paths, so they are removed here.
      filter.removeAll(UserStateManager.instance().getSubscribListByAccount(msg.user));
      if (!(filter.isEmpty())) {
        // A new single-bean list is built for each member. If the user has no bean, the list is
        // empty and updateUserinfo sends nothing.
        for (String temp : filter) {
          List list = new ArrayList();
          UserBean bean = UserInfoCache.getIntance().getUserBeanByStaffAccont(msg.user);
          if (null != bean) {
            list.add(bean);
          }
          updateUserinfo(temp, list);
        }
      }
    }
    else
    {
      return;
    }
  }

  /**
   * Subscribes (type 1) or unsubscribes (type 2) the sender to presence of the listed accounts.
   * The ack always goes back to the sender's session, with result 0 only when the list was
   * non-empty.
   */
  private void handleRegisterState(SocketAddress addr, RegisterState msg)
  {
    if (IMEnv.isDebugEnabled()) {
      IMEnv.log(10000, "UserManager.handleRegisterState()origin : " + msg.origin + " targetList : " + msg.targetList);
    }

    if (null == msg.origin) {
      return;
    }
    UserSession sessionOrigin = getUserSession(msg.origin, addr);
    if (null == sessionOrigin) {
      notifyRelogin(msg.origin, addr, msg.sno);
      return;
    }
    RegisterStateAck ack = new RegisterStateAck();
    ack.origin = msg.origin;

    ack.sno = msg.sno;
    if ((null != msg.targetList) && (!(msg.targetList.isEmpty()))) {
      if (msg.type == 1) {
        UserStateManager.instance().subscribe(msg.origin, msg.targetList, null);
      } else if (msg.type == 2) {
        // Friends are removed from the list before unsubscribing, so a client cannot stop
        // following a friend's presence this way.
        msg.targetList.removeAll(sessionOrigin.getFriends());
        UserStateManager.instance().unsubscribe(msg.origin, msg.targetList);
      }

      ack.result = 0;
    }

    sessionOrigin.sendMessage(ack, true);
  }

  /**
   * Announces one user's new state to every app server at the eProxy port (default 8066), stamped
   * with the send time and this server's IP.
   */
  public void pushNewUserState(String user, byte state, SocketAddress addr) {
    String localIMServerIP = IMEnv.getLocalServer().ip;
    PushUserState pushUserState = new PushUserState();
    pushUserState.userAccount = user;
    pushUserState.userState = state;
    pushUserState.pushTime = System.currentTimeMillis();
    pushUserState.imServerIp = localIMServerIP;

    List<ServerData> appServers = ServerAddrCache.getInstance().getAppServers();

    String tempPort = CommonCache.getInstance().getEProxyPort();
    int port = 8066;
    try {
      port = Integer.parseInt(tempPort);
    } catch (NumberFormatException e) {
      IMEnv.log(40000, "UserManager::handleSyncUserState() port error:", null, null, e);
    }

    for (ServerData server : appServers)
      try {
        SocketAddress sAddr = new InetSocketAddress(server.ip, port);
        UDPMsg udpMsg = new UDPMsg(sAddr, "", pushUserState.code, (byte) 1, pushUserState.sno, pushUserState.encodeMessage(), pushUserState.getPriorityLevel());
        sendToOtherIMServer(udpMsg, false, addr);
      } catch (RuntimeException e) {
        IMEnv.log(40000, "UserManager::pushNewUserState() socketAddress error:", null, null);
      }
  }

  /**
   * Callback from the state manager. It tells the app servers, then all other IM servers.
   */
  public void stateChanged(UpdateState userState)
  {
    pushNewUserState(userState.user, userState.newState, null);
    sendToOhterIMS(userState);
  }

  /**
   * Sends a UserGroupState query for the user's groups. When there is one group or one group
   * server, a single message carries all groups. Otherwise groups are bucketed by group server
   * address, so each server gets one message with only its groups. Groups with no known address
   * are dropped.
   */
  public void groupMembersQuery(String user, Collection<String> groupList, boolean isOnlyQueryState, Byte clientType)
  {
    if ((groupList == null) || (groupList.isEmpty()))
      return;
    if ((groupList.size() == 1) || (IMEnv.getGroupServerList().size() == 1))
    {
      UserGroupState msg = new UserGroupState();
      msg.groupList = groupList;
      msg.user = user;
      msg.isOnlyQueryState = isOnlyQueryState;
      msg.clientType = clientType;
      relayToGroupServer(msg.groupList.iterator().next(), msg, msg.user);
    } else {
      // A HashMultimap keyed by address collapses duplicates, so the same group listed twice is
      // sent once.
      Multimap filter = HashMultimap.create();
      for (String gid : groupList) {
        SocketAddress addr = IMEnv.getGroupServerAddr(gid);
        if ((gid != null) && (addr != null))
          filter.put(addr, gid);
      }
      for (Object groupAddr : filter.keySet()) {
        UserGroupState msg = new UserGroupState();
        msg.groupList = filter.get(groupAddr);
        msg.isOnlyQueryState = isOnlyQueryState;
        msg.user = user;
        msg.clientType = clientType;
        // relayToGroupServer resolves the address from the first group id. Because every group in
        // a bucket maps to the same server, the message reaches the right one.
        relayToGroupServer(msg.groupList.iterator().next(), msg, msg.user);
      }
    }
  }

  /**
   * Asks every other IM server for a full state sync; their FullSyncUserStateAck replies refill
   * the cache.
   */
  public void statesCacheUpdate()
  {
    FullSyncUserState fullSyncUserState = new FullSyncUserState();
    sendToOhterIMS(fullSyncUserState);
  }

  /**
   * Sends a state change for a set of group members to all other servers, which apply it through
   * handleNotifyUserState.
   */
  public void groupStateChanged(UpdateState userState, Collection<String> groupMembers)
  {
    if ((userState == null) || (groupMembers == null)) {
      return;
    }
    NotifyUserState notifyState = new NotifyUserState();
    notifyState.userstate = userState;
    notifyState.targets = groupMembers;
    sendToOhterIMS(notifyState);
  }

  /**
   * Answers an eSDK state list query on the caller's session, found without the local-user check.
   * With no targets, the ack carries no state list.
   */
  private void handleUserStateListForEsdk(SocketAddress addr, UserStateList msg) {
    UserSession session = getUserSessionForEsdk(msg.user, addr);
    if (null == session) {
      notifyRelogin(msg.user, addr, msg.sno);
      return;
    }
    UserStateListAck userStateList = new UserStateListAck();
    userStateList.sno = msg.sno;
    userStateList.user = msg.user;
    if ((null != msg.targets) && (!(msg.targets.isEmpty()))) {
      userStateList.stateList = UserStateManager.instance().queryStateList(msg.user, msg.targets);
    }
    session.sendMessage(userStateList, false);
  }

  public List<SocketAddress> getUserAddr(String user)
  {
    return getUserAddr(user, false);
  }

  /**
   * Returns the addresses of all the user's local sessions. With isForIMGroup, mobile type 1
   * sessions are left out. The session container is created if absent.
   */
  public List<SocketAddress> getUserAddr(String user, boolean isForIMGroup)
  {
    List list = new ArrayList();

    Collection<UserSession> sessions = loadMultiUserSession(user).getSessionList();

    for (UserSession session : sessions) {
      if ((session != null) && (
        ((!(isForIMGroup)) || (1 != session.getClientType())))) {
        list.add(session.getAddr());
      }
    }

    return list;
  }

  public boolean isSupportStateList(String user, SocketAddress userAddr)
  {
    UserSession session = getUserSession(user, userAddr);
    if (session != null) {
      return session.getFunction().isSupportStateList;
    }
    return false;
  }

  /**
   * Reads the user's session records from the Redis cache. A missing service, a failed read or an
   * empty result is logged and yields an empty list, never null.
   */
  public Collection<SessionInfo> getUserSessionByFromRedis(String user)
  {
    List result = null;
    SessionCacheService service = RedisUtil.getSessionCacheService();
    if (null != service) {
      RedisResult redisResult = service.getSesionCache(user);
      if (redisResult.getRetCode() == 0) {
        result = redisResult.getRetListVal();
      }
    }
    if ((null != result) && (!(result.isEmpty()))) {
      return result;
    }
    IMEnv.log(40000, "get sessionInfo by user from redis error.");
    return new ArrayList();
  }

  /**
   * A client's group file message goes to the group server. One from another server is delivered
   * only to the local session whose session id equals the message's.
   */
  private void handleGroupFile(SocketAddress addr, byte isInner, GroupFile msg)
  {
    if (isInner == 0)
      relayToGroupServer(msg.groupId, msg, msg.userAccount);
    else {
      Collection<UserSession> sessions = getUserSession(msg.userAccount);

      if (null != sessions)
        for (SessionInfo session : sessions)
          if ((null != session) && 
            (session.getSessionId() == msg.getSessionId()))
            sendBaseMessage(session, msg, msg.userAccount);
    }
  }

  /**
   * Fans a group notice out to each ';'-separated target, sending only to local users whose
   * sessions support group shared files. Notices from clients (isInner 0) are ignored.
   */
  private void handleGroupNotice(SocketAddress add, byte isInner, GroupNotice msg) {
    IMEnv.log(10000, "UserManager::handleGroupNotice, notice msg is: " + msg);

    if (isInner == 1) {
      String targetList = msg.target;
      // For example, a target of "a;b" yields two deliveries, first to a and then to b.
      String[] targetArray = targetList.split(";");
      // One copy is reused for all targets, with only target rewritten each time, so it must be
      // sent before the next target is set.
      GroupNotice msgToClient = new GroupNotice();
      msgToClient.origin = msg.origin;
      msgToClient.groupId = msg.groupId;
      msgToClient.type = msg.type;
      msgToClient.fileId = msg.fileId;
      msgToClient.opttype = msg.opttype;
      msgToClient.timeStamp = msg.timeStamp;
      msgToClient.totalSize = msg.totalSize;
      msgToClient.remainSize = msg.remainSize;

      for (int i = 0; i < targetArray.length; ++i) {
        msgToClient.target = targetArray[i];
        if (IMEnv.isLocalUser(msgToClient.target))
        {
          Collection<UserSession> sessions = getUserSession(msgToClient.target);
          if (null != sessions)
            for (SessionInfo session : sessions)
              if ((null != session) && (session.getFunction().isSupportGroupShareFile))
                sendBaseMessage(session, msgToClient, msgToClient.target);
        }
      }
    }
  }

  /**
   * Core routing. For a local user, a client message goes to the session at its address, and a
   * server message goes to all of the user's sessions. A remote user's message is relayed to its
   * owner server.
   */
  private void handleUserMsg(SocketAddress addr, byte isInner, String user, BaseMessage msg)
  {
    if (IMEnv.isLocalUser(user)) {
      // Unknown client address: the client is told to log in again instead of having the message
      // processed.
      if (isInner == 0) {
        UserSession session = getUserSession(user, addr);
        if (session != null)
          session.onMsg(isInner, msg);
        else
          notifyRelogin(user, addr, msg.sno);
      }
      else {
        // With no session online, only Chat (except flag 3), SMM (22) and Friend (32) are stored
        // for later delivery; other messages are dropped.
        Collection<UserSession> targetSessionList = getUserSession(user);
        if ((null != targetSessionList) && (!(targetSessionList.isEmpty()))) {
          for (UserSession targetSession : targetSessionList)
            if (null != targetSession) {
              targetSession.onMsg(isInner, msg);
            }
        }
        else if (((msg.code == 5) && ((msg instanceof Chat) && (3 != ((Chat)msg).flag))) || (msg.code == 22) || (msg.code == 32))
        {
          // Friend requests also get a new roaming id and are stored in roaming after the offline
          // copy is saved.
          saveOfflineMsg(user, isInner, msg, (byte) 0);
          if (msg.code == 32) {
            message.Friend friend = (message.Friend)msg;
            friend.msgId = IMEnv.getChatIDGenerator().getNextLongID();
            RoamingMsgManager.getInstance().putP2PMsg(msg, false);
          }
        }
      }
    }
    else
    {
      // Re-encoded as a server-to-server packet with the original client address attached.
      SocketAddress sAddr = IMEnv.getServerAddr(user);
      if (sAddr != null) {
        UDPMsg udpMsg = new UDPMsg(sAddr, user, msg.code, (byte) 1, msg.sno, msg.encodeMessage(), msg.getPriorityLevel());
        sendToOtherIMServer(udpMsg, false, addr);
      }
      else {
        IMEnv.log(30000, "IM Server not existed! user = " + user, user, msg.getClass().getSimpleName());
      }
    }
  }

  /**
   * Tells a client that no session exists for its account (Notify flag 2) so that it logs in
   * again. With a null address nothing is sent.
   */
  public void notifyRelogin(String user, SocketAddress addr, long sno) {
    Notify ack = new Notify();
    ack.sno = sno;
    ack.target = user;
    ack.flag = 2;
    ack.desc = ("Session no found for account " + user);
    if (addr != null) {
      UDPMsg udpMsg = new UDPMsg(addr, user, ack.code, (byte) 0, ack.sno, ack.encodeMessage(), ack.getPriorityLevel());
      IMEnv.getUdp().send(udpMsg);
    }
  }

  /**
   * A null account is ignored; otherwise the OfflineMsgManager stores the message under the given
   * offline type.
   */
  public void saveOfflineMsg(String user, byte isInner, BaseMessage msg, byte offMsgType) {
    if (null == user) {
      return;
    }
    this.offManager.add(user, isInner, msg, offMsgType);
  }

  /**
   * Decrypts the password, then picks an authenticator. sysAuthWay "1" uses LDAP. Otherwise local
   * auth uses the local data layer, as do accounts exempted from third-party auth. Everyone else
   * uses ThirdAuth, and the result is 1 when ThirdAuth is not available.
   */
  private byte auth(Login login, String clientAddr) {
    byte resultCode = decryptPassword(login);
    if (0 != resultCode) {
      return resultCode;
    }
    if ("1".equals(CommonCache.getInstance().getConfigValue("sysAuthWay")))
    {
      return LDAPAuth.getInstance().auth(login.user, login.psw);
    }
    if (IMEnv.isLocalAuth())
    {
      return IMEnv.getData().auth(login.user, login.psw);
    }if (CommonCache.getInstance().containsInNoThirdAuthAccountMap(login.user))
    {
      return IMEnv.getData().auth(login.user, login.psw);
    }if (!(ThirdAuth.isValid()))
    {
      IMEnv.log(40000, "ThirdAuth is inValid. user : " + login.user);
      return 1;
    }

    return ThirdAuth.getInstance().auth(login.user, login.psw, login.authType);
  }

  /**
   * Replaces login.psw with the plain password. Type 1 uses a key derived from account, ssign and
   * secret; types 2 to 4 use a private-key decrypt with a SHA-1 check. Any other type, or missing
   * input, returns 11.
   */
  private byte decryptPassword(Login login)
  {
    // A null decryption result is treated as a failure with result 1.
    if (1 == login.passwdType) {
      login.psw = Sec.decryption(login.psw, Sec.getEncryptKey(login.user, login.ssign, login.secret));
      if (null == login.psw) {
        IMEnv.log(40000, "login.psw is null. user : " + login.user);
        return 1;
      }
    }
    else if ((2 == login.passwdType) || (3 == login.passwdType) || (4 == login.passwdType))
    {
      if ((null == login.psw) || (null == login.secret)) {
        return 11;
      }
      // For types 2 to 4 the secret field holds the session key length in bytes as decimal text;
      // non-numeric or non-positive values return 11.
      int keyLength = 0;
      try {
        keyLength = Integer.parseInt(login.secret);
      } catch (NumberFormatException e) {
        IMEnv.log(40000, "update current IMServer error.", e);
        return 11;
      }
      if (keyLength <= 0) {
        return 11;
      }
      byte[] decodePass = Base64.decode(login.psw);
      byte[] decryptPass = this.pkiUtils.decryptByPrivateKey(decodePass);
      // The decrypted block must hold at least a 20-byte hash plus the key. For example, with
      // keyLength 16 anything under 36 bytes returns 10.
      if ((null == decryptPass) || (decryptPass.length < keyLength + 20)) {
        return 10;
      }
      // The layout is [20-byte SHA-1][key][password]. For example, 44 bytes with keyLength 16 give
      // passLength 8, and the hash covers the 24 bytes of key plus password.
      int passLength = decryptPass.length - 20 - keyLength;
      int keyAndPassLength = keyLength + passLength;
      byte[] sha1Hash = new byte[20];
      byte[] key = new byte[keyLength];
      byte[] pass = new byte[passLength];
      byte[] keyAndPass = new byte[keyAndPassLength];
      System.arraycopy(decryptPass, 0, sha1Hash, 0, 20);
      System.arraycopy(decryptPass, 20, key, 0, keyLength);
      System.arraycopy(decryptPass, 20 + keyLength, pass, 0, passLength);
      System.arraycopy(decryptPass, 20, keyAndPass, 0, keyAndPassLength);
      // A hash mismatch returns 12 and leaves psw and secretKey unchanged.
      if (!(SHA1.compareSHA1Hash(keyAndPass, sha1Hash)))
      {
        return 12;
      }
      // The password bytes are read with the platform default charset, and the key becomes the
      // session's secret key.
      login.psw = new String(pass, Charset.defaultCharset());
      login.secretKey = key;
    } else {
      return 11;
    }

    return 0;
  }

  /**
   * Maps the stored activity value to a login result: 0→0, 1→7, 2→8, 3→9, anything else →7, and no
   * record →3.
   */
  private byte isActive(String user) {
    byte result = 7;
    Long isActive = data.servicedata.ServiceData.getInstance().isActive(user);
    if (isActive != null) {
      byte tmpIsActive = isActive.byteValue();

      switch (tmpIsActive) {
      case 0:
        result = 0;
        break;
      case 1:
        result = 7;
        break;
      case 2:
        result = 8;
        break;
      case 3:
        result = 9;
        break;
      default:
        result = 7;
      }
    } else {
      result = 3;
    }
    return result;
  }

  /**
   * Builds the LoginAck through a chain of checks that each return early with a result code. On
   * success buildUser creates the session. Result 21 is used to redirect the client to another
   * server with a one-time token.
   */
  private LoginAck doLogin(SocketAddress addr, Login login)
  {
    LoginAck ack = new LoginAck();
    ack.sno = login.sno;
    ack.user = login.user;
    ack.clientIP = ((InetSocketAddress)addr).getAddress().getHostAddress();
    ack.clientPort = ((InetSocketAddress)addr).getPort();
    ack.serverTime = IMEnv.getData().getServerTime();
    ack.regionID = ServerAddrCache.getInstance().getRegionID(ack.clientIP).intValue();
    // The nonce key here is the account followed by the client address's text form.
    String user = login.user + addr;
    boolean isNonceValid = isNonceValid(user, login.nonce);
    if (!isNonceValid) {
      ack.result = 23;
      return ack;
    }

    // A device of the same client type already online will be replaced, so it does not take a new
    // licence.
    boolean needCheckLicence = true;
    MultiUserSession multiUserSession = loadMultiUserSession(login.user);
    Collection sessionList = multiUserSession.getSessionList();
    if (!(sessionList.isEmpty())) {
      UserSession session = multiUserSession.getSessionByClientType(login.clientType);
      if (null != session) {
        needCheckLicence = false;
      }
    }

    if ((!(CommonCache.getInstance().isVersionForHuaweiUC())) && (needCheckLicence) && (!(permitLoginByLicence(login.clientType))))
    {
      IMEnv.log(40000, "UserManager::doLogin() permit licence error. ClientType = " + login.clientType);

      ack.result = 1;
      return ack;
    }
    // A non-numeric pwdRetryTimes setting falls back to 5.
    try {
      ack.retryTimes = Integer.valueOf(CommonCache.getInstance().getConfigValue("pwdRetryTimes"));
    } catch (NumberFormatException e) {
      ack.retryTimes = Integer.valueOf(5);
      IMEnv.log(40000, "UserManager::doLogin() receive login but system config of pwdRetryTimes error, using default :" + e.toString(), login.user, Login.class.getSimpleName(), e);
    }
    ack.pwdExpireFlag = 0;
    ack.version = CommonCache.getInstance().getConfigValue("LatestVersion");
    // Only PC clients (type 0) are checked against ForceUpdateVersion; a missing version forces an
    // update.
    if ((login.clientType == 0) && (isForceUpdate(login.version)))
    {
      ack.result = 6;
      ack.isUpdate = 1;
      IMEnv.log(40000, "UserManager::doLogin() version expire. version = " + login.version);

      return ack;
    }
    ack.isUpdate = 0;
    // The client's ssign must equal the one derived from the server GUID and account, ignoring
    // case.
    String sSign = Sec.getSSign(String.valueOf(IMEnv.getGuID()), login.user);
    if (!(sSign.equalsIgnoreCase(login.ssign))) {
      ack.result = 22;
      IMEnv.log(40000, "UserManager::doLogin() ssign error. please check GUID in DB and cfg files.");

      return ack;
    }
    // sysAuthWay "2" authenticates through ElteVo, either with a token that a previous redirect
    // issued or with a full auth call.
    if ("2".equals(CommonCache.getInstance().getConfigValue("sysAuthWay"))) {
      byte resultCode = decryptPassword(login);
      if (0 != resultCode) {
        ack.result = resultCode;
        IMEnv.log(40000, "UserManager::doLogin() ElteVo decrypt failed. ");
        return ack;
      }
      // A token login skips password checks. It needs the stored token to match, and the token's
      // stored generate time to be at most TOKEN_LIMIT_TIME old.
      if ((null != login.token) && (!(login.token.isEmpty()))) {
        StaffInfoEntity staff = data.servicedata.ServiceData.getInstance().getUserInfoByAccount(login.user);
        if (staff == null) {
          ack.result = 3;
          IMEnv.log(40000, "UserManager::doLogin() ElteVo authentication with token failed. staff not exist. user:" + login.user);

          return ack;
        }
        String token = staff.getToken();
        // The stored generate time must be a decimal millisecond value, otherwise parsing throws.
        Long tokenGenerateTime = Long.valueOf(Long.parseLong(staff.getTokenGenerateTime()));
        if ((!(token.equals(login.token))) || (System.currentTimeMillis() - tokenGenerateTime.longValue() > TOKEN_LIMIT_TIME)) {
          ack.result = 1;

          IMEnv.log(40000, "UserManager::doLogin() ElteVo authentication with token failed. token expired.");
          return ack;
        }
      }
      else {
        // The account returned by ElteVo replaces the login account for the rest of the login.
        LoginAck esdkAck = ElteVo.getInstance().auth(login, ack.clientIP);
        ack.result = esdkAck.result;
        if (ack.result != 0) {
          IMEnv.log(40000, "UserManager::doLogin() ElteVo authentication failed. ");
          return ack;
        }
        login.user = esdkAck.user;
        ack.user = esdkAck.user;
        ServerItem localServer = IMEnv.getLocalServer();
        if (null == localServer) {
          ack.result = 1;
          IMEnv.log(40000, "UserManager::doLogin() ElteVo authentication failed. localServer is null.");
          return ack;
        }
        String selfAddr = localServer.ip;
        // If another server owns this account, a fresh token is stored on the staff record, and
        // result 21 tells the client that server's ip:port so it can log in there with the token.
        ServerItem server = IMEnv.getServerForHello(login.user, selfAddr);
        String correctAddr = null;
        if (server != null) {
          correctAddr = server.ip;
        }
        if (!(selfAddr.equals(correctAddr))) {
          StaffInfoEntity staff = data.servicedata.ServiceData.getInstance().getUserInfoByAccount(login.user);
          if (staff == null) {
            ack.result = 3;
            IMEnv.log(40000, "UserManager::doLogin() ElteVo authentication failed. staff not exist. user:" + login.user);

            return ack;
          }
          String token = Sec.getToken();
          staff.setToken(token);
          staff.setTokenGenerateTime(String.valueOf(System.currentTimeMillis()));
          BaseService.getInstance().updateStaffInfo(staff);

          if (server != null) {
            ack.serverAddr = (correctAddr + ":" + server.port);
          }
          ack.token = token;
          ack.result = 21;
          return ack;
        }
      }
    }
    // Only result 3 (no activity record) stops the sysAuthWay "2" path; other non-zero codes are
    // checked below only when sysAuthWay is not "2".
    byte result = isActive(login.user);
    if (result == 3) {
      ack.result = result;
      IMEnv.log(40000, "UserManager::doLogin() user is inactive. user:" + login.user);

      return ack;
    }

    // An iMSS login with an appid or appURL must present exactly the URL configured for that
    // appid.
    if (((null != login.appid) && (!("".equals(login.appid)))) || ((null != login.appURL) && (!("".equals(login.appURL)))))
    {
      IMEnv.log(20000, "UserManager::doLogin() receive login message of iMSS,appid is " + login.appid);

      String appURL = CommonCache.getInstance().getAppURLByAppID(login.appid);
      if ((null == appURL) || ("".equals(appURL)) || (!(appURL.equals(login.appURL)))) {
        IMEnv.log(40000, "UserManager::doLogin() receive login message, login.appid = " + login.appid + " login.appURL = " + login.appURL + " appURL in map is:" + appURL);

        ack.result = 1;
        return ack;
      }
    }
    PwdStrategySession pwdretrySession = null;
    String sessionKey = null;
    // authType 3 skips the password lock and the expiry logic.
    if (login.authType != 3) {
      sessionKey = this.passwdRetryManager.getPasswdStrategySessionkey(ack.clientIP, ack.user);
      pwdretrySession = this.passwdRetryManager.getPwdStrategySession(sessionKey);
      if ((null != pwdretrySession) && (!(pwdretrySession.haveChance()))) {
        ack.result = 5;
        ack.retryTimes = Integer.valueOf(0);
        ack.lockInterval = pwdretrySession.getLockInterval();
        IMEnv.log(40000, "UserManager::doLogin() account is locked. user:" + login.user);

        return ack;
      }
    }

    // Password auth runs only outside sysAuthWay "2", and only for active accounts.
    if (!("2".equals(CommonCache.getInstance().getConfigValue("sysAuthWay")))) {
      if (result != 0) {
        ack.result = result;
        return ack;
      }
      result = auth(login, ack.clientIP);
      // Result 2 is a wrong password. It uses up one retry, and when none remain the answer
      // becomes a lock (result 5) with the lock interval.
      if (result == 2) {
        if (null == pwdretrySession) {
          pwdretrySession = this.passwdRetryManager.buildPasswdStrategySession(sessionKey);
        }
        ack.retryTimes = Integer.valueOf(pwdretrySession.handlePwdRetry());
        if (ack.retryTimes.intValue() == 0) {
          IMEnv.log(30000, "pwd error.user is locked. " + login.user);

          ack.result = 5;
          ack.lockInterval = pwdretrySession.getLockInterval();
        } else {
          // While chances remain, the client is told the pwdRetryInterval setting (default 600).
          ack.lockInterval = CommonCache.getInstance().getConfigValue("pwdRetryInterval", 600);

          ack.result = result;
        }
        return ack;
      }
      if (result != 0) {
        ack.result = result;
        return ack;
      }
      if (null != pwdretrySession)
        this.passwdRetryManager.removeSession(sessionKey);
    }
    UserStateManager.instance().updateUserUDPAblity(login.user, addr);
    String token = Sec.getToken();
    // buildUser returns 0 for a fresh session or 4 when an existing one was replaced; handleLogin
    // accepts both as success.
    ack.result = buildUser(addr, login, token, ack.clientIP, ack.clientPort);
    ack.token = token;
    ack.upgradeAddress = CommonCache.getInstance().getConfigValue("CLIENT_UPGRADE_ADDRESS");
    // pwdValidTerm must be numeric here. A term of 0 or less reports -1 days; otherwise the days
    // since the last password change are reported.
    if (login.authType != 3) {
      long pwd_validity_days = Long.parseLong(CommonCache.getInstance().getConfigValue("pwdValidTerm"));
      if (pwd_validity_days <= 0L) {
        ack.pwdExpireDays = Integer.valueOf(-1);
      } else {
        ack.pwdExpireDays = Integer.valueOf(getPwdExpireDays(login.user));
      }
      // For example, with a term of 90, a password changed 90 or more days ago sets flag 1.
      if (ack.pwdExpireDays.intValue() >= pwd_validity_days) {
        ack.pwdExpireFlag = 1;
      }
    }
    // With sysAuthWay "0" and the first-login setting enabled, an account whose old-password
    // column is blank gets flag 2.
    if ("0".equals(CommonCache.getInstance().getConfigValue("sysAuthWay"))) {
      String isFirstLoginEnable = CommonCache.getInstance().getConfigValue("sysFirstLoginUpdatePswEnable");

      if (("true".equalsIgnoreCase(isFirstLoginEnable)) && 
        (isFirstLoginChangePwd(login.user))) {
        ack.pwdExpireFlag = 2;
      }
    }
    // Caches the staff record. The last login IP and time are returned only when the last login
    // was from a PC and a different IP.
    StaffInfoEntity staff = data.servicedata.ServiceData.getInstance().getUserInfoByAccount(login.user);
    if (null != staff) {
      UserInfoCache.getIntance().putUserInfoToCache(login.user, staff);
      ack.softSwitchAddress = staff.getSoftSwitchAddress();
      String lastLoginIp = staff.getLastLoginIp();
      if ((!(ack.clientIP.equals(lastLoginIp))) && (staff.getClienttype() != null) && (staff.getClienttype().byteValue() == 0))
      {
        ack.lastLoginIp = lastLoginIp;
        ack.lastLoginTime = staff.getLastLoginDateTime();
      }
      UserBean userBean = UserInfoCache.getIntance().getUserBeanByStaffAccont(staff.getStaffAccount());

      if ((null != userBean) && (null != userBean.getIpphone())) {
        String ipphone = userBean.getIpphone();
        CommonCache.getInstance().addIPPhone(staff.getStaffAccount(), ipphone);
      }
    }

    return ack;
  }

  /**
   * Runs doLogin and sends the ack. On success it lists the user's other devices and tells them
   * about the new login, then updates presence, records the login and updates the user's current
   * server after the ack is out.
   */
  private void handleLogin(SocketAddress addr, Login login) {
    if (IMEnv.isDebugEnabled()) {
      IMEnv.log(10000, "UserManager::handleLogin() receive login:" + login.toString(), login.user, Login.class.getSimpleName());
    }

    long startTime = System.currentTimeMillis();
    LoginAck ack = doLogin(addr, login);
    // Results 0 and 4 are both successful logins; 4 means an older session was replaced.
    if ((ack.result == 0) || (ack.result == 4)) {
      List list = new ArrayList();
      MultiUserSession multiUserSession = loadMultiUserSession(login.user);
      Collection<UserSession> sessions = multiUserSession.getSessionList();
      for (UserSession session : sessions) {
        // Each other device is reported in the ack and receives a MultiDeviceOptNotice with event
        // type 1.
        if (!(session.getAddr().equals(addr))) {
          LoginAck.LoginedDeviceInfo info = new LoginAck.LoginedDeviceInfo();
          info.loginedClientType = session.getClientType();
          info.loginTime = session.getLoginTime();
          list.add(info);
          MultiDeviceOptNotice notice = new MultiDeviceOptNotice();
          notice.user = session.getUser();
          notice.eventTime = login.logintime;
          notice.appid = login.appid;
          notice.deviceType = login.clientType;
          notice.eventType = 1;
          session.sendMessage(notice, true);
          if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000, "send MultiDeviceOptNotice." + notice);
          }
        }
      }
      UserSession userSession = multiUserSession.getSessionByAddr(addr);
      if (null != userSession)
        ack.sessionId = userSession.getSessionId();
      ack.deviceList = list;
      ack.initStaffaccount = UserInfoCache.getIntance().getOldStaffAccountByNewStaffAccont(ack.user);
    }
    // The ack is sent before the presence and record work below, so those steps do not delay the
    // client.
    UDPMsg udpMsg = new UDPMsg(addr, login.user, ack.code, (byte) 0, ack.sno, ack.encodeMessage(), ack.getPriorityLevel());
    IMEnv.getUdp().send(udpMsg);
    long intervalTime = System.currentTimeMillis() - startTime;
    // Logins taking 10 seconds or more are logged as slow.
    if (intervalTime >= 10000L) {
      IMEnv.log(30000, "Deal login more than 10s. staffAccount = " + login.user);
    }
    if (IMEnv.isDebugEnabled()) {
      IMEnv.log(10000, "UserManager::handleLogin() send out loginAck:" + ack.toString(), ack.user, Login.class.getSimpleName());
    }

    if ((ack.result == 0) || (ack.result == 4)) {
      UserSession session = loadMultiUserSession(login.user).getSessionByAddr(addr);
      if (session != null) {
        // With no other device, the user's state is initialised from scratch. Otherwise only this
        // client type's state changes.
        if ((null == ack.deviceList) || (ack.deviceList.isEmpty())) {
          UserStateManager.instance().initUserState(login.user, (byte) 1, login.clientType, login.clientDesc, session.getFriends(), session.getGroupList());

          data.servicedata.ServiceData.getInstance().reportClientTypeAndDes(session.getBindNo(), session.getClientType(), session.getClientDesc());
        }
        else {
          UserStateManager.instance().changeState(login.user, (byte) 1, null, login.clientType, login.clientDesc, session.getGroupList(), true);

          // Reports the client type for a PC session, or for a mobile type 1 session when no PC
          // session exists, so the PC report takes precedence.
          if ((session.getClientType() == 0) || ((session.getClientType() == 1) && (null == getUserSessionByClientType(login.user, (byte) 0))))
          {
            data.servicedata.ServiceData.getInstance().reportClientTypeAndDes(session.getBindNo(), session.getClientType(), session.getClientDesc());
          }
        }
        MAAPushManager.getInstance().resetPushCounter(login.user);
      }
      LoginRecord loginRecord = new LoginRecord();
      loginRecord.account = login.user;

      loginRecord.loginTime = ack.serverTime;
      loginRecord.area = (null == session ? "" : session.getArea());
      loginRecord.ip = ack.clientIP;
      loginRecord.version = login.version;
      loginRecord.clienttype = login.clientType;
      loginRecord.clientdes = login.clientDesc;

      // The VIP flag is parsed only when it is numeric; otherwise 0 is recorded.
      byte vipFlag = 0;
      if ((null != session) && (null != session.getVipFlag()) && 
        (StringTool.isNumeric(session.getVipFlag()))) {
        vipFlag = Byte.parseByte(session.getVipFlag());
      }

      loginRecord.vipFlag = vipFlag;
      IMEnv.writeLogRecord(loginRecord);
      // Restores pending help acks for the user and tells other servers about the login (action
      // 0).
      this.helpManager.recoverUserHelpAck(login.user);
      notifyOtherHelpManager(login.user, (byte) 0);

      StaffInfoEntity staffInfoEntity = new StaffInfoEntity();
      staffInfoEntity.setStaffAccount(login.user);
      staffInfoEntity.setLastLoginIp(ack.clientIP);
      staffInfoEntity.setVersionNum(login.version);
      staffInfoEntity.setClienttype(Byte.valueOf(login.clientType));
      staffInfoEntity.setLastLoginDateTime(TimeUtils.getCurrentTime());
      // Login details are queued to the insert handler with the UpdateLoginInfoInterval setting
      // (default 1000).
      int interval = CommonCache.getInstance().getConfigValue("UpdateLoginInfoInterval", 1000);
      LoginInfoInsertHandler.getInstance().put(staffInfoEntity, interval);

      // The beta-server cache is updated only when the database update of the user's current
      // server returned 0.
      int resultCode = EGroupdata.getInstance().updateCurrentIMServer(login.user, IMEnv.getLocalServer().ip);
      if (0 == resultCode) {
        BetaServerConfigCache.instance().updateCurrentIMServer(login.user, IMEnv.getLocalServer().ip);
      } else {
        IMEnv.log(40000, "update current IMServer error.");
      }
    } else {
      IMEnv.log(30000, "Login failed:" + login.toString() + ";failed result:" + ack.toString());
    }
    if (IMEnv.isDebugEnabled())
      IMEnv.log(10000, " UserManager::handleLogin() out", login.user, Login.class.getSimpleName());
  }

  /**
   * Returns true when the fourth column of the first auth record is blank. A blank account, no
   * record or a shorter row gives false.
   */
  private boolean isFirstLoginChangePwd(String staffAcount)
  {
    if (Strings.isBlank(staffAcount))
      return false;
    boolean result = false;
    List staffInfoList = ServiceCommonQuery.getStaffInfoForAuth(staffAcount);
    if ((null == staffInfoList) || (staffInfoList.size() == 0)) {
      return false;
    }
    Object[] staffInfo = (Object[])staffInfoList.get(0);
    if ((null != staffInfo) && (staffInfo.length >= 4)) {
      String old5password = (String)staffInfo[3];
      result = Strings.isBlank(old5password);
    }
    return result;
  }

  /**
   * Whole days since the last password change, truncated; -1 when the staff record is missing.
   */
  public int getPwdExpireDays(String user)
  {
    int days = -1;
    StaffInfoEntity staff = ServiceCommonQuery.getStaffInfoByAccount(user);
    if (staff != null) {
      String lastPwdModifyTime = staff.getLastmodpwdtime();
      long dbTime = Timestamp.valueOf(TimeUtils.dbDate2webDate(lastPwdModifyTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss")).getTime();

      long currentTime = System.currentTimeMillis();

      // For example, a change 36 hours ago gives 129600000 / 86400000 = 1 day.
      days = (int)((currentTime - dbTime) / 86400000L);
    }
    return days;
  }

  /**
   * Creates an eSDK session directly, without session.init, and always replaces every existing
   * session of the account. Returns 4 when any existed and 0 otherwise.
   */
  public byte buildESDKUser(SocketAddress addr, Login login, String clientIP, int clientPort, String token)
  {
    if (IMEnv.isDebugEnabled()) {
      IMEnv.log(10000, "UserManager::buildESDKUser() begin buildESDKUser: " + login.user, login.user, null);
    }

    byte ret = 0;

    // Uses a fixed area code when the client IP has no mapped area.
    String areaNo = SoftCoAreaAddrCache.getInstance().getSoftCoArea(clientIP);
    if (null == areaNo) {
      areaNo = "0755";
    }

    UserSession session = new UserSession(this, this.hbTimer, login.user, this.offMessageTimer);

    session.setAddr(addr);
    session.setToken(token);
    session.setFunction(login.function);
    session.setArea(areaNo);
    session.setVersion(login.version);
    session.setLoginIp(clientIP);
    session.setLoginPort(clientPort);
    session.setSecretKey(login.secretKey);
    session.setClientType(login.clientType);
    session.setClientDesc(login.clientDesc);
    session.setOsDesc(login.osDesc);
    session.setDeviceBrand(login.deviceBrand);
    session.setAppid(login.appid);
    // The session id is a random long minus one, passed through Math.abs.
    session.setSessionId(Math.abs(this.random.nextLong() - 1L));
    login.logintime = session.getLoginTime();

    // passwdType 4 selects encryption algorithm 3; anything else selects 0.
    if (4 == login.passwdType)
      session.setEncryptArithmetic((byte) 3);
    else {
      session.setEncryptArithmetic((byte) 0);
    }
    MultiUserSession multiUserSession = loadMultiUserSession(login.user);
    Collection<UserSession> sessionList = multiUserSession.getSessionList();
    // Every older session is kicked or closed and its multi-user state cleared before the new one
    // is stored.
    if (!(sessionList.isEmpty())) {
      for (UserSession oldSession : sessionList) {
        handleExistSession(addr, oldSession);
      }

      ret = 4;
      multiUserSession.removeAll();
      UserStateManager.instance().removeAllMultiUserstate(login.user);
    }
    // Order: store the session, start its heartbeat, mirror it to Redis, then count it by client
    // type.
    multiUserSession.saveSession(session);

    session.enableHeartbeat();

    SessionCacheService service = RedisUtil.getSessionCacheService();
    if (null != service) {
      service.setSesionCache(session);
    }
    incrementClientCount(session.getClientType());
    if (IMEnv.isDebugEnabled()) {
      IMEnv.log(10000, "UserManager::buildESDKUser() end buildESDKUser: " + login.user, login.user, null);
    }

    return ret;
  }

  /**
   * Creates a session after authentication and fits it into the account's container according to
   * multi-client support. Returns 0, 4 when sessions were displaced, or session.init's code on
   * failure. On success it also registers the area and schedules unread and offline delivery.
   */
  public byte buildUser(SocketAddress addr, Login login, String token, String clientIP, int clientPort)
  {
    if (IMEnv.isDebugEnabled()) {
      IMEnv.log(10000, "UserManager::buildUser() begin buildUser" + login.user, login.user, null);
    }

    byte ret = 1;
    String areaNo = SoftCoAreaAddrCache.getInstance().getSoftCoArea(clientIP);
    if (null == areaNo) {
      areaNo = "0755";
    }
    UserSession session = new UserSession(this, this.hbTimer, login.user, this.offMessageTimer);

    // A non-zero init result skips all setup and storage and is returned as-is.
    ret = session.init(addr, token, login.function);
    if (ret == 0) {
      session.setArea(areaNo);
      session.setVersion(login.version);
      session.setLoginIp(clientIP);
      session.setLoginPort(clientPort);
      session.setSecretKey(login.secretKey);
      session.setClientType(login.clientType);
      session.setClientDesc(login.clientDesc);
      session.setOsDesc(login.osDesc);
      session.setDeviceBrand(login.deviceBrand);
      session.setAppid(login.appid);
      session.setSessionId(Math.abs(this.random.nextLong() - 1L));
      session.setMobileIp(login.mobileIp);
      login.logintime = session.getLoginTime();

      // Maps passwdType to an encryption algorithm: 2→1, 3→2, 4→3, anything else→0.
      if (2 == login.passwdType)
        session.setEncryptArithmetic((byte) 1);
      else if (3 == login.passwdType)
        session.setEncryptArithmetic((byte) 2);
      else if (4 == login.passwdType)
        session.setEncryptArithmetic((byte) 3);
      else {
        session.setEncryptArithmetic((byte) 0);
      }
      MultiUserSession multiUserSession = loadMultiUserSession(login.user);
      // Multi-client sessions can coexist. Only a session that is displaced when this one is
      // saved, or another session that does not support multi-client, gets kicked.
      if (login.function.isSupportMultiClient) {
        // A non-null result is treated as the session this one displaced, and it is kicked and
        // closed.
        UserSession oldSession = multiUserSession.saveSession(session);

        if (null != oldSession) {
          System.out.println("null != oldSession. new session : " + session);
          handleExistSession(addr, oldSession);

          ret = 4;
        }
        // Sessions at other addresses that are single-client only are kicked and removed, so a
        // single-client device cannot stay beside a multi-client login.
        Collection<UserSession> otherSessions = multiUserSession.getOtherSessionList(addr);
        for (UserSession otherSession : otherSessions) {
          if ((null == otherSession) || (otherSession.getFunction().isSupportMultiClient))
            continue;
          handleExistSession(addr, otherSession);

          multiUserSession.remove(otherSession.getAddr());

          ret = 4;
        }
      } else {
        // A single-client login replaces every existing session of the account.
        Collection<UserSession> sessionList = multiUserSession.getSessionList();
        if (!(sessionList.isEmpty())) {
          for (UserSession oldSession : sessionList) {
            handleExistSession(addr, oldSession);
          }

          ret = 4;
          multiUserSession.removeAll();
          UserStateManager.instance().removeAllMultiUserstate(login.user);
        }
        multiUserSession.saveSession(session);
      }
      // The heartbeat starts only after the session is stored in the container.
      session.enableHeartbeat();

      SessionCacheService service = RedisUtil.getSessionCacheService();
      if (null != service) {
        service.setSesionCache(session);
      }

      incrementClientCount(session.getClientType());
    }

    // Post-login work runs for both success codes. A failed area registration is only logged.
    if ((ret == 0) || (ret == 4)) {
      if (data.servicedata.ServiceData.getInstance().registAreaNo(session.getBindNo(), areaNo) == 1)
      {
        IMEnv.log(40000, "register AreaNo fail . bindNo = " + session.getBindNo() + " areaNo = " + areaNo);
      }

      // Unread messages are scheduled only when the session supports them, roaming is on, and the
      // server has been up longer than restartInitTime seconds (default 600).
      if ((session.isSupportMsgUnread()) && 
        (CommonCache.getInstance().isRoamingOpen()) && 
        (System.currentTimeMillis() - IMEnv.getRestartInitTime() > 1000L * CommonCache.getInstance().getConfigValue("restartInitTime", 600)))
      {
        // PC sessions wait delayOffTimer seconds (default 5); others wait delayOffTimerMobile
        // (default 1).
        if (0 == session.getClientType())
          this.delayUnreadTimer.newTimeout(new UnReadTimedTask(session), CommonCache.getInstance().getConfigValue("delayOffTimer", 5), TimeUnit.SECONDS);
        else
          this.delayUnreadTimer.newTimeout(new UnReadTimedTask(session), CommonCache.getInstance().getConfigValue("delayOffTimerMobile", 1), TimeUnit.SECONDS);
      }

      // Offline messages are pushed after delayOffTimer seconds (default 5) through onTimer.
      this.delayOffTimer.schedule(this, session, 1000L * CommonCache.getInstance().getConfigValue("delayOffTimer", 5));
    }

    if (IMEnv.isDebugEnabled()) {
      IMEnv.log(10000, "UserManager::buildUser() end buildUser" + login.user, login.user, null);
    }

    return ret;
  }

  /**
   * Retires an old session. If it is at a different address, its cache entry is removed, its
   * logout recorded, helper state cleared, and it is sent a Kickout. In every case its client
   * count is decremented and it is closed.
   */
  private void handleExistSession(SocketAddress addr, UserSession oldSession) {
    if (!(addr.equals(oldSession.getAddr()))) {
      System.out.println("!addr.equals(oldSession.getAddr(). addr: " + addr);
      SessionCacheService service = RedisUtil.getSessionCacheService();
      if (null != service) {
        service.delSesionCache(oldSession.getUser(), oldSession.getAddr(), oldSession.getClientType());
      }

      oldSession.insertLoginLogoutInfo();

      // Helpers and hotline members are logged out of help first, and other servers are told with
      // action -1.
      if ((oldSession.isHelper()) || (CommonCache.getInstance().getHotLineGroupId(oldSession.getUser()) != null))
      {
        getHelpManager().onHelperLogout(oldSession.getUser(), true);
        notifyOtherHelpManager(oldSession.getUser(), (byte) -1);
      }

      getHelpManager().removeUserFromHelperUsersMap(oldSession.getUser());
      notifyOtherHelpManager(oldSession.getUser(), (byte) 1);

      // The Kickout goes straight to the old client. A session at the same address is closed
      // without one.
      Kickout out = new Kickout();
      out.user = oldSession.getUser();
      oldSession.sendToClient(out);
      IMEnv.log(20000, "UserSession::Kickout! " + oldSession.getUser() + " old addr =" + oldSession.getAddr() + " new addr=" + addr);
    }

    // Keeps the mobile and web counters balanced with incrementClientCount from the build path.
    decrementClientCount(oldSession.getClientType());
    oldSession.close();
  }

  /**
   * If no session of the user remains, the user's state is closed; otherwise only this client type
   * is set to state 0.
   */
  private void dealLogoutState(UserSession session)
  {
    session.setLogin(false);
    if (loadMultiUserSession(session.getUser()).isOffline()) {
      UserStateManager.instance().closeUserState(session.getUser(), UserIMGroupFriendInfoCache.getIntance().getIMGroupListBy(session.getUser()), session.getClientType());
    }
    else
    {
      UserStateManager.instance().changeState(session.getUser(), (byte) 0, null, session.getClientType(), session.getClientDesc(), UserIMGroupFriendInfoCache.getIntance().getIMGroupListBy(session.getUser()), false);
    }
  }

  /**
   * Netty timer task that asks UnreadMsgManager to send unread messages to one session.
   */
  static class UnReadTimedTask implements TimerTask
  {
    private UserSession usersession;

    public UnReadTimedTask(UserSession usersession)
    {
      this.usersession = usersession;
    }

    public void run(Timeout timeout) throws Exception {
      UnreadMsgManager.getInstance().sendUnreadMsg(this.usersession);
    }
  }

  /**
   * Logs out the session at the sender's address and answers with LogoutAck. The result is 3 with
   * no session, 1 on address mismatch, and 0 after full cleanup.
   */
  private void handleLogout(SocketAddress addr, Logout logout) {
    LogoutAck ack = new LogoutAck();

    ack.sno = logout.sno;
    ack.user = logout.user;
    ack.result = 0;

    UserSession session = getUserSession(logout.user, addr);
    if (null == session) {
      ack.result = 3;
    } else {
      SocketAddress currentAddr = session.getAddr();
      if (addr.equals(currentAddr)) {
        // The session leaves the container first, so the isOffline checks below see only the
        // remaining devices.
        removeSession(session.getUser(), currentAddr);
        SessionCacheService service = RedisUtil.getSessionCacheService();
        if (null != service) {
          service.delSesionCache(logout.user, currentAddr, session.getClientType());
        }

        session.insertLoginLogoutInfo();
        session.onMsg((byte) 0, logout);
        dealLogoutState(session);
        if ((session.isHelper()) || (CommonCache.getInstance().getHotLineGroupId(session.getUser()) != null))
        {
          getHelpManager().onHelperLogout(session.getUser(), true);
          notifyOtherHelpManager(logout.user, (byte) -1);
        }

        this.helpManager.removeUserFromHelperUsersMap(logout.user);
        notifyOtherHelpManager(logout.user, (byte) 1);

        // If no device is left, the client type is reported as 0/"PC". After a PC logout, the
        // mobile session's CAF address is re-registered (mapped when a mapping exists), and the
        // remaining device's type is reported.
        if (loadMultiUserSession(logout.user).isOffline()) {
          data.servicedata.ServiceData.getInstance().reportClientTypeAndDes(session.getBindNo(), (byte) 0, "PC");
        }
        else {
          UserSession us = null;
          if (0 == session.getClientType()) {
            us = loadMultiUserSession(logout.user).getSessionByClientType((byte) 1);
            if (null != us) {
              String cafAddr = CommonCache.getInstance().getCafAddr(us.getRegisterAddress());
              if (null == cafAddr)
                data.servicedata.ServiceData.getInstance().registCafAddress(us.getBindNo(), us.getRegisterAddress());
              else
                data.servicedata.ServiceData.getInstance().registCafAddress(us.getBindNo(), cafAddr);
            }
          }
          else
          {
            us = loadMultiUserSession(logout.user).getSessionByClientType((byte) 0);
          }if (null != us) {
            data.servicedata.ServiceData.getInstance().reportClientTypeAndDes(us.getBindNo(), us.getClientType(), us.getClientDesc());
          }
        }
        // PC sessions are not counted in these local counters.
        switch (session.getClientType()) {
        case 1:
        case 3:
          this.userNumCache.getLocalMobUserNum().decrementAndGet();
          break;
        case 2:
          this.userNumCache.getLocalWebUserNum().decrementAndGet();
        }

        // The remaining devices are told of the logout with event type 2.
        MultiDeviceOptNotice notice = new MultiDeviceOptNotice();
        notice.user = session.getUser();
        notice.eventTime = System.currentTimeMillis();
        notice.appid = session.getAppid();
        notice.deviceType = session.getClientType();
        notice.eventType = 2;
        sendMultiDeviceOptNotice(session, notice);
      }
      else
      {
        ack.result = 1;
      }
    }
    UDPMsg udpMsg = new UDPMsg(addr, logout.user, ack.code, (byte) 0, ack.sno, ack.encodeMessage(), ack.getPriorityLevel());
    IMEnv.getUdp().send(udpMsg);
  }

  /**
   * Sends the notice to every session of the user except the one at this session's address.
   */
  private void sendMultiDeviceOptNotice(UserSession session, MultiDeviceOptNotice notice) {
    MultiUserSession multiUserSession = loadMultiUserSession(session.getUser());
    Collection<UserSession> otherSessionList = multiUserSession.getOtherSessionList(session.getAddr());
    for (UserSession tempSession : otherSessionList) {
      tempSession.sendMessage(notice, true);
      if (IMEnv.isDebugEnabled()) {
        IMEnv.log(10000, "send MultiDeviceOptNotice." + notice);
      }
    }
  }

  /**
   * Broadcasts a help-related user action to all other servers. This class uses -1 after a helper
   * logout, 0 on login and 1 after removal from the helper map.
   */
  public void notifyOtherHelpManager(String user, byte action) {
    UserActionNotify notify = new UserActionNotify();
    notify.user = user;
    notify.action = action;
    sendToOhterIMS(notify);
  }

  /**
   * Returns the first session of the given client type in the container's iteration order, or
   * null. Remote users always give null.
   */
  public UserSession getUserSessionByClientType(String user, byte clienttype)
  {
    Collection<UserSession> sessions = getUserSession(user);
    if (null != sessions)
      for (UserSession session : sessions)
        if ((null != session) && (clienttype == session.getClientType())) {
          return session;
        }
    return null;
  }

  /**
   * Returns all local sessions of the user, or null for a remote or null account. Shortly after a
   * restart, an empty container is refilled from Redis.
   */
  public Collection<UserSession> getUserSession(String user)
  {
    if ((null != user) && 
      (IMEnv.isLocalUser(user))) {
      MultiUserSession multiUserSession = loadMultiUserSession(user);
      Collection sessionlist = multiUserSession.getSessionList();
      // The Redis fallback is open only during the first 180000 ms, or 3 minutes, after restart
      // init.
      if ((sessionlist.isEmpty()) && (System.currentTimeMillis() - IMEnv.getRestartInitTime() <= 180000L))
      {
        List<SessionInfo> list = null;
        SessionCacheService service = RedisUtil.getSessionCacheService();
        if (null != service) {
          RedisResult redisResult = service.getSesionCache(user);
          if (redisResult.getRetCode() == 0) {
            list = redisResult.getRetListVal();
          }
        }
        if ((null != list) && (!(list.isEmpty()))) {
          for (SessionInfo sessionInfo : list) {
            if (null != sessionInfo) {
              UserSession session = new UserSession(this, this.hbTimer, this.offMessageTimer, sessionInfo);

              // A recovered session starts its heartbeat only when the container did not already
              // hold one for it.
              UserSession oldSession = multiUserSession.recoverSession(session);
              if (null == oldSession) {
                session.enableHeartbeat();
              }
            }
          }
        }
      }
      return multiUserSession.getSessionList();
    }
    return null;
  }

  /**
   * Skips the local-user check, because eSDK session accounts carry the caller IP appended to the
   * account name.
   */
  public UserSession getUserSessionForEsdk(String user, SocketAddress addr)
  {
    return getSession(user, addr);
  }

  public UserSession getUserSession(String user, SocketAddress addr)
  {
    if (!(IMEnv.isLocalUser(user))) {
      IMEnv.log(40000, "getUserSession is error. user is not local user. user = " + user + " addr = " + addr);

      return null;
    }

    return getSession(user, addr);
  }

  /**
   * Finds the session at an exact account and address. Within 3 minutes of restart, a miss is
   * retried from the Redis record for that address. Null input is logged and yields null.
   */
  public UserSession getSession(String user, SocketAddress addr) {
    if ((null != user) && (null != addr)) {
      MultiUserSession multiUserSession = loadMultiUserSession(user);
      UserSession session = multiUserSession.getSessionByAddr(addr);
      if ((null == session) && (System.currentTimeMillis() - IMEnv.getRestartInitTime() <= 180000L))
      {
        SessionInfo sessionInfo = null;
        SessionCacheService service = RedisUtil.getSessionCacheService();
        if (null != service) {
          RedisResult redisResult = service.getSesionCache(user, addr);
          if (redisResult.getRetCode() == 0) {
            sessionInfo = (SessionInfo)redisResult.getValue();
          }
        }
        if (null != sessionInfo) {
          session = new UserSession(this, this.hbTimer, this.offMessageTimer, sessionInfo);

          UserSession oldSession = multiUserSession.recoverSession(session);
          if (null == oldSession) {
            session.enableHeartbeat();
          }

        }

      }

      return session;
    }

    IMEnv.log(40000, "getUserSession is error. user = " + user + " addr = " + addr);

    return null;
  }

  /**
   * A system chat with a target is delivered like a server message; one without a target is queued
   * as a SysMsgDealer task.
   */
  private void handleSysMsg(Chat chat)
  {
    if ((null != chat.target) && (!("".equals(chat.target))))
      handleUserMsg(null, (byte) 1, chat.target, chat);
    else
      SysMsgDealer.addSysMsgTask(new SysMsgDealer(this, chat));
  }

  private void handleOnlineSearch(SocketAddress addr, OnlineSearch search)
  {
  }

  /**
   * Callback when a session becomes unusable. It removes the session, records the logout, updates
   * presence, counters and help state, and informs other devices. Reports go through the queueing
   * managers here rather than directly to ServiceData.
   */
  public void userUnavailable(String user, SocketAddress addr, byte clienttype)
  {
    MultiUserSession multiSession = this.multiSessionMap.get(user);
    if (null != multiSession) {
      UserSession session = multiSession.remove(addr);
      if (session != null)
      {
        // The client is told to log in again with sno 0, since there is no request to answer.
        notifyRelogin(user, session.getAddr(), 0L);
        session.insertLoginLogoutInfo();
        dealLogoutState(session);
        // Help state is cleared only for PC sessions.
        if (session.getClientType() == 0) {
          if ((session.isHelper()) || (CommonCache.getInstance().getHotLineGroupId(session.getUser()) != null))
          {
            getHelpManager().onHelperLogout(session.getUser(), true);
            notifyOtherHelpManager(user, (byte) -1);
          }

          this.helpManager.removeUserFromHelperUsersMap(user);
          notifyOtherHelpManager(user, (byte) 1);
        }
        switch (session.getClientType()) {
        case 1:
        case 3:
          this.userNumCache.getLocalMobUserNum().decrementAndGet();
          break;
        case 2:
          this.userNumCache.getLocalWebUserNum().decrementAndGet();
        }

        MultiDeviceOptNotice notice = new MultiDeviceOptNotice();
        notice.user = session.getUser();
        notice.eventTime = System.currentTimeMillis();
        notice.appid = session.getAppid();
        notice.deviceType = session.getClientType();
        notice.eventType = 2;
        sendMultiDeviceOptNotice(session, notice);

        // The CAF address and client type updates are queued through registCafAddrManager and
        // clientTypeAndDesManager rather than sent at once.
        if (loadMultiUserSession(session.getUser()).isOffline()) {
          this.clientTypeAndDesManager.put(new ClientTypeAndDesBean(session.getBindNo(), (byte) 0, "PC"));
        }
        else
        {
          UserSession us = null;
          if (0 == session.getClientType()) {
            us = loadMultiUserSession(session.getUser()).getSessionByClientType((byte) 1);
            if (null != us) {
              String cafAddr = CommonCache.getInstance().getCafAddr(us.getRegisterAddress());
              if (null == cafAddr)
                this.registCafAddrManager.put(new CafAddrBean(us.getBindNo(), us.getRegisterAddress()));
              else
                this.registCafAddrManager.put(new CafAddrBean(us.getBindNo(), cafAddr));
            }
          }
          else
          {
            us = loadMultiUserSession(session.getUser()).getSessionByClientType((byte) 0);
          }if (null != us) {
            this.clientTypeAndDesManager.put(new ClientTypeAndDesBean(us.getBindNo(), us.getClientType(), us.getClientDesc()));
          }
        }
      }
    }

    // The Redis entry is deleted even when no local session was found.
    SessionCacheService service = RedisUtil.getSessionCacheService();
    if (null != service)
      service.delSesionCache(user, addr, clienttype);
  }

  /**
   * Sends a message to the group server that owns a group. GroupFile messages are addressed by the
   * file's own group and carry the sender account and session id; other messages carry the group
   * id and the staff account.
   */
  public void relayToGroupServer(String groupID, BaseMessage msg, String staffAccount)
  {
    UDPMsg udpMsg = null;
    // For GroupFile, a packet is built only when groupFileWithDynamic is not "1".
    if (-121 == msg.code) {
      GroupFile groupfile = (GroupFile)msg;
      String IS_DYNAMIC_CLUSTER = "1";
      if (!(IS_DYNAMIC_CLUSTER.equals(CommonCache.getInstance().getConfigValue("groupFileWithDynamic"))))
        udpMsg = new UDPMsg(IMEnv.getGroupServerAddr(groupfile.groupId), groupfile.userAccount, msg.code, (byte) 1, msg.sno, msg.encodeMessage(), msg.getSessionId(), msg.getPriorityLevel(), groupfile.userAccount);

      if (null != udpMsg)
        IMEnv.log(10000, "UserManager::relayToGroupServer(): udpMsg is " + udpMsg.toString());
    }
    else
    {
      udpMsg = new UDPMsg(IMEnv.getGroupServerAddr(groupID), groupID, msg.code, (byte) 1, msg.sno, msg.encodeMessage(), msg.getPriorityLevel(), staffAccount);
    }

    if (msg.code == 5) {
      IMEnv.trackChatFlow(msg, true);
    }
    IMEnv.getRelayUDP().send(udpMsg);
  }

  /**
   * Sends the same message to every configured group server.
   */
  public void loadAllgroup(BaseMessage msg) {
    for (ServerItem item : IMEnv.getGroupServerList()) {
      UDPMsg udpMsg = new UDPMsg(item.addr, null, msg.code, (byte) 1, msg.sno, msg.encodeMessage(), msg.getPriorityLevel());

      IMEnv.getRelayUDP().send(udpMsg);
    }
  }

  /**
   * Counts accounts with at least one live session, not the total number of sessions.
   */
  public int getOnlineUserAmount() {
    Collection<MultiUserSession> collection = this.multiSessionMap.values();
    int sum = 0;
    for (MultiUserSession multiUserSession : collection) {
      if (multiUserSession.isOffline()) continue;
      ++sum;
    }
    return sum;
  }

  /**
   * True when the client version, cut at its first space (char 32), compares lower than
   * ForceUpdateVersion; a null version is always forced.
   */
  private boolean isForceUpdate(String clientVersion)
  {
    if (null == clientVersion) {
      return true;
    }
    String forceUpdateVersion = CommonCache.getInstance().getConfigValue("ForceUpdateVersion");

    // For example, "2.1.0 beta" is compared as "2.1.0". A space at index 0 is not cut.
    if (clientVersion.indexOf(32) > 0) {
      clientVersion = clientVersion.substring(0, clientVersion.indexOf(32));
    }

    return (versionCompare(clientVersion, forceUpdateVersion) < 0);
  }

  /**
   * Compares dotted versions number by number. A version with more numeric parts is always
   * greater, so "1.2.3" is greater than "1.9". Equal lengths compare part by part, and "1.10" is
   * greater than "1.9".
   */
  public int versionCompare(String version1, String version2) {
    List list1 = getMatchGroup("([0-9]+)", version1);
    List list2 = getMatchGroup("([0-9]+)", version2);

    if (list1.size() > list2.size())
      return 1;
    if (list1.size() < list2.size())
    {
      return -1;
    }

    int result = 0;
    for (int i = 0; i < list1.size(); ++i) {
      result = Integer.valueOf((String)list1.get(i)).compareTo(Integer.valueOf((String)list2.get(i)));

      if (result != 0) {
        break;
      }
    }
    return result;
  }

  /**
   * With the one-group pattern used here, groupCount is 1, so each match adds group 0, the whole
   * number. For example, "7.1.3" gives ["7","1","3"].
   */
  private List<String> getMatchGroup(String regex, String data) {
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(data);
    List list = new ArrayList();
    while (matcher.find())
      for (int i = 0; i < matcher.groupCount(); ++i)
        list.add(matcher.group(i));
    return list;
  }

  /**
   * Delegates to the OfflineMsgManager singleton rather than the offManager field.
   */
  private void handlePeekOfflineMessage(SocketAddress addr, byte isInner, PeekOfflineMessage peekOfflineMessage)
  {
    OfflineMsgManager.getInstance().getOfflineMessage(addr, isInner, peekOfflineMessage);
  }

  public void setRecycleManager(RecycleManager recycleManager) {
    this.recycleManager = recycleManager;
  }

  /**
   * Sends over the relay socket, attaching the client address as text (or null) and the no-resend
   * flag.
   */
  public void sendToOtherIMServer(UDPMsg udpMsg, boolean no_resend, SocketAddress clientAddr)
  {
    if (clientAddr != null)
      udpMsg.clientAddr = clientAddr.toString();
    else {
      udpMsg.clientAddr = null;
    }
    udpMsg.no_resend = no_resend;
    IMEnv.getRelayUDP().send(udpMsg);
  }

  /**
   * Sends a copy of the message to every known server except this one, using each server's relay
   * address.
   */
  public void sendToOhterIMS(BaseMessage msg) {
    Set<ServerItem> all = IMEnv.getAllServerList();
    for (ServerItem item : all) {
      if (IMEnv.getLocalServer().equals(item)) continue;
      ServerItem server = item;
      UDPMsg udpMsg = new UDPMsg(server.relayAddr, "", msg.code, (byte) 1, msg.sno, msg.encodeMessage(), msg.getPriorityLevel());

      IMEnv.getRelayUDP().send(udpMsg);
    }
  }

  /**
   * Only MsgReadNotice (-126) is handled; other codes are ignored.
   */
  public void dataWorkCallBack(BaseMessage baseMsg, SocketAddress addr)
  {
    switch (baseMsg.code) {
    case -126:
      if ((baseMsg instanceof MsgReadNotice))
        sendMsgReadNotice((MsgReadNotice)baseMsg, addr);
      break;
    }
  }

  public OfflineMsgManager getOffManager()
  {
    return this.offManager;
  }

  public void setOffManager(OfflineMsgManager offManager) {
    this.offManager = offManager;
  }

  /**
   * Sends a UserGroupMemberQuery for the user's cached IM groups, bucketed by group server the
   * same way as the UserGroupState overload. Results come back through
   * handleUserGroupMemberQueryAck.
   */
  public void groupMembersQuery(String user)
  {
    if (IMEnv.isDebugEnabled()) {
      IMEnv.log(10000, "groupMembersQuery(String user) user = " + user);
    }

    Collection<String> groupList = UserIMGroupFriendInfoCache.getIntance().getIMGroupListBy(user);

    if ((groupList == null) || (groupList.isEmpty()))
      return;
    if ((groupList.size() == 1) || (IMEnv.getGroupServerList().size() == 1))
    {
      UserGroupMemberQuery msg = new UserGroupMemberQuery();
      msg.groupList = groupList;
      msg.user = user;
      relayToGroupServer(msg.groupList.iterator().next(), msg, msg.user);
    } else {
      Multimap filter = HashMultimap.create();
      for (String gid : groupList) {
        SocketAddress addr = IMEnv.getGroupServerAddr(gid);
        if ((gid != null) && (addr != null))
          filter.put(addr, gid);
      }
      for (Object groupAddr : filter.keySet()) {
        UserGroupMemberQuery msg = new UserGroupMemberQuery();
        msg.groupList = filter.get(groupAddr);
        msg.user = user;
        relayToGroupServer(msg.groupList.iterator().next(), msg, msg.user);
      }
    }
  }

  /**
   * Sends updated user info only to the target's PC session, and only when it supports the update.
   * Levels come from the target's user level, and an empty list sends nothing.
   */
  public void updateUserinfo(String target, Collection<UserBean> list)
  {
    if ((null == list) || (list.isEmpty())) {
      return;
    }
    UserSession session = getUserSessionByClientType(target, (byte) 0);
    if ((null != session) && (session.isSupportUpdateUserInfo())) {
      UpdateUserInfo msg = new UpdateUserInfo();
      msg.userList = DataConvert.convertStaffList2UserList(list, CommonCache.getInstance().getUserLevelByStaffAccount(target));

      session.sendMessage(msg, true);
    }
  }

  public Timer getOffMessageTimer() {
    return this.offMessageTimer;
  }

  public void setOffMessageTimer(Timer offMessageTimer) {
    this.offMessageTimer = offMessageTimer;
  }

  /**
   * Compares current totals with the licence limits: PC (0) against the PC licence, mobile (1, 3)
   * against the mobile licence. For example, with 100 licences and 100 online, the next login is
   * refused. Other client types are refused.
   */
  public boolean permitLoginByLicence(byte clientType)
  {
    boolean ret = false;

    switch (clientType)
    {
    case 0:
      if (this.userNumCache.getUserNumTotalPC() < LicenceUtil.getPcLicNum()) {
        ret = true;
      }
      break;
    case 1:
    case 3:
      if (this.userNumCache.getTotalMobUserNum() < LicenceUtil.getMobileLicNum()) {
        ret = true;
      }
      break;
    }

    return ret;
  }

  /**
   * Called by delayOffTimer with the session built in buildUser, to push its stored offline
   * messages. Any error is only logged.
   */
  public void onTimer(Object param, long timerID)
  {
    try {
      UserSession session = (UserSession)param;
      if (null == session)
        return;
      this.offManager.sendOffLineMsg(session);
    } catch (Throwable e) {
      IMEnv.log(40000, "UserManager::onTimer error." + e);
    }
  }

  /**
   * Prepares a retransmission. The session is looked up again for the current address, and the
   * body is re-encrypted when the packet's algorithm or key differs from the session's. Returns
   * null when the session is gone.
   */
  public UDPMsg refresh(UDPMsg msg) {
    if (msg == null) {
      return null;
    }
    UserSession session = getUserSession(msg.userAccount, msg.addr);
    if (session == null) {
      return null;
    }
    msg.addr = session.getAddr();
    // Re-encodes when the algorithm differs, the key is a different array object, or the two keys'
    // bytes differ.
    if ((msg.encryptType != session.getEncryptArithmetic()) || (msg.secretKey != session.getSecretKey()) || ((msg.secretKey != null) && (session.getSecretKey() != null) && (!(Util.equal(msg.secretKey, 0, session.getSecretKey())))))
    {
      BaseMessage baseMsg = MsgFactory.newMessage(msg.code);
      if (baseMsg != null)
        try {
          baseMsg.decodeMessage(msg.body, msg.secretKey, msg.encryptArithmetic);
          msg.body = baseMsg.encodeMessage(session.getSecretKey(), session.getEncryptArithmetic());
          msg.secretKey = session.getSecretKey();
          msg.encryptArithmetic = session.getEncryptArithmetic();
        } catch (CodecException e) {
          IMEnv.log(40000, "decode message", e);
        }
    }
    return msg;
  }

  /**
   * Channel messages use the user's mobile session (type 1). From the client, the message goes to
   * the channel, and a failed ServiceData is answered with result -1. From another server, it is
   * forwarded if the user is remote, otherwise delivered.
   */
  private void handleChannelMsg(String user, BaseMessage msg, SocketAddress addr, byte isInner)
  {
    if (isInner == 0) {
      UserSession session = getUserSessionByClientType(user, (byte) 1);
      if (null == session) {
        IMEnv.log(30000, "can't find user session:" + user);
        return;
      }
      boolean ret = ChannelManager.getInstance().sendMsgToChannel(this, msg);
      if ((!(ret)) && ((msg instanceof ServiceData))) {
        ServiceDataAck ack = new ServiceDataAck();
        ack.sno = msg.sno;
        ack.result = -1;
        UserSession targetSession = getUserSessionByClientType(user, (byte) 1);
        if (null != targetSession)
          targetSession.sendMessage(ack, true);
      }
    }
    else
    {
      if (forwardMsg(addr, user, msg, (byte) 1)) {
        return;
      }
      UserSession session = getUserSessionByClientType(user, (byte) 1);
      if (null == session)
        IMEnv.log(30000, "can't find user session:" + user);
      else
        session.sendMessage(msg, true);
    }
  }

  /**
   * Delivers to the user's mobile session. If there is none and a notice is wanted, a push is sent
   * only when the PC is offline too; with the PC online the notice is dropped.
   */
  private void handleServiceNotifyMsg(String user, ServiceNotify msg, SocketAddress addr)
  {
    if (forwardMsg(addr, user, msg, (byte) 1)) {
      return;
    }
    UserSession session = getUserSessionByClientType(user, (byte) 1);
    if (null == session) {
      if (msg.needNotice) {
        UserSession sessionPC = getUserSessionByClientType(user, (byte) 0);
        if (null == sessionPC) {
          // A minimal Chat carries the sender name and target for the push notice.
          Chat temp = new Chat();
          temp.originName = msg.sName;
          temp.target = user;
          temp.isNeedNotice = "1";
          temp.flag = 0;
          temp.contentTypeForMobile = 0;
          MAAPushManager.getInstance().sendPushNotice(user, temp, true);
        } else {
          IMEnv.log(30000, "handleServiceNotifyMsg：can't find user session: " + user + " ,but pc is online,drop msg!");
        }
      }
    }
    else
      session.sendMessage(msg, true);
  }

  /**
   * ManageGroup flag 5 drops the group from the group cache; flag 4 adds the origin to it. Other
   * flags are ignored.
   */
  private void handleManageGroup(ManageGroup manageGroup)
  {
    switch (manageGroup.flag) {
    case 5:
      UserIMGroupFriendInfoCache.getIntance().removeFromGroupMap(manageGroup.groupID);
      break;
    case 4:
      UserIMGroupFriendInfoCache.getIntance().putIntoGroupMap(manageGroup.groupID, manageGroup.origin);
    }
  }

  /**
   * Decodes the Base64 chat content separately for each logged-in session of the target and sends
   * it as a serial chat. A decode failure skips only that session.
   */
  public void sendOffMsg(String target, String msgContent) {
    Collection<UserSession> targetSessions = getUserSession(target);
    if ((null != targetSessions) && (!(targetSessions.isEmpty())))
      for (UserSession targetSession : targetSessions)
        if ((null != targetSession) && (targetSession.isLogin()))
          try {
            Chat chat = new Chat();
            chat.decodeMessage(Base64.decode(msgContent));
            targetSession.sendSerialChat(chat.from(), chat, true);
          }
          catch (CodecException e) {
            IMEnv.log(40000, "", e);
          }
  }

  /**
   * Removes the session at that address from the user's container, creating the container if it
   * was absent.
   */
  private void removeSession(String user, SocketAddress addr)
  {
    MultiUserSession multiSession = loadMultiUserSession(user);
    multiSession.remove(addr);
  }

  /**
   * Returns the account's container, creating it on first use. putIfAbsent followed by a new get
   * makes concurrent callers all receive the same instance.
   */
  public MultiUserSession loadMultiUserSession(String user) {
    MultiUserSession multiUserSession = this.multiSessionMap.get(user);
    if (null == multiUserSession) {
      multiUserSession = new MultiUserSession(user);
      this.multiSessionMap.putIfAbsent(user, multiUserSession);
      multiUserSession = this.multiSessionMap.get(user);
    }
    return multiUserSession;
  }

  /**
   * Only mobile (1, 3) and web (2) are counted; PC totals come from the user-count cache itself.
   */
  private void decrementClientCount(byte clienttype)
  {
    switch (clienttype) {
    case 1:
    case 3:
      this.userNumCache.getLocalMobUserNum().decrementAndGet();
      break;
    case 2:
      this.userNumCache.getLocalWebUserNum().decrementAndGet();
    }
  }

  private void incrementClientCount(byte clienttype)
  {
    switch (clienttype) {
    case 1:
    case 3:
      this.userNumCache.getLocalMobUserNum().incrementAndGet();
      break;
    case 2:
      this.userNumCache.getLocalWebUserNum().incrementAndGet();
    }
  }

  /**
   * Sends directly to the session by default.
   */
  public void sendBaseMessage(SessionInfo sessionInfo, BaseMessage msg, String target)
  {
    sendBaseMessage(sessionInfo, msg, target, true);
  }

  /**
   * Acts only when the session record belongs to this server. The session is found by its login IP
   * and port, then sent the message directly or run through its onMsg as an inner message.
   */
  public void sendBaseMessage(SessionInfo sessionInfo, BaseMessage msg, String target, boolean isDirectSend)
  {
    if (IMEnv.isLocalServer(sessionInfo.getImserverip())) {
      UserSession session = getUserSession(sessionInfo.getUser(), new InetSocketAddress(sessionInfo.getLoginIp(), sessionInfo.getLoginPort()));

      if (null != session)
        if (isDirectSend)
          session.sendMessage(msg, true);
        else
          session.onMsg((byte) 1, msg);
    }
  }

  /**
   * Sends a read notice to each of the recipient's sessions except the one at the given address,
   * usually the device that read the message.
   */
  private void sendMsgReadNotice(MsgReadNotice msg, SocketAddress addr)
  {
    Collection<UserSession> sessions = getUserSession(msg.to);
    if (null != sessions)
      for (UserSession session : sessions)
        if (null == session) {
          IMEnv.log(30000, "can't find user session when MsgReadNotice:" + msg.to);
        }
        else
          if (!(addr.equals(session.getAddr()))) {
            session.sendMessage(msg, true);
            if (IMEnv.isDebugEnabled())
              IMEnv.log(10000, "send MsgReadNotice." + msg);
          }
  }

  /**
   * Like getUserAddr, but filters by client type; a null type returns every session's address.
   */
  public List<SocketAddress> getUserAddrByClientType(String user, Byte clientType)
  {
    List list = new ArrayList();

    Collection<UserSession> sessions = loadMultiUserSession(user).getSessionList();

    if (sessions.size() > 0) {
      for (UserSession session : sessions) {
        if ((session != null) && (
          ((clientType == null) || (session.getClientType() == clientType.byteValue())))) {
          list.add(session.getAddr());
        }
      }
    }
    return list;
  }

  public UsrNumCache getUserNumCache()
  {
    return this.userNumCache;
  }

  public void setUserNumCache(UsrNumCache userNumCache) {
    this.userNumCache = userNumCache;
  }

  /**
   * Carries a bind number, client type and description for clientTypeAndDesManager to report
   * later.
   */
  public static class ClientTypeAndDesBean
  {
    public String bindNo;
    public byte clientType;
    public String clientDesc;

    public ClientTypeAndDesBean(String bindNo, byte clientType, String clientDesc)
    {
      this.bindNo = bindNo;
      this.clientType = clientType;
      this.clientDesc = clientDesc;
    }

    public String getBindNo() {
      return this.bindNo;
    }

    public void setBindNo(String bindNo) {
      this.bindNo = bindNo;
    }

    public byte getClientType() {
      return this.clientType;
    }

    public void setClientType(byte clientType) {
      this.clientType = clientType;
    }

    public String getClientDesc() {
      return this.clientDesc;
    }

    public void setClientDesc(String clientDesc) {
      this.clientDesc = clientDesc;
    }
  }

  /**
   * Carries a bind number and CAF register address for registCafAddrManager.
   */
  public static class CafAddrBean
  {
    public String bindNo;
    public String registAddr;

    public CafAddrBean(String bindNo, String registAddr)
    {
      this.bindNo = bindNo;
      this.registAddr = registAddr;
    }

    public String getBindNo() {
      return this.bindNo;
    }

    public void setBindNo(String bindNo) {
      this.bindNo = bindNo;
    }

    public String getRegistAddr() {
      return this.registAddr;
    }

    public void setRegistAddr(String registAddr) {
      this.registAddr = registAddr;
    }
  }

  /**
   * Issues a fresh token to the caller's PC session and stores it on that session. Requests
   * without an origin or a PC session are only logged.
   */
  public void handleUpdateToken(UpdateToken req)
  {
    if ((null == req) || (StringTool.isEmpty(req.origin))) {
      IMEnv.log(40000, "UserManager::handleUpdateToken failed, param error.");
      return;
    }

    UserSession session = getUserSessionByClientType(req.origin, (byte) 0);

    if (null == session) {
      IMEnv.log(40000, "UserManager::handleUpdateToken failed, session is null. user:" + req.origin);

      return;
    }

    UpdateTokenAck ack = new UpdateTokenAck();
    String token = Sec.getToken();
    ack.sno = req.sno;
    ack.token = token;
    session.setToken(token);
    session.sendMessage(ack, true);
  }

  /**
   * Accepts a nonce only if it equals the one last issued for this key and is at most 120000 ms
   * old. A bad timestamp yields false.
   */
  public boolean isNonceValid(String user, String nonce) {
    boolean result;
    try {
      result = false;
      Long VALID_TIME_INTERVAL = Long.valueOf(120000L);

      if (null == user) {
        IMEnv.log(40000, "nonce check failed, user is null");
        return result;
      }

      String value = this.loginNonceMap.get(user);
      if (null == value) {
        IMEnv.log(40000, "nonce is invalid, user:" + user);
        return result;
      }

      if (!(value.equals(nonce))) {
        IMEnv.log(40000, "nonce is illegal, user:" + user);
        return result;
      }

      // The issue time is the text after the last "|". For example, a nonce issued at 1000 and
      // checked at 121001 is 120001 ms old and is rejected.
      int index = nonce.lastIndexOf("|");
      String time = nonce.substring(index + 1);
      Long timeStamp = Long.valueOf(Long.valueOf(time).longValue());
      Long currentTime = Long.valueOf(System.currentTimeMillis());
      if (currentTime.longValue() - timeStamp.longValue() > VALID_TIME_INTERVAL.longValue()) {
        IMEnv.log(40000, "nonce is expired, user:" + user);
        return result;
      }

      // Removed only on success, so a rejected nonce can still be retried until it expires or is
      // replaced.
      this.loginNonceMap.remove(user);
      result = true;
    } catch (NumberFormatException e) {
      result = false;
      IMEnv.log(40000, "nonce check error, user:" + user);
    }
    return result;
  }

  /**
   * Issues a nonce of 32 random bytes in Base64, followed by "|" and the current milliseconds. An
   * empty user gets null.
   */
  public String getNonce(String user)
  {
    if (StringTool.isEmpty(user)) {
      IMEnv.log(40000, "get nonce error, user is null.");
      return null;
    }

    int KEY_LENGTH = 32;
    String nonce = null;
    Long currentTime = Long.valueOf(System.currentTimeMillis());

    byte[] keyBytes = new byte[32];
    this.random.nextBytes(keyBytes);
    String randomKey = Base64.encode(keyBytes);
    nonce = randomKey + "|" + currentTime;

    // A new nonce replaces any earlier one for the same user, so only the latest is valid.
    this.loginNonceMap.put(user, nonce);
    return nonce;
  }
}
