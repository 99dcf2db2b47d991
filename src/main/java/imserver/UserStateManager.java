/*
 * Keeps an in-memory cache of each user's latest presence state plus a two-way subscription table,
 * and pushes state changes to subscribers and group members over UDP. Public methods mostly just
 * enqueue work: StateChanger applies cache writes on a change thread and an update thread,
 * SubscribHandler edits the subscription maps on one thread and mirrors them to Redis, and
 * UserStateDeliver sends through a thread pool, a delay thread and a resend timer. Every cache
 * write goes through setState, which queues a push to that user's subscribers. init must run
 * first, and a StateTaskCallBack must be set, since tasks ask it for addresses, group members and
 * change events.
 */
package imserver;

import com.google.common.collect.ConcurrentHashMultiset;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Multiset;

import comm.codec.BaseMessage;
import comm.env.Env;
import comm.heartbeat.HBMsg;
import comm.timer.IfTimer;
import comm.timer.JDKTimer;
import comm.udp.IfUDP;
import comm.udp.IfUDPContainer;
import comm.udp.UDP;
import comm.udp.UDPMsg;

import data.cache.UserInfoCache;
import data.impl.StringTool;

import imserver.userstate.Observer;
import imserver.userstate.StateTaskCallBack;
import imserver.userstate.TaskQueueSizeConfig;
import imserver.userstate.UserStateConfig;

import java.net.SocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import message.MsgFactory;
import message.UpdateState;
import message.UserState;
import message.UserStateListAck;

import mtk.nbr.CodecException;
import mtk.util.SimpleThread;

import org.apache.log4j.Logger;

import redis.RedisResult;
import redis.RedisUtil;
import redis.service.SubscribCacheService;

/**
 * 用户状态管理器：维护用户状态缓存与订阅关系，并负责状态的推送与重传
 */
public final class UserStateManager implements Observer {
  /**
   * Returns the instance created when the class loads; its constructor has already registered for
   * the "MaxQueueSize" setting, but the handlers, threads and timers exist only after init.
   */
  public static UserStateManager instance() {
    return instance;
  }

  private static final UserStateManager instance = new UserStateManager();

  /**
   * Supplies user addresses, group member lookups and change events to the tasks; getCallBack only
   * logs when it is missing and returns null, and every caller dereferences the result, so it must
   * be set before any task runs.
   */
  private StateTaskCallBack callback = null;

  // 缓存的用户的状态信息
  private Map<String, UpdateState> allUserStateCache = new ConcurrentHashMap<String, UpdateState>();

  // 缓存的用户所有设备类型的状态信息
  private ConcurrentHashMap<String, MultiUserState> allMultiUserStateCache = new ConcurrentHashMap<String, MultiUserState>();

  // 各个Server上次刷新状态表的时间
  private Map<Integer, Long> serversTime = new ConcurrentHashMap<Integer, Long>(16, 0.75f, 4);

  /**
   * Set from the updateTime of each local state change the change thread applies, and read by
   * other threads through getLastChangeStateTime, hence volatile.
   */
  private volatile long lastChangeStateTime = System.currentTimeMillis();

  /**
   * Created in init in the order deliverer, subscription handler, state changer; tasks of the
   * latter two hand work to userStateDeliver as soon as their threads start.
   */
  private UserStateDeliver userStateDeliver = null;
  private SubscribHandler subscribHandler = null;
  private StateChanger stateChanger = null;

  private static Logger logger = Logger.getLogger(UserStateManager.class);
  // debug开关, 一般不开启
  private static boolean debugOn = false;

  private UserStateConfig config = null;

  private IfUDP serverUDP = null;

  private static final Logger log = Logger.getLogger(UserStateManager.class);

  /**
   * Threshold used by the monitoring getters near the end of the class: a queue found larger than
   * this is cleared there. Changed at runtime through the "MaxQueueSize" observer callback.
   */
  private int stateManagerSize = 50000;
  private byte stateManagerDealWay = 1;

  /**
   * Called by TaskQueueSizeConfig for each registered name; only "MaxQueueSize" concerns this
   * object, the other names go to the inner handlers' own update methods.
   */
  @Override
  public void update(String queueName, int size, byte dealWay) {
    if ("MaxQueueSize".equals(queueName)) {
      this.stateManagerSize = size;
      this.stateManagerDealWay = dealWay;
    }
  }

  /**
   * Private so the static instance is the only one; observer registration happens here, before any
   * config is set.
   */
  private UserStateManager() {
    TaskQueueSizeConfig.getInstance().registerQueueObserver(this, "MaxQueueSize");
  }

  /**
   * The config must be assigned before new UserStateDeliver(), because that class's executor field
   * is built from getMaxDeliverThreadSize, which reads this.config. A null argument is replaced by
   * a default UserStateConfig so later getters never dereference null.
   */
  public boolean init(UserStateConfig config) {
    if (config == null) {
      logger.warn("UserStateConfig is null");
      this.config = new UserStateConfig();
    } else {
      this.config = config;
    }

    boolean ret = false;

    userStateDeliver = new UserStateDeliver();
    ret = userStateDeliver.init();

    subscribHandler = new SubscribHandler();
    ret = subscribHandler.init();

    stateChanger = new StateChanger();
    ret = stateChanger.init();

    return ret;
  }

  /**
   * Shuts down the delivery pool's executor and closes the worker threads of the state changer and
   * the subscription handler.
   */
  public void close() {
    userStateDeliver.close();
    stateChanger.close();
    subscribHandler.close();
  }

  public void setCallback(StateTaskCallBack callback) {
    this.callback = callback;
  }

  public UserStateConfig getConfig() {
    return config;
  }

  public void setConfig(UserStateConfig config) {
    this.config = config;
  }

  /**
   * @see #initUserState(String user, byte state, byte clientType, String clientDesc, Collection<String> friendList,
   *      Collection<String> groupList)
   */
  public void initUserState(String user, byte state, byte clientType, String clientDesc) {
    // Passes null lists, so subscribe and handleGroupState return at once and only the state
    // itself is queued.
    this.initUserState(user, state, clientType, clientDesc, null, null);
  }

  /**
   * Order matters: unsubscribe and subscribe both land on the single subscription queue and run
   * first-in first-out, so the old list is removed before the new one is added; swapped, the
   * unsubscribe-all would wipe the fresh list. The group query runs with isOnlyQueryState true, so
   * it only pushes group members' states to this user.
   */
  public void initUserState(String user, byte state, byte clientType, String clientDesc,
      Collection<String> friendList, Collection<String> groupList) {
    if (user == null || user.isEmpty())
      return;

    // 处理好友更新的消息
    this.unsubscribe(user);
    this.subscribe(user, friendList, clientType);

    // 再统计用户的在线、离线的整体信息
    this.handleGroupState(user, groupList, true, clientType);

    // 更新内存数据
    UpdateState updateState = new UpdateState();
    // oldState -1 marks a login record; InitStateTask.beforeChange overwrites it with the cached
    // newState when the user already has a cache entry.
    updateState.user = user;
    updateState.oldState = -1;
    updateState.newState = state;
    updateState.clientType = clientType;
    // Normalised to "" because a later InitStateTask.changeability calls equals on the cached
    // clientDesc.
    updateState.clientDesc = clientDesc == null ? "" : clientDesc;

    // The raw record goes into the per-user multi-state store, while the init task below queues
    // the same record unaggregated.
    loadMultiUserState(user).saveUpdateState(updateState);

    // 交给状态处理器去缓存和通知
    this.stateChanger.initStateTask(updateState, groupList, clientType);

    if (this.isDebugOn())
      logger.debug("user login, init state:" + updateState + "friendList:" + friendList + "\ngroupList" + groupList);
  }

  /**
   * Queues the group query and pushes the subscribed users' non-offline states to this user,
   * without rebuilding subscriptions or writing a state for the user.
   */
  public void initMAAUserState(String user, Collection<String> groupList, Byte clientType) {
    // 在线用户组华统计
    this.handleGroupState(user, groupList, true, clientType);

    // querySubscribeList returns a copy, so the queued task does not iterate the live multimap
    // view while the subscription thread may change it.
    Collection<String> list = this.querySubscribeList(user);
    this.userStateDeliver.queryStateTask(user, list, clientType, false);
  }

  /**
   * Clears the multi-state store at once; the cache write, the group push and the unsubscribe-all
   * happen later on the change thread through CloseStateTask.
   */
  public void closeUserState(String user, Collection<String> groupList, Byte clientType) {
    if (user == null || user.isEmpty())
      return;

    UpdateState closeState = new UpdateState();
    closeState.user = user;
    // 0 is the only newState CloseStateTask accepts, and the code treats it as offline elsewhere
    // as well.
    closeState.newState = 0;

    loadMultiUserState(user).removeAll();
    this.stateChanger.closeStateTask(closeState, groupList, clientType);

    if (this.isDebugOn())
      logger.debug("user logout:" + closeState + "groupList" + groupList);
  }

  /**
   * Get, then putIfAbsent, then get again: if two threads create a MultiUserState at the same
   * moment, both end up with the one that won the putIfAbsent, and the other object is dropped.
   */
  public MultiUserState loadMultiUserState(String user) {
    MultiUserState multiUserState = allMultiUserStateCache.get(user);
    if (null == multiUserState) {
      multiUserState = new MultiUserState();
      allMultiUserStateCache.putIfAbsent(user, multiUserState);
      multiUserState = allMultiUserStateCache.get(user);
    }
    return multiUserState;
  }

  public void removeAllMultiUserstate(String user) {
    loadMultiUserState(user).removeAll();
  }

  /**
   * 改变用户的状态
   * 
   * @param user 用户账号
   * @param newState 新状态
   * @param newStateDesc 描述
   * @param clientType 客户端类型
   * @param clientDesc 客户端描述
   * @param groupList 组ID
   * @param isNeedInit 是否需要先查询订阅列表状态和组群状态
   */
  public void changeState(String user, byte newState, String newStateDesc, byte clientType, String clientDesc,
      Collection<String> groupList, boolean isNeedInit) {
    // Empty or null users are ignored. With isNeedInit true the subscribed users' states and the
    // group query are queued before the change itself, reading the live subscription list.
    if (user == null || user.isEmpty())
      return;

    if (isNeedInit) {
      // 查询好友
      this.userStateDeliver.queryStateTask(user, this.subscribHandler.querySubscribeList(user), clientType, false);
      // 再统计用户的在线、离线的整体信息
      this.handleGroupState(user, groupList, true, clientType);
    }

    // 仅仅记录更新的内容,忽略不必要的字段。后续的处理由处理器负责组装完整的对象
    UpdateState updateState = new UpdateState();
    updateState.user = user;
    updateState.newState = newState;
    updateState.newStateDesc = newStateDesc == null ? "" : newStateDesc;
    updateState.clientType = clientType;
    updateState.clientDesc = clientDesc;

    // The new record is merged into the user's multi-state store first; the task then carries
    // whatever aggregationState returns, not updateState itself, and a null result queues nothing.
    loadMultiUserState(user).saveUpdateState(updateState);
    UpdateState returnState = loadMultiUserState(user).aggregationState();
    if (null != returnState) {
      // Stamped here on the caller's thread; this time later decides staleness: NotifyStateTask
      // drops states older than the cache, and UpdateTask rejects peer states that are not newer
      // than it.
      returnState.updateTime = System.currentTimeMillis();
      this.stateChanger.changeStateTask(returnState, groupList, clientType);
    }
    if (this.isDebugOn())
      logger.debug("user changeState:" + updateState + "groupList" + groupList);
  }

  /**
   * 处理其他服务器发来的单个状态更新
   * 
   * @param updateState
   */
  public void updateState(UpdateState updateState) {
    if (updateState == null)
      return;

    // Peer states go on the update queue, separate from local changes; the server's time in
    // serversTime is recorded at once from updateTime, before the task runs.
    this.stateChanger.updateStateTask(updateState);
    this.updateServerTime(updateState.serverId, updateState.updateTime);
    if (this.isDebugOn())
      logger.debug("server updatState:" + updateState);
  }

  /**
   * 处理其他服务器发来的全量状态同步
   * 
   * @param serverId
   * @param lastChangeTime
   * @param userStateList
   */
  public void updateState(int serverId, long lastChangeTime, Collection<UpdateState> userStateList) {
    // A null list becomes empty rather than skipping the sync, so with no states received every
    // cached non-offline state of that server older than lastChangeTime is set offline.
    if (userStateList == null)
      userStateList = new ArrayList<UpdateState>(1);

    this.stateChanger.updateAllStateTask(serverId, lastChangeTime, userStateList);
    if (this.isDebugOn())
      logger.debug("server updatAllStates, serverId" + serverId + " lastChangeTime:" + lastChangeTime + " size: "
          + userStateList.size());

  }

  /**
   * The stored time serves as "now" for that server's states in isStateOutdated; an unknown server
   * falls back to the local clock.
   */
  public void updateServerTime(int serverId, long time) {
    serversTime.put(serverId, time);
    if (this.isDebugOn())
      logger.debug("updateServerTime, serverId: " + serverId + " time: " + time);
  }

  /**
   * 查询请求，原始来源origin查询目标targets用户状态到origin
   * 
   * @param origin 发起查询的源
   * @param targets 被查询目标用户账号
   * @param clientType 客户端类型
   */
  public void queryState(String origin, Collection<String> targets, Byte clientType) {
    // isNeedOfflineState true means cached offline states are sent too; targets with no cache
    // entry are still skipped by queryAndNotifyState.
    if (origin == null || targets == null || targets.isEmpty())
      return;

    this.userStateDeliver.queryStateTask(origin, targets, clientType, true);
    if (this.isDebugOn())
      logger.debug("queryState, origin: " + origin + " targets: " + targets);
  }

  /**
   * 查询请求，立刻获取原始来源origin查询目标用户target状态到origin
   * 
   * @param origin 发起查询的源
   * @param target 被查询目标用户账号
   */
  public void queryState(String origin, String target) {
    // Self-queries are ignored. The lookup runs on the caller's thread; nothing is sent when the
    // target has no cache entry or newState 0, and notifyState may still defer the send.
    if (origin == null || target == null || origin.equals(target))
      return;

    UpdateState targetState = this.getState(target);
    if (targetState != null && targetState.newState != 0)
      this.userStateDeliver.notifyState(targetState, origin);

    if (this.isDebugOn())
      logger.debug("queryState, origin: " + origin + " target: " + target + targetState);
  }

  /**
   * 同步请求，立刻返回目标用户target的状态，不存在时返回离线状态
   * 
   * @param target 被查询目标用户账号
   * @return
   */
  public UpdateState queryState(String target) {
    // Never null: a missing user yields a fresh offline UpdateState that is not put into the
    // cache.
    UpdateState state = this.getStateNotNull(target);

    if (this.isDebugOn())
      logger.debug("queryState return" + state);
    return state;
  }

  /**
   * 查询对象用户的状态列表
   * 
   * @param origin 返回对象
   * @param targets 被查询用户账号列表
   * @return
   */
  public Collection<UserState> queryStateList(String origin, List<String> targets) {
    if (this.isDebugOn())
      logger.debug("queryStateList for " + origin + " targets list: " + targets);

    // targets must not be null, since its size sizes the list. The result has one entry per target
    // in the same order; missing users get a synthesized record with oldState and newState 0 that
    // is not cached.
    Collection<UserState> stateList = new ArrayList<UserState>(targets.size());

    for (String target : targets) {
      UpdateState targetState = this.getState(target);
      if (targetState == null) {
        targetState = new UpdateState();
        targetState.user = target;
        targetState.oldState = 0;
        targetState.newState = 0;
      }

      stateList.add(this.covertToUserState(targetState, origin));
    }

    return stateList;
  }

  /**
   * 查询状态
   * 
   * @param target
   * @return
   */
  public UserState queryUserState(String target) {
    // With a null origin the returned UserState has a null target field.
    return this.queryUserState(null, target);
  }

  /**
   * 查询状态
   * 
   * @param origin
   * @param target
   * @return
   */
  public UserState queryUserState(String origin, String target) {
    // Returns null when the target has no cache entry; the origin is written into the UserState's
    // target field by covertToUserState.
    UpdateState state = this.getState(target);

    if (this.isDebugOn())
      logger.debug("queryState, origin: " + origin + " target: " + target + " state:" + state);

    if (state != null)
      return this.covertToUserState(state, origin);

    return null;
  }

  /**
   * 查询请求，立刻获取原始来源origin查询目标用户targets状态到origin
   * 
   * @param origin 发起查询的源
   * @param targets 被查询目标用户账号
   */
  public Collection<UserState> queryUsersState(String origin, Collection<String> targets) {
    // Unlike queryStateList, users without a cache entry are left out, so the result can be
    // shorter than targets; targets must not be null.
    List<UserState> queyStates = new ArrayList<UserState>(targets.size());
    UserState userState = null;
    for (String target : targets) {
      UpdateState state = this.getState(target);
      if (state != null) {
        userState = this.covertToUserState(state, origin);
        queyStates.add(userState);
      }
    }

    if (this.isDebugOn())
      logger.debug("queryState, origin: " + origin + " targets: " + targets + queyStates);
    return queyStates;
  }

  /**
   * 订阅状态
   * 
   * @param subscriber 订阅者
   * @param targets 订阅者订阅资源列表
   * @param clientType 客户端类型
   */
  public void subscribe(String subscriber, Collection<String> targets, Byte clientType) {
    // Logged before the null checks, so ignored calls still show in the debug log.
    if (this.isDebugOn())
      logger.debug("subscribe, subscriber: " + subscriber + " targets: " + targets);

    if (subscriber == null || subscriber.isEmpty() || targets == null || targets.isEmpty())
      return;

    // Subscriptions add to any existing ones for this subscriber; initUserState clears them first
    // with unsubscribe.
    this.subscribHandler.subscribeListTask(subscriber, targets, clientType);
  }

  /**
   * 取消订阅
   * 
   * @param subscriber
   */
  public void unsubscribe(String subscriber) {
    if (this.isDebugOn())
      logger.debug("unsubscribeAll, subscriber: " + subscriber);

    if (subscriber == null || subscriber.isEmpty())
      return;

    // Queued behind pending subscription tasks, so a subscribe queued earlier for the same user is
    // applied and then removed.
    this.subscribHandler.unSubscibeAllTask(subscriber);
  }

  /**
   * 查询用户订阅的订阅列表
   * 
   * @param user 用户名
   * @return
   */
  public Collection<String> querySubscribeList(String user) {
    // The handler returns a live view of a synchronized multimap; copying it gives callers a
    // snapshot that later subscription changes do not alter.
    return new LinkedList<String>(this.subscribHandler.querySubscribeList(user));
  }

  /**
   * 取消订阅列表
   * 
   * @param subscriber
   * @param targets
   */
  public void unsubscribe(String subscriber, Collection<String> targets) {
    if (this.isDebugOn())
      logger.debug("unsubscribe, subscriber: " + subscriber + " targets: " + targets);

    // Removes only the listed pairs in both maps and in Redis; pairs not present are ignored by
    // the multimap removes.
    if (subscriber == null || subscriber.isEmpty() || targets == null || targets.isEmpty())
      return;

    this.subscribHandler.unSubscribeListTask(subscriber, targets);
  }

  /**
   * 刷新组的数据
   * 
   * @param user 用户
   * @param groupId 组ID
   */
  public void groupStateInit(String user, String groupId, boolean isForPC) {
    if (this.isDebugOn())
      logger.debug("groupStateInit, user: " + user + " groupId: " + groupId);

    if (user == null || groupId == null)
      return;

    // 对于PC端来说，只进行PC端的状态统计
    if (isForPC)
      handleGroupState(user, Arrays.asList(groupId), true, (byte) 0);

    // Worked cases: isForPC true queues two group tasks with client type 0, first query-only then
    // notify; isForPC false queues one notify task with client type 1 and no query-only task.
    if (isForPC)
      handleGroupState(user, Arrays.asList(groupId), false, (byte) 0);
    else
      handleGroupState(user, Arrays.asList(groupId), false, (byte) 1);
  }

  /**
   * isOnlyQueryState true pushes the members' non-offline states to origin; false pushes origin's
   * cached state to those members who do not already subscribe to origin.
   */
  public void groupMembersNotify(String origin, Collection<String> groupMembers, boolean isOnlyQueryState,
      Byte clientType) {
    if (this.isDebugOn())
      logger.debug("call groupMembersNotify, origin: " + origin);

    if (origin == null || groupMembers == null || groupMembers.isEmpty())
      return;

    this.userStateDeliver.groupStateNotifyTask(origin, groupMembers, isOnlyQueryState, clientType);
  }

  /**
   * Used for states relayed from another server: the state is pushed to the given members through
   * NotifyStateTask, which drops it if the cache already holds a newer one.
   */
  public void groupStateNotify(UpdateState state, Collection<String> groupMembers) {
    if (this.isDebugOn())
      logger.debug("call groupStateNotify from other server, state: " + state);
    this.userStateDeliver.notifyStateTask(state, groupMembers);
  }

  /**
   * 返回自己维护的所有非离线用户状态
   * 
   * @return
   */
  public Collection<UpdateState> getCacheStatesExceptOffline() {

    // The returned list holds the cache's own UpdateState objects, not copies, so later in-place
    // changes, such as the offline marking in UpdateAllStateTask, show through it.
    Collection<UpdateState> states = this.allUserStateCache.values();
    List<UpdateState> localStates = new LinkedList<UpdateState>();

    // isLocalState selects the entries this server owns; newState 0 entries are left out.
    for (UpdateState updateState : states)
      if (updateState.isLocalState() && updateState.newState != 0)
        localStates.add(updateState);

    logger.info("call getCacheStates from other server, allLocalStates, size:" + localStates.size());
    return localStates;
  }

  /**
   * 返回自己维护的全部用户状态，包含离线用户状态
   * 
   * @return
   */
  public Collection<UpdateState> getCacheStates() {

    // Same filter without the offline test, so a local user who logged out is still reported with
    // newState 0.
    Collection<UpdateState> states = this.allUserStateCache.values();
    List<UpdateState> localStates = new LinkedList<UpdateState>();

    for (UpdateState updateState : states)
      if (updateState.isLocalState())
        localStates.add(updateState);

    logger.info("call getCacheStates from other server, allLocalStates, size:" + localStates.size());
    return localStates;
  }

  /**
   * 用于统一同步各个Server在线用户信息
   */
  private void updateUserStates() {
    // Run by the StateChanger sync timer; the callback decides what synchronising involves.
    this.getCallBack().statesCacheUpdate();
  }

  public long getLastChangeStateTime() {
    return lastChangeStateTime;
  }

  /**
   * Private: only ChangeStateTask.excute moves this time forward.
   */
  private void setLastChangeStateTime(long lastChangeStateTime) {
    this.lastChangeStateTime = lastChangeStateTime;
  }

  /**
   * 交由执行器处理用户所在组群的成员查询及状态统计
   * 
   * @param user
   * @param groupList
   */
  private void handleGroupState(String user, Collection<String> groupList, boolean isOnlyQueryState, Byte clientType) {
    // Null or empty group lists queue nothing; the flag and client type are passed unchanged to
    // the callback's groupMembersQuery on a pool thread.
    if (groupList == null || groupList.isEmpty())
      return;
    this.userStateDeliver.groupMembersQueryTask(user, groupList, isOnlyQueryState, clientType);
  }

  /**
   * Starts a reachability probe for the user's independent UDP path; see updateUserUDPAblity.
   */
  public void updateUserUDPAblity(String user, SocketAddress addr) {
    this.userStateDeliver.updateUserUDPAblity(user, addr);
  }

  /**
   * The state's owner becomes origin, the recipient becomes target, and stamp carries updateTime,
   * which handleSendFailedState later uses to judge staleness. A null state is logged with a stack
   * trace and an empty UserState is returned, so callers never get null.
   */
  public UserState covertToUserState(UpdateState state, String target) {
    if (state != null) {
      UserState userState = new UserState();
      userState.stamp = state.updateTime;
      userState.origin = state.user;
      userState.target = target;
      userState.oldState = state.oldState;
      userState.oldStateDesc = state.oldStateDesc;
      userState.newState = state.newState;
      userState.newStateDesc = state.newStateDesc;
      userState.clientType = state.clientType;
      userState.clientDesc = state.clientDesc;
      return userState;
    }

    logger.error("Can't covert null UpdateState to UserState. Make sure the call", new Exception(
        "UpdateState is null"));
    return new UserState();
  }

  private void setState(UpdateState state) {
    // Every cache write, whether from a local change, a peer update or an offline marking, queues
    // a QuerySubscriberTask. That task rereads the cache when it runs, so subscribers receive the
    // state current at that moment, not necessarily this one.
    this.allUserStateCache.put(state.user, state);
    // 通知该用户的订阅者
    this.subscribHandler.querySubscriberTask(state.user);
  }

  /**
   * 以非原子性的方式获取（返回）用户的状态，若状态不存在，返回null
   * 
   * @param user
   * @return
   */
  public UpdateState getState(String user) {
    // A plain map read; a caller's later setState is a separate step, so another thread can write
    // in between.
    UpdateState updateState = this.allUserStateCache.get(user);
    return updateState;
  }

  /**
   * 以非原子性的方式获取（返回）用户的状态，若状态不存在，返回null
   * 
   * @return
   */
  public UpdateState getStateForUpdate(String user) {
    // Same lookup as getState; UpdateTask uses it for its timestamp comparison.
    UpdateState updateState = this.allUserStateCache.get(user);
    return updateState;
  }

  private long getServerTime(int serverId) {
    Long time = this.serversTime.get(serverId);

    // No report from this server yet, so the local clock stands in and timeout checks behave as
    // for a local state.
    if (time == null)
      return System.currentTimeMillis();

    return time;
  }

  /**
   * 以非原子性的方式获取（返回）用户的状态，若状态不存在，返回一个默认的离线状态
   * 
   * @param user
   * @return
   */
  public UpdateState getStateNotNull(String user) {
    UpdateState updateState = this.getState(user);

    // The placeholder is not stored, so repeated calls build new objects and getState stays null.
    if (updateState == null)
      updateState = new UpdateState(user, (byte) 0);

    return updateState;
  }

  private StateTaskCallBack getCallBack() {
    if (this.callback == null)
      logger.error("UserStateManager's Callback havn't been set");

    return this.callback;
  }

  // //////////////////////////////////////////////////////////
  // /////////StateTask
  // //////////////////////////////////////////////////////////

  /**
   * 用户状态通知相关的执行任务
   */
  private interface StateTask {
    /**
     * Run by the queue threads one at a time; exceptions are caught by the thread loop, not here.
     */
    void excute();
  }

  /**
   * 仅仅用于退出所有队列处理线程的无用占位对象
   */
  private static final class QuitTask implements StateTask {
    /**
     * Does nothing; onStop enqueues one so a thread blocked in poll returns at once instead of
     * waiting out its timeout.
     */
    @Override
    public void excute() {
    }
  }

  // //////////////////////////////////////////////////////////
  // StateChanger: 状态缓存处理器，在独立线程中串行处理本地状态变更任务和外部状态更新任务，
  // 并定时触发服务器间的状态同步
  // //////////////////////////////////////////////////////////
  private final class StateChanger implements IfTimer, Observer {

    /**
     * Local init, change and close tasks run on this thread, peer updates and full syncs on the
     * other, so each kind keeps its order but the two interleave freely and both write
     * allUserStateCache.
     */
    private SimpleThread changeStateThread = null; // 改变状态和初始化状态的缓存处理线程
    private SimpleThread updateStateThread = null; // 更新状态和更新所有状态的缓存处理线程
    private LinkedBlockingQueue<StateTask> changeQueue = null;
    private LinkedBlockingQueue<StateTask> updateQueue = null;

    private JDKTimer syncTimer = null;

    /**
     * Queue limits and overflow modes, changed at runtime through update; see changeTaskQueueAdd
     * for how they apply.
     */
    private int changeQueueMaxsize = 50000;
    private byte changeDealWay = 1;

    private int updateQueueMaxsize = 50000;
    private byte updateDealWay = 1;

    /**
     * Registered before init creates the queues, so a limit change can arrive early; it only
     * changes the numbers.
     */
    public StateChanger() {
      TaskQueueSizeConfig.getInstance().registerQueueObserver(this, "ChangeStateTaskQueueSize");
      TaskQueueSizeConfig.getInstance().registerQueueObserver(this, "UpdateTaskQueueSize");
    }

    public boolean init() {
      this.updateStateThread = new UpdateStateThread("USM-UpdateState");
      this.changeStateThread = new ChangeStateThread("USM-ChangeState");

      // Queues are created after the thread objects but before start, since both loops poll them.
      this.updateQueue = new LinkedBlockingQueue<StateTask>();
      this.changeQueue = new LinkedBlockingQueue<StateTask>();

      // Scheduled with getFirstSynctime as the initial delay and getSyncPeroid as the period.
      this.syncTimer = new JDKTimer("UserStateSyncTimer");
      // 每隔多长的周期进行状态同步
      this.syncTimer.schedule(this, null, UserStateManager.this.getFirstSynctime(), UserStateManager.this
          .getSyncPeroid());

      // 启动线程
      this.updateStateThread.start();
      this.changeStateThread.start();

      return true;
    }

    public void close() {
      this.updateStateThread.close();
      this.changeStateThread.close();
    }

    @Override
    public void onTimer(Object param, long timerID) {
      // Exceptions from the callback are caught and logged here, so they do not reach the timer
      // thread.
      try {
        logger.error("It's time to synchronize server's cache states");
        UserStateManager.this.updateUserStates();
      } catch (Exception e) {
        logger.error("FullupdateUserStates onError:", e);
      }
    }

    /**
     * 状态变更任务，带UpdateState
     */
    private abstract class ChangeStateTask implements StateTask {

      /**
       * Template for local changes: subclasses decide acceptance in changeability and may adjust
       * the record in beforeChange and afterChanged.
       */
      protected UpdateState updateState = null;
      protected Collection<String> groupList = null;
      /**
       * Always overwritten by the constructor; -128 is only the field initialiser.
       */
      protected Byte clientType = (byte) -128;

      public ChangeStateTask(UpdateState updateState, Collection<String> groupList, Byte clientType) {
        this.updateState = updateState;
        this.groupList = groupList;
        this.clientType = clientType;
      }

      /**
       * 判断状态变更任务可行性
       * 
       * @return
       */
      abstract boolean changeability();

      /**
       * 可行情况下执行任务,若需定制覆盖beforeChange和afterChanged方法
       */
      @Override
      public void excute() {
        // Acceptance is checked against the cache before beforeChange fills oldState, so duplicate
        // tests compare the incoming record as the caller built it.
        if (!this.changeability())
          return;

        if (isDebugOn())
          logger.debug("excute ChangeStateTask " + this.getClass().getSimpleName() + updateState);

        // Fills oldState from the cache before the write, so the record pushed to subscribers
        // carries the previous state.
        this.beforeChange();

        // Writes the cache and queues the subscriber push; the callback then hears of the change,
        // and group members are notified last in afterChanged.
        UserStateManager.this.setState(getUpdateState());
        // Uses updateTime of the record as queued; changeState stamps it, while the init and close
        // paths leave whatever the UpdateState constructor set.
        UserStateManager.this.setLastChangeStateTime(this.getUpdateState().updateTime);
        UserStateManager.this.getCallBack().stateChanged(getUpdateState());

        this.afterChanged();
      }

      /**
       * 在状态改变之后
       */
      protected void afterChanged() {
        // Pushes the new state to the groups given at queue time, with isOnlyQueryState false; a
        // null or empty list does nothing.
        UserStateManager.this.handleGroupState(getUpdateState().user, groupList, false, this.clientType);
      }

      /**
       * 在状态改变之前，用缓存中的状态补全旧状态
       */
      protected void beforeChange() {
        // For a first record there is no cache entry and oldState stays as the caller set it.
        UpdateState oldState = UserStateManager.this.getState(getUpdateState().user);

        if (oldState != null) {
          this.getUpdateState().oldState = oldState.newState;
          this.getUpdateState().oldStateDesc = oldState.newStateDesc;
        }
      }

      protected UpdateState getUpdateState() {
        return this.updateState;
      }
    }

    /**
     * Queued by initUserState; accepted unless the cache already holds an identical record.
     */
    private final class InitStateTask extends ChangeStateTask {

      public InitStateTask(UpdateState updateState, Collection<String> groupList, Byte clientType) {
        super(updateState, groupList, clientType);
      }

      // 判断状态是否可行
      @Override
      boolean changeability() {
        UpdateState oldState = UserStateManager.this.getState(this.getUpdateState().user);
        // All six fields must match for a duplicate. The cached oldState is compared with the
        // incoming -1, so a repeat login is dropped only when the cached record also kept -1.
        // Example: a first login with no cache stores oldState -1, and an identical second login
        // matches and is skipped; after a change in between, the cached oldState holds the
        // previous state and the repeat goes through.
        if (oldState != null && oldState.oldState == this.getUpdateState().oldState
            && oldState.oldStateDesc.equals(this.getUpdateState().oldStateDesc)
            && oldState.clientType == this.getUpdateState().clientType
            && oldState.clientDesc.equals(this.getUpdateState().clientDesc)
            && oldState.newState == this.getUpdateState().newState
            && oldState.newStateDesc.equals(this.getUpdateState().newStateDesc)) {
          if (isDebugOn())
            logger.debug("InitStateTask can't work for duplicate updateState, oldState:" + oldState + "newState:"
                + this.getUpdateState());
          return false;
        }
        return true;
      }

      /**
       * Same copy as the base class.
       */
      @Override
      protected void beforeChange() {
        UpdateState oldState = UserStateManager.this.getState(this.getUpdateState().user);

        if (oldState != null) {
          this.getUpdateState().oldState = oldState.newState;
          this.getUpdateState().oldStateDesc = oldState.newStateDesc;
        }
      }
    }

    /**
     * Queued by changeState with the aggregated record.
     */
    private final class NormalChangedStateTask extends ChangeStateTask {

      public NormalChangedStateTask(UpdateState updateState, Collection<String> groupList, Byte clientType) {
        super(updateState, groupList, clientType);
      }

      // 判断状态是否可行
      @Override
      boolean changeability() {
        UpdateState oldState = UserStateManager.this.getState(this.getUpdateState().user);

        // A duplicate needs only the same newState, description and client type; oldState and
        // clientDesc are not compared.
        if (oldState != null && oldState.newState == this.getUpdateState().newState
            && oldState.newStateDesc.equals(this.getUpdateState().newStateDesc)
            && oldState.clientType == this.getUpdateState().clientType) {
          if (isDebugOn())
            logger.debug("NormalChangedStateTask can't work for duplicate updateState, oldState:" + oldState
                + "newState:" + this.getUpdateState());
          return false;
        }

        // Only newState 1, 3, 4 and 5 are accepted; 0 is rejected here, so going offline must go
        // through CloseStateTask. Example: an aggregated record with newState 2 is dropped with a
        // debug log and never reaches the cache.
        if (this.getUpdateState().newState != 1
            && this.getUpdateState().newState != 3
            && this.getUpdateState().newState != 4
            && this.getUpdateState().newState != 5) {
          if (isDebugOn())
            logger.debug("NormalChangedStateTask can't work for error updateState:" + this.getUpdateState());
          return false;
        }

        return true;
      }
    }

    /**
     * Queued by closeUserState with newState 0.
     */
    private final class CloseStateTask extends ChangeStateTask {

      public CloseStateTask(UpdateState updateState, Collection<String> groupList, Byte clientType) {
        super(updateState, groupList, clientType);
      }

      // 判断状态是否可行
      @Override
      boolean changeability() {
        if (this.getUpdateState().newState == 0)
          return true;

        logger.warn("CloseStateTask can't work for error updateState:" + this.getUpdateState());
        return false;
      }

      /**
       * The group push runs first, while the cache already shows the user offline, then all
       * subscriptions of the user are queued for removal.
       */
      @Override
      protected void afterChanged() {
        super.afterChanged();
        // 取消订阅列表
        UserStateManager.this.unsubscribe(this.getUpdateState().user);
      }
    }

    /**
     * 变更状态队列处理线程
     */
    private final class ChangeStateThread extends SimpleThread {
      public ChangeStateThread(String name) {
        super(name);
      }

      @Override
      protected boolean onLoop() {
        StateTask task = null;

        // A failing task is logged and the loop goes on with the next one; the task is not
        // retried.
        try {
          // Waits up to 3000 ms so the loop returns regularly even with an empty queue; a null
          // poll result simply ends this round.
          task = changeQueue.poll(3000, TimeUnit.MILLISECONDS);
          if (task != null)
            task.excute();
        } catch (Exception e) {
          logger.error("changeState Thread onError", e);
        }
        return true;
      }

      @Override
      protected void onStop() {
        // Added through changeTaskQueueAdd, so the same size limit applies to it.
        changeTaskQueueAdd(new QuitTask());
      }
    }

    /**
     * Shared base of peer-driven tasks; update applies a received state only when it is strictly
     * newer than the cached one.
     */
    private abstract class UpdateTask implements StateTask {

      /**
       * 处理外部更新状态消息对缓存表进行更新操作
       * 
       * @param updateState 更新状态
       */
      protected boolean update(UpdateState updateState) {

        UpdateState cache = UserStateManager.this.getStateForUpdate(updateState.user);

        // Example: cache 1000 and incoming 1000 is rejected; incoming 1001 replaces the entry. The
        // incoming object is stored as received, with its own oldState and serverId.
        if (cache != null && cache.updateTime >= updateState.updateTime)
          return false;

        UserStateManager.this.setState(updateState);
        return true;
      }
    }

    /**
     * 外部单个状态更新的任务处理
     */
    private final class UpdateStateTask extends UpdateTask {
      /**
       * Peer state applied on the update thread; a stale one is logged at warn level and dropped.
       */
      private UpdateState updateState = null;

      public UpdateStateTask(UpdateState updateState) {
        super();
        this.updateState = updateState;
      }

      @Override
      public void excute() {
        if (isDebugOn())
          logger.debug("UpdateStateTask excute:" + updateState);
        if (!this.update(updateState)) {
          logger.warn("UpdateStateTask can't work for outdate updateState, cacheState:"
              + UserStateManager.this.getState(updateState.user) + "recieve updateState:" + updateState);
        }
      }
    }

    /**
     * 外部服务器全量状态同步的任务处理
     */
    private final class UpdateAllStateTask extends UpdateTask {
      /**
       * The peer server whose full list this is; cached entries with the same serverId are checked
       * against the list.
       */
      private int serverId = -1;
      private Collection<UpdateState> updateStates = null;
      private long lastChangeTime = 0;

      public UpdateAllStateTask(int serverId, long lastChangeTime, Collection<UpdateState> updateStates) {
        super();
        this.serverId = serverId;
        this.updateStates = updateStates;
        this.lastChangeTime = lastChangeTime;
      }

      /**
       * 1.用收到的内容覆盖本地内容 2.以传入的serverId为准，如果本地有但是传入的没有，
       * 且本地缓存时间早于该服务器的最后更新时间，则改为离线
       */
      @Override
      public void excute() {
        // Worked example: server 3 sends A and B with lastChangeTime 5000; the cache holds A, B
        // and C from server 3, C online with updateTime 4000, so C is set offline; had C's
        // updateTime been 6000 it would stay untouched.
        int updateLocalStateNum = 0;
        int changeUserToOfflineNum = 0;
        Map<String, UpdateState> serverUpdateStates = new HashMap<String, UpdateState>(updateStates.size());

        for (UpdateState updateState : updateStates) {
          if (update(updateState)) {
            updateLocalStateNum++;
            if (isDebugOn())
              logger.debug("UpdateAllStateTask update network lost updateState:" + updateState);
          }

          // Every received user is recorded, even when its update was rejected as stale, so it is
          // never forced offline below.
          serverUpdateStates.put(updateState.user, updateState);
        }

        // Matches are collected before any of them is changed.
        Collection<UpdateState> cacheStates = UserStateManager.this.allUserStateCache.values();
        List<UpdateState> anotherServerStates = new LinkedList<UpdateState>();

        for (UpdateState cacheState : cacheStates)
          if (cacheState.serverId == this.serverId)
            anotherServerStates.add(cacheState);

        // 本地缓存早于该服务器的最后更新时间且未收到的，把该用户的状态改为离线
        for (UpdateState updateState : anotherServerStates) {
          // Offline marking needs all three: absent from the list, older than the peer's
          // lastChangeTime, and not already offline.
          if (!serverUpdateStates.containsKey(updateState.user)
              && updateState.updateTime < this.lastChangeTime
              && updateState.newState != 0) {
            // 置为离线状态
            updateState.oldState = updateState.newState;
            // The cached object is changed in place and then re-put, so lists handed out by
            // getCacheStates see the change; updateTime is left alone, so a later peer state with
            // any newer time still replaces it.
            updateState.oldStateDesc = updateState.newStateDesc;
            updateState.newState = 0;
            updateState.newStateDesc = "";

            // Goes through setState so subscribers of the user hear of the offline state.
            UserStateManager.this.setState(updateState);
            changeUserToOfflineNum++;

            if (UserStateManager.isDebugOn())
              logger.debug("UpdateAllStateTask work for server restart lost updateState:" + updateState);
          }
        }

        logger.error("UpdateAllStateTask finish! serverId :" + this.serverId + " receive UpdateStates size"
            + serverUpdateStates.size() + " local UpdateStates size " + anotherServerStates.size()
            + " update local inaccurate state size:" + updateLocalStateNum + " change user state to OFFLINE size:"
            + changeUserToOfflineNum);
      }
    }

    /**
     * 初始化状态通知.
     * 
     * @param updateState 变更状态内容
     * @param groupList 用户所属的组列表
     * @param clientType 客户端类型
     */
    public void initStateTask(UpdateState updateState, Collection<String> groupList, Byte clientType) {
      // The factories only wrap the arguments; nothing is checked until the change thread runs the
      // task.
      InitStateTask initStateTask = new InitStateTask(updateState, groupList, clientType);
      this.changeTaskQueueAdd(initStateTask);
    }

    public void changeStateTask(UpdateState updateState, Collection<String> groupList, Byte clientType) {
      NormalChangedStateTask normalChangedStateTask = new NormalChangedStateTask(updateState, groupList, clientType);
      this.changeTaskQueueAdd(normalChangedStateTask);
    }

    public void closeStateTask(UpdateState updateState, Collection<String> groupList, Byte clientType) {
      CloseStateTask closeStateTask = new CloseStateTask(updateState, groupList, clientType);
      this.changeTaskQueueAdd(closeStateTask);
    }

    /**
     * Admission is checked with <=, so the queue can reach the limit plus one. Beyond that the
     * task is dropped without a log; with dealWay 2 all pending tasks are cleared too. Example:
     * limit 50000 with 50001 queued loses the new task, and in mode 2 the 50001 waiting ones as
     * well. offer on this unbounded LinkedBlockingQueue does not fail below Integer.MAX_VALUE
     * entries.
     */
    private void changeTaskQueueAdd(StateTask task) {
      if (this.changeQueue.size() <= this.changeQueueMaxsize) {
        if (this.changeQueue.offer(task)) {
          return;
        }
      } else {
        if (2 == this.changeDealWay) {
          this.changeQueue.clear();
        }
      }
    }

    /**
     * Same rule for the update queue, with its own limit and mode.
     */
    private void updateTaskQueueAdd(StateTask task) {
      if (this.updateQueue.size() <= this.updateQueueMaxsize) {
        if (this.updateQueue.offer(task)) {
          return;
        }
      } else {
        if (2 == this.updateDealWay) {
          this.updateQueue.clear();
        }
      }
    }

    /**
     * Both queue names are handled here; other names are ignored.
     */
    @Override
    public void update(String queueName, int size, byte dealWay) {
      if ("ChangeStateTaskQueueSize".equals(queueName)) {
        this.changeQueueMaxsize = size;
        this.changeDealWay = dealWay;
      } else if ("UpdateTaskQueueSize".equals(queueName)) {
        this.updateQueueMaxsize = size;
        this.updateDealWay = dealWay;
      }
    }

    /**
     * Single peer states and full syncs share one queue, so their relative order is kept.
     */
    public void updateStateTask(UpdateState updateState) {
      UpdateStateTask updateStateTask = new UpdateStateTask(updateState);
      this.updateTaskQueueAdd(updateStateTask);
    }

    public void updateAllStateTask(int serverId, long lastChangeTime, Collection<UpdateState> updateStates) {
      UpdateAllStateTask updateAllStateTask = new UpdateAllStateTask(serverId, lastChangeTime, updateStates);
      this.updateTaskQueueAdd(updateAllStateTask);
    }

    /**
     * 更新状态队列处理线程
     */
    private final class UpdateStateThread extends SimpleThread {
      public UpdateStateThread(String name) {
        super(name);
      }

      @Override
      protected boolean onLoop() {
        StateTask task = null;
        try {
          // Same 3000 ms polling loop as ChangeStateThread, on the update queue.
          task = updateQueue.poll(3000, TimeUnit.MILLISECONDS);
          if (task != null)
            task.excute();
        } catch (Exception e) {
          logger.error("UpdateStateThread onError", e);
        }
        return true;
      }

      @Override
      protected void onStop() {
        updateTaskQueueAdd(new QuitTask());
      }
    }
  }

  // //////////////////////////////////////////////////////////
  // SubscribHandler: 订阅列表处理器，在独立线程中串行维护订阅表与反订阅表，并同步到redis
  // //////////////////////////////////////////////////////////
  private final class SubscribHandler implements Observer {

    /**
     * Subscription changes from callers run as tasks on this queue, on one thread, so the two maps
     * are changed in a fixed order; other threads read them through the synchronized wrappers.
     */
    private LinkedBlockingQueue<StateTask> subscribeQueue = null;
    private SubscribeStateThread subscribeThread = null;
    // 订阅表：被订阅用户 -> 订阅者
    private Multimap<String, String> subscriberMap = Multimaps.synchronizedMultimap(HashMultimap.<String, String>create());
    // 反订阅表：订阅者 -> 被订阅用户
    private Multimap<String, String> reverseScriberMap = Multimaps.synchronizedMultimap(HashMultimap.<String, String>create());

    /**
     * Limit and overflow mode of the subscribe queue; see subscribeQueueAdd.
     */
    private int subscribeQueueMaxSize = 50000;
    private byte dealWay = 1;

    public SubscribHandler() {
      TaskQueueSizeConfig.getInstance().registerQueueObserver(this, "SubscribeTaskQueueSize");
    }

    /**
     * The Redis load runs on a separate unnamed thread, so init returns and the subscribe thread
     * starts before the data arrives; the loaded maps are merged with putAll into whatever tasks
     * have already added. Without a service, or with a result code other than 0, nothing is
     * loaded.
     */
    public boolean init() {
      IMEnv.sysLog(20000, "subscribeThread init start.");
      Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
          Multimap<String, String> tmp_reverseScriberMap = HashMultimap.create();
          // REDIS : 从redis加载反订阅表
          SubscribCacheService service = RedisUtil.getSubscribCacheService();
          if (null != service) {
            RedisResult<String> result = service.initReverseSubscriberMap();
            if (result.getRetCode() == 0) {
              tmp_reverseScriberMap = result.getRetMultiMapVal();
            }
          }
          // Only the reverse map is loaded; the forward map is rebuilt by inverting it. Example:
          // reverse a→{b,c} becomes forward b→{a} and c→{a}.
          Multimap<String, String> tmp_subscriberMap = HashMultimap.create();
          // 由反订阅表构建订阅表
          Set<String> tempKeys = tmp_reverseScriberMap.keySet();
          for (String key : tempKeys) {
            Collection<String> values = tmp_reverseScriberMap.get(key);
            if (null != values && !values.isEmpty()) {
              for (String value : values) {
                tmp_subscriberMap.put(value, key);
              }
            }
          }
          // Both maps are Guava synchronized multimaps, so each putAll runs under the map's lock
          // while subscription tasks may be running.
          subscribHandler.reverseScriberMap.putAll(tmp_reverseScriberMap);
          subscribHandler.subscriberMap.putAll(tmp_subscriberMap);
        }
      });
      thread.start();
      this.subscribeThread = new SubscribeStateThread("USM-SubscribeState");

      this.subscribeQueue = new LinkedBlockingQueue<StateTask>();

      // 设置线程优先级为最高
      this.subscribeThread.setPriority(Thread.MAX_PRIORITY);

      // 启动线程
      this.subscribeThread.start();
      IMEnv.sysLog(20000, "subscribeThread init end.");
      return true;
    }

    public void close() {
      this.subscribeThread.close();
    }

    /**
     * Called from setState with the user whose state was written; the task pushes that user's
     * state to the user's subscribers.
     */
    public void querySubscriberTask(String subscriber) {
      QuerySubscriberTask querySubscriberTask = new QuerySubscriberTask(subscriber);
      this.subscribeQueueAdd(querySubscriberTask);
    }

    public void unSubscibeAllTask(String subscriber) {
      UnSubscibeAllTask unSubscibeAllTask = new UnSubscibeAllTask(subscriber);
      this.subscribeQueueAdd(unSubscibeAllTask);
    }

    public void subscribeListTask(String subscriber, Collection<String> userList, Byte clientType) {
      SubscribeListTask subscribeListTask = new SubscribeListTask(subscriber, userList, clientType);
      this.subscribeQueueAdd(subscribeListTask);
    }

    public void unSubscribeListTask(String subscriber, Collection<String> userList) {
      UnSubscribeListTask unSubscribeListTask = new UnSubscribeListTask(subscriber, userList);
      this.subscribeQueueAdd(unSubscribeListTask);
    }

    /**
     * Guava's get returns an empty collection, never null, for an unknown user; the result is a
     * live view.
     */
    public Collection<String> querySubscribeList(String user) {
      return this.getReverseScriberMap().get(user);
    }

    /**
     * 订阅任务
     */
    private abstract class SubscribeTask implements StateTask {
      public SubscribeTask() {
        super();
      }
    }

    /**
     * 单用户订阅任务
     */
    private abstract class SimpleSubscribeTask extends SubscribeTask {

      protected String user = null;

      public SimpleSubscribeTask(String user) {
        super();
        this.user = user;
      }
    }

    private void subscribeQueueAdd(StateTask task) {
      // Tasks are queued while the queue holds at most subscribeQueueMaxSize entries; past that
      // they are dropped without a log.
      if (this.subscribeQueue.size() <= this.subscribeQueueMaxSize) {
        if (this.subscribeQueue.offer(task)) {
          return;
        }
        if (2 == this.dealWay) {
          this.subscribeQueue.clear();
        }
      }
    }

    /**
     * 查询订阅者任务：将用户的当前状态通知给其订阅者，不维护订阅关系
     */
    private final class QuerySubscriberTask extends SimpleSubscribeTask {
      public QuerySubscriberTask(String name) {
        super(name);
      }

      @Override
      public void excute() {
        // Forward map: the subscribers of this.user.
        Collection<String> c = getSubscriberMap().get(this.user);
        if (c != null) {
          // Copied because a pool thread iterates it later, while this thread may already be
          // changing the map.
          Collection<String> subcribers = new ArrayList<String>(c);
          // The state is reread from the cache now, so it may be newer than the write that queued
          // this task; no cache entry means nothing is sent.
          UpdateState state = getState(this.user);
          if (state != null)
            userStateDeliver.notifyStateTask(state, subcribers);

          if (isDebugOn())
            logger.debug("QuerySubscriberTask executor " + this.user + " subcribers'size:" + c.size() + " list:"
                + subcribers);
        } else if (isDebugOn())
          logger.debug("QuerySubscriberTask executor " + this.user + " don't have subcriber");
      }
    }

    /**
     * 取消所有订阅
     */
    private final class UnSubscibeAllTask extends SimpleSubscribeTask {
      public UnSubscibeAllTask(String user) {
        super(user);
      }

      @Override
      public void excute() {
        // removeAll returns the users this subscriber followed, and each pair is then removed from
        // the forward map so both maps stay mirrored.
        Collection<String> userList = getReverseScriberMap().removeAll(this.user);
        if (userList == null || userList.isEmpty())
          return;

        for (String subscribee : userList)
          // 取消每一个订阅列表的反订阅关系
          getSubscriberMap().remove(subscribee, this.user);

        if (isDebugOn())
          logger.debug("UnSubscibeAllTask for " + user + " subcribe list\uff1a " + userList);

        // REDIS
        SubscribCacheService service = RedisUtil.getSubscribCacheService();
        // Redis is updated after memory; without a service only the in-memory maps change.
        if (null != service) {
          service.unSubscribeAll(this.user);
        }
      }
    }

    /**
     * Holds the subscriber and the caller's list; the list is iterated when the task runs, not
     * copied at queue time.
     */
    private abstract class ListSubscribeTask extends SubscribeTask {
      protected String subscriber = null;
      protected Collection<String> userList = null;

      public ListSubscribeTask(String subscriber, Collection<String> userList) {
        super();
        this.subscriber = subscriber;
        this.userList = userList;
      }
    }

    /**
     * 订阅列表任务，订阅后同步被订阅用户的状态给订阅者
     */
    private final class SubscribeListTask extends ListSubscribeTask {
      private Byte clientType;

      public SubscribeListTask(String subscriber, Collection<String> userList, Byte clientType) {
        super(subscriber, userList);
        this.clientType = clientType;
      }

      @Override
      public void excute() {
        // 缓存订阅关系，不包含自己
        for (String user : this.userList) {
          // The forward map skips self-subscription, but the reverse map below takes the whole
          // list, self included; notifyState for a list later skips a subscriber's own state
          // anyway.
          if (user.equals(this.subscriber))
            continue;
          getSubscriberMap().put(user, this.subscriber);
        }
        // 缓存订阅关系到用户状态管理的内存缓存
        getReverseScriberMap().putAll(this.subscriber, this.userList);
        // 同步好友列表状态
        userStateDeliver.queryStateTask(this.subscriber, this.userList, this.clientType, false);

        if (isDebugOn())
          logger
              .debug("SubscribeListTask for subscriber:" + this.subscriber + " subcribe list: " + this.userList);
        // REDIS
        SubscribCacheService service = RedisUtil.getSubscribCacheService();
        if (null != service) {
          service.subscribe(this.subscriber, this.userList);
        }
      }
    }

    /**
     * 取消订阅列表
     */
    private final class UnSubscribeListTask extends ListSubscribeTask {

      public UnSubscribeListTask(String subscriber, Collection<String> userList) {
        super(subscriber, userList);
      }

      @Override
      public void excute() {
        // Each pair is removed in both directions; pairs not present are ignored.
        for (String user : this.userList) {
          // 取消反订阅关系
          getSubscriberMap().remove(user, this.subscriber);
          // 内存缓存
          getReverseScriberMap().remove(this.subscriber, user);
        }

        if (isDebugOn())
          logger.debug("UnSubscribeListTask for subscriber:" + this.subscriber + " subcribe list: " + this.userList);
        // REDIS
        SubscribCacheService service = RedisUtil.getSubscribCacheService();
        if (null != service) {
          service.unsubscribe(this.subscriber, this.userList);
        }
      }
    }

    /**
     * 订阅表状态处理队列
     */
    private final class SubscribeStateThread extends SimpleThread {
      public SubscribeStateThread(String name) {
        super(name);
      }

      @Override
      protected boolean onLoop() {
        StateTask task = null;
        try {
          // Same 3000 ms polling loop as the state threads, on the subscribe queue.
          task = subscribeQueue.poll(3000, TimeUnit.MILLISECONDS);
          if (task != null)
            task.excute();
        } catch (Exception e) {
          logger.error("SubscribeStateThread onError", e);
        }
        return true;
      }

      @Override
      protected void onStop() {
        subscribeQueueAdd(new QuitTask());
      }
    }

    // 订阅表
    private Multimap<String, String> getSubscriberMap() {
      return this.subscriberMap;
    }

    // 反向订阅表
    private Multimap<String, String> getReverseScriberMap() {
      return this.reverseScriberMap;
    }

    @Override
    public void update(String queueName, int size, byte deal) {
      if ("SubscribeTaskQueueSize".equals(queueName))
        this.subscribeQueueMaxSize = size;
      this.dealWay = deal;
    }
  }

  // //////////////////////////////////////////////////////////
  // UserStateDeliver: 用户状态发布及重传处理器，负责状态的立即发送、延迟发送以及发送失败后的重传
  // ////////////////////////////////////////////////////////////
  private final class UserStateDeliver implements IfUDPContainer, Observer {

    /**
     * Holds origin-target pairs to be sent later; only the pair and a time are stored, and the
     * state is reread from the cache when sent.
     */
    private LinkedBlockingQueue<StatePair> delayedStateL1Queue = null;
    /**
     * Filled by handleSendFailedState from messages the UDP layer returns through recycleMsg, and
     * drained by ResendScanTask.
     */
    private LinkedBlockingQueue<StatePair> sendStateFailedL1Queue = null;
    /**
     * Per-target send counts of the last transfer window, read by ResendScanTask as the
     * denominator of the failure percentage.
     */
    private Multiset<String> sendMsgCounters = null;
    /**
     * Counts sends per target as they happen; SendCounterTask moves these counts into
     * sendMsgCounters.
     */
    private Multiset<String> sendMsgTempCounters = null;
    /**
     * Delay of the SendCounterTask that each ResendScanTask run schedules: scan period minus total
     * UDP send time.
     */
    private int updateSendCounterTime = 0;

    private DelayedStateHandleThread delayedStateHandleThread = null;
    /**
     * Built when UserStateManager.init constructs this object, so its thread count comes from the
     * config already set there; its queue is the one exectorTaskQueueSubmit limits and the monitor
     * getter may clear.
     */
    private ThreadPoolExecutor executors = (ThreadPoolExecutor) Executors.newFixedThreadPool(getMaxDeliverThreadSize());
    /**
     * Independent UDP endpoint used for probes, and for users whose probe was answered when
     * isIndependentUDP is on.
     */
    private IfUDP usserstateSender = null;
    private JDKTimer resendTimer = null;

    /**
     * Monotonic counters read only by the monitoring getters at the end of the class.
     */
    private AtomicLong failedUserStateCounter = new AtomicLong(0);
    private AtomicLong sendUserStateMsgCounter = new AtomicLong(0);
    private AtomicLong sendUserStateListAckCounter = new AtomicLong(0);
    private AtomicLong failedUserStatListAckeCounter = new AtomicLong(0);
    private AtomicLong failedHBCounter = new AtomicLong(0);
    private AtomicLong resendUserStateCounter = new AtomicLong(0);
    private AtomicLong sendUserStateCounter = new AtomicLong(0);
    private AtomicLong giveupStateForTimeoutCounter = new AtomicLong(0);
    private AtomicLong giveupStateForOfflineCounter = new AtomicLong(0);
    private AtomicLong giveupStateForSendFailedCounter = new AtomicLong(0);
    private AtomicLong giveupStateForOutdataCounter = new AtomicLong(0);
    private AtomicLong giveupStateForOutOfQueueCounter = new AtomicLong(0);
    // 仅仅用于统计
    private Multiset<Integer> stateDelayTimeStatistic = ConcurrentHashMultiset.create();

    /**
     * Per user: the sno of the latest probe and whether it was answered.
     */
    private Map<String, UDPAbility> isSupportIndependUDP = new ConcurrentHashMap<String, UserStateDeliver.UDPAbility>();

    /**
     * Limit and overflow mode of the executor queue; see exectorTaskQueueSubmit.
     */
    private int exectorMaxSize = 50000;
    private byte exectorDealWay = 1;

    public UserStateDeliver() {
      TaskQueueSizeConfig.getInstance().registerQueueObserver(this, "ExectorTaskQueueSize");
    }

    public boolean init() {
      boolean ret = false;

      // This object is the UDP container, so received, confirmed and failed messages come back
      // through onMsg, successMsg and recycleMsg; the result of the UDP init below is what init
      // returns.
      this.usserstateSender = new UDP(this, Env.logger);

      // 初始化UDP发送器
      ret =
          this.usserstateSender.init(UserStateManager.this.getIp(), UserStateManager.this.getPort(),
              UserStateManager.this.getBufferSize(), UserStateManager.this.getMaxSliceSize(), UserStateManager.this
                  .isNeedResend(), UserStateManager.this.getResendInterval(), UserStateManager.this.getResendTimes(), 0);

      this.delayedStateL1Queue = new LinkedBlockingQueue<StatePair>();
      this.sendStateFailedL1Queue = new LinkedBlockingQueue<StatePair>();

      // 启动状态的发送处理线程
      this.delayedStateHandleThread = new DelayedStateHandleThread("USM-DelayedStateHandleThread");
      this.delayedStateHandleThread.setPriority(Thread.MAX_PRIORITY);
      this.delayedStateHandleThread.start();

      // sendMsgCounters 初始与临时计数器指向同一对象，由SendCounterTask定时转存
      this.sendMsgTempCounters = ConcurrentHashMultiset.create();
      // Starts as the same object; SendCounterTask spots this by identity and swaps in a separate
      // multiset on its first run.
      this.sendMsgCounters = this.sendMsgTempCounters;
      // 启动重传检测定时器
      this.resendTimer = new JDKTimer("UserStateResendTimer");

      // 检测重传队列，将满足条件的消息进行重传发送
      int resendQueueScanPeriod = this.getScanTime(); // 单位ms
      // Worked example with resendInterval 5000, resendTimes 2 and no scan period configured: send
      // time 18000, scan period 18010, so SendCounterTask runs 10 ms after each scan.
      this.updateSendCounterTime = resendQueueScanPeriod - this.getUDPSendTime();
      // The same value serves as first delay and period.
      this.resendTimer.schedule(new ResendScanTask(), null, resendQueueScanPeriod, resendQueueScanPeriod);

      return ret;
    }

    /**
     * Only the pool is shut down; tasks submitted afterwards are rejected in submit and logged by
     * exectorTaskQueueSubmit.
     */
    public void close() {
      this.executors.shutdown();
    }

    /**
     * 查询目标用户集合targets的状态并通知给user
     * 
     * @param user 接收状态的用户
     * @param targets 被查询的用户集合
     * @param clientType 客户端类型
     * @param isNeedOfflineState 是否需要离线状态发送的参数
     */
    public void queryAndNotifyState(String user, Collection<String> targets, Byte clientType, boolean isNeedOfflineState) {
      if (UserStateManager.isDebugOn())
        logger.debug("queryAndNotifyState for " + user + " targets list: " + targets + ", need offlineState:"
            + isNeedOfflineState);

      // targets must not be null.
      List<UpdateState> stateList = new ArrayList<UpdateState>(targets.size());

      for (String target : targets) {
        UpdateState targetState = UserStateManager.this.getState(target);

        // Targets with no cache entry are skipped even when offline states are wanted; with
        // isNeedOfflineState false, newState 0 entries are skipped as well.
        if (targetState != null) {
          if (isNeedOfflineState)
            stateList.add(targetState);
          else if (targetState.newState != 0)
            stateList.add(targetState);
        }
      }

      // All collected states go to the user in one call, which may become a single list message.
      this.notifyState(stateList, user, clientType);
    }

    /**
     * 状态推送
     * 
     * @param state 状态
     * @param targets 推送的目标列表
     */
    public void notifyState(UpdateState state, Collection<String> targets) {
      if (state == null || targets == null || targets.isEmpty())
        return;

      // A user never receives its own state here.
      for (String target : targets)
        if (!state.user.equals(target))
          this.notifyState(state, target);
    }

    /**
     * 组群状态推送
     * 
     * @param state 状态
     * @param targets 推送的目标列表
     */
    private void notifyGroupState(UpdateState state, Collection<String> targets) {
      if (state == null || targets == null || targets.isEmpty())
        return;

      for (String target : targets)
        this.notifyGroupState(state, target);
    }

    /**
     * 向单个目标用户推送组群状态
     * 
     * @param state 状态
     * @param target 目标用户
     */
    private void notifyGroupState(UpdateState state, String target) {
      if (isDebugOn())
        logger.debug("notify state from: " + state.user + " to " + target);

      if (target == null || state == null)
        return;

      List<SocketAddress> userAddrs = UserStateManager.this.getCallBack().getUserAddr(target, true);

      if ((null != userAddrs)) {
        for (SocketAddress userAddr : userAddrs) {
          if (userAddr == null)
            continue;

          // Deferral needs delay mode on plus either a state outside the realtime set or an
          // overloaded sender. Example: delay on, newState 3 and no overload sends at once;
          // newState 1 from old 1 is deferred. With delay mode off every state goes out
          // immediately.
          if (UserStateManager.this.isDelaySeed()
              && (!this.isRealtimeState(state) || (this.isUDPOverload()))) {
            // Called once per address with the same pair, so a target with several addresses
            // queues duplicate pairs; they fold together in the L2 set or in DelayStateSendTask's
            // multimap, and the deferred send then reaches all of the target's addresses.
            this.delayNotify(state.user, target);
          } else { // 否则立即下发
            this.sendUserState(userAddr, UserStateManager.this.covertToUserState(state, target));
          }
        }
      }
    }

    /**
     * 向单个目标用户推送状态
     * 
     * @param state
     * @param target
     */
    private void notifyState(UpdateState state, String target) {
      if (isDebugOn())
        logger.debug("notify state from: " + state.user + " to " + target);

      if (target == null || state == null)
        return;

      // Same decision as the group variant; here addresses come from getUserAddr(target).
      List<SocketAddress> userAddrs = UserStateManager.this.getCallBack().getUserAddr(target);

      if ((null != userAddrs)) {
        for (SocketAddress userAddr : userAddrs) {
          if (userAddr == null)
            continue;

          if (UserStateManager.this.isDelaySeed()
              && (!this.isRealtimeState(state) || (this.isUDPOverload()))) {
            this.delayNotify(state.user, target);
          } else { // 否则立即下发
            this.sendUserState(userAddr, UserStateManager.this.covertToUserState(state, target));
          }
        }
      }
    }

    /**
     * States 3 and 5, on either the old or the new side, count as realtime and skip the delay
     * queue.
     */
    private boolean isRealtimeState(UpdateState updateState) {
      if (updateState.newState == 3
          || updateState.oldState == 3
          || updateState.newState == 5
          || updateState.oldState == 5)
        return true;

      return false;
    }

    /**
     * 将状态集合通知给目标用户
     * 
     * @param stateList
     * @param target
     */
    public void notifyState(Collection<UpdateState> stateList, String target, Byte clientType) {
      if (target == null || target.isEmpty() || stateList == null || stateList.isEmpty())
        return;

      List<SocketAddress> userAddrs = null;

      // A non-negative clientType limits sending to that client type's addresses; null or
      // negative, as from DelayStateSendTask, uses all of the target's addresses.
      if (clientType != null && clientType >= 0)
        userAddrs = UserStateManager.this.getCallBack().getUserAddrByClientType(target, clientType);
      else
        userAddrs = UserStateManager.this.getCallBack().getUserAddr(target);

      if ((null != userAddrs)) {
        for (SocketAddress userAddr : userAddrs) {
          if (userAddr == null)
            continue;

          // One list message needs list support for that address, list sending enabled and more
          // than one state. Example: two states for a supporting address go as one
          // UserStateListAck; a single state goes as one UserState even there.
          if (UserStateManager.this.getCallBack().isSupportStateList(target, userAddr)
              && UserStateManager.this.isSendList() && (stateList.size() > 1)) {
            UserStateListAck userStateList = null;

            userStateList = new UserStateListAck();
            userStateList.user = target;
            userStateList.stateList = new ArrayList<UserState>(stateList.size());

            // The target's own state is skipped in both branches, so a list can carry fewer states
            // than stateList.
            for (UpdateState state : stateList) {
              if (state.user.equals(target))
                continue;

              userStateList.stateList.add(UserStateManager.this.covertToUserState(state, target));
            }

            this.sendUserState(userAddr, userStateList);
          } else {
            for (UpdateState state : stateList) {
              if (state.user.equals(target))
                continue;

              this.sendUserState(userAddr, UserStateManager.this.covertToUserState(state, target));
            }
          }
        }
      }

      if (isDebugOn())
        logger.debug("notify state list to " + target);
    }

    /**
     * 将UpdateState发送给指定的用户
     * 
     * @param addr 用户地址
     * @param userState 目标用户状态
     */
    private void sendUserState(SocketAddress addr, UserState userState) {
      if ((addr == null) || (userState == null))
        return;

      // Both counters count this as one; the list variant adds the list size to
      // sendUserStateCounter instead.
      sendUserStateMsgCounter.incrementAndGet();
      sendUserStateCounter.incrementAndGet();

      // Counted per recipient so ResendScanTask can relate failures to sends for the same user.
      sendMsgTempCounters.add(userState.target);
      // The UDP path is chosen per recipient: the independent endpoint only when enabled and that
      // user's probe was answered.
      this.getSendUDP(userState.target).send(this.createUDPMsg(addr, userState.target, userState));
    }

    /**
     * 推送好友列表状态
     * 
     * @param addr 用户地址
     * @param userStateList 好友状态列表
     */
    private void sendUserState(SocketAddress addr, UserStateListAck userStateList) {
      if ((addr == null) || (userStateList == null))
        return;

      int maxStateSendSize = UserStateManager.this.getMaxStateSendSize();

      // Worked example: 250 states with a limit of 100 go as slices of 100, 100 and 50, three
      // messages each counted in sendUserStateListAckCounter; the state counters grow by 250
      // either way.
      if (userStateList.stateList.size() > maxStateSendSize) { // 超过单次发送上限时分片发送
        Iterator<UserState> iterator = userStateList.stateList.iterator();
        while (iterator.hasNext()) {
          UserStateListAck slice = new UserStateListAck();
          slice.user = userStateList.user;

          List<UserState> sliceStates = new ArrayList<UserState>(maxStateSendSize);
          for (int size = 0; iterator.hasNext() && (size < maxStateSendSize);) {
            sliceStates.add(iterator.next());
            ++size;
          }

          slice.stateList = sliceStates;
          sendUserStateListAckCounter.incrementAndGet();
          this.getSendUDP(slice.user).send(this.createUDPMsg(addr, slice.user, slice));
        }
      } else {
        sendUserStateListAckCounter.incrementAndGet();
        this.getSendUDP(userStateList.user).send(this.createUDPMsg(addr, userStateList.user, userStateList));
      }
      sendUserStateCounter.addAndGet(userStateList.stateList.size());
      sendMsgTempCounters.add(userStateList.user, userStateList.stateList.size());
    }

    /**
     * 构造发送用的UDPMsg
     * 
     * @param addr
     * @param user
     * @param msg
     * @return
     */
    private UDPMsg createUDPMsg(SocketAddress addr, String user, BaseMessage msg) {
      // Built from the message's own code, sno and priority; the no-resend flag comes from
      // IMEnv.isStateNoResend.
      return new UDPMsg(addr, user, msg.code, (byte) 0, msg.sno, msg.encodeMessage(),
          IMEnv.isStateNoResend(), (byte) 0, msg.getPriorityLevel());
    }

    /**
     * 发送状态需要优先使用独立的UDPService
     * 
     * @return
     */
    private IfUDP getSendUDP() {
      // The global choice, ignoring per-user probes; used by the overload check and by getUDP.
      if (UserStateManager.this.isIndependentUDP())
        return this.usserstateSender;
      else
        return UserStateManager.this.getServerUDP();
    }

    /**
     * Probe record: the sno of the heartbeat sent and whether a success for that sno came back.
     */
    private class UDPAbility {
      private long pingSno = 0;
      private boolean ability = false;

      public UDPAbility(long pingSno, boolean ability) {
        super();
        this.pingSno = pingSno;
        this.ability = ability;
      }
    }

    /**
     * 发送探测心跳，检测用户的独立UDP是否可达
     * 
     * @param user
     * @param addr
     */
    public void updateUserUDPAblity(String user, SocketAddress addr) {
      if ((addr == null) || (user == null))
        return;

      HBMsg msg = new HBMsg();
      // Recorded before sending, with ability false, so until the answer arrives this user is
      // served by the server UDP, and an answer to an older probe no longer matches.
      this.isSupportIndependUDP.put(user, new UDPAbility(msg.sno, false));
      msg.origin = user;
      msg.target = user;
      UDPMsg udpMsg =
          new UDPMsg(addr, user, msg.code, (byte) 0, msg.sno, msg.encodeMessage(), false,
              (byte) 0, msg.getPriorityLevel());
      // Probes go out on the independent sender whatever isIndependentUDP says, with the resend
      // flag off.
      this.usserstateSender.send(udpMsg);
    }

    /**
     * 收到code为0的应答包时，更新该用户的独立UDP可达性
     * 
     * @param sno
     * @param user
     */
    public void changeUserUDPAblity(long sno, String user) {
      // A success whose sno differs from the latest probe is ignored.
      UDPAbility udpAbility = this.isSupportIndependUDP.get(user);
      // 仅当应答对应探测包时，标记该用户的独立UDP可用
      if (udpAbility != null && udpAbility.pingSno == sno) {
        this.isSupportIndependUDP.put(user, new UDPAbility(sno, true));
      }
    }

    /**
     * 针对某一个用户定制发送UDP(如果健康就选择独立的否则就使用服务器UDP代替)
     * 
     * @param account
     * @return
     */
    private IfUDP getSendUDP(String account) {
      UDPAbility support = this.isSupportIndependUDP.get(account);
      if (UserStateManager.this.isIndependentUDP() && support != null && support.ability)
        return this.usserstateSender;
      else
        return UserStateManager.this.getServerUDP();
    }

    /////////////////////////////////////Async execute Tasks/////////////////////////////////////////////
    public void queryStateTask(final String user, final Collection<String> targets, Byte clientType,
        boolean isNeedOfflineState) {
      // The four task methods wrap their arguments and hand them to the pool through
      // exectorTaskQueueSubmit, which may drop them under load.
      QueryStateTask queryStateTask =
          new QueryStateTask(user, targets, clientType, isNeedOfflineState);
      this.exectorTaskQueueSubmit(queryStateTask);
    }

    public void groupStateNotifyTask(final String user, final Collection<String> groupMembers,
        boolean isOnlyQueryState, Byte clientType) {
      GroupStateNotifyTask groupStateNotifyTask =
          new GroupStateNotifyTask(user, groupMembers, isOnlyQueryState, clientType);
      this.exectorTaskQueueSubmit(groupStateNotifyTask);
    }

    public void notifyStateTask(UpdateState state, Collection<String> subcribers) {
      NotifyStateTask notifyStateTask = new NotifyStateTask(state, subcribers);
      this.exectorTaskQueueSubmit(notifyStateTask);
    }

    public void groupMembersQueryTask(final String user, Collection<String> groupList, boolean isOnlyQueryState,
        Byte clientType) {
      GroupMemberQueryTask groupStatChangedTask =
          new GroupMemberQueryTask(user, groupList, isOnlyQueryState, clientType);
      this.exectorTaskQueueSubmit(groupStatChangedTask);
    }

    /////////////////////////////////////Async execute Tasks/////////////////////////////////////////////

    /**
     * 查询目标用户状态并通知给查询者
     */
    private final class QueryStateTask implements Callable<Void> {

      private String user;
      private Collection<String> targets = null;

      private Byte clientType;

      private boolean isNeedOfflineState;

      /**
       * 查询目标用户状态并通知给查询者
       * 
       * @param user
       * @param targets
       */
      public QueryStateTask(String user, Collection<String> targets, Byte clientType, boolean isNeedOfflineState) {
        this.user = user;
        this.targets = targets;
        this.clientType = clientType;
        this.isNeedOfflineState = isNeedOfflineState;
      }

      @Override
      public Void call() throws Exception {
        // Runs on a pool thread; the targets collection is read only now.
        UserStateDeliver.this.queryAndNotifyState(this.user, this.targets, this.clientType, this.isNeedOfflineState);
        return null;
      }
    }

    /**
     * 询问服务器处理组群状态改变（含组群成员状态预加载）
     */
    private final class GroupMemberQueryTask implements Callable<Void> {

      private String user;
      private Collection<String> groupList = null;
      private boolean isOnlyQueryState = false;
      private Byte clientType = (byte) -128;

      /**
       * 拉取一下更新组群状态
       * 
       * @param user
       * @param groupList
       */
      public GroupMemberQueryTask(String user, Collection<String> groupList,
          boolean isOnlyQueryState, Byte clientType) {
        this.user = user;
        this.groupList = groupList;
        this.isOnlyQueryState = isOnlyQueryState;
        this.clientType = clientType;

      }

      @Override
      public Void call() throws Exception {
        if (isDebugOn())
          logger.debug("GroupMemberQueryTask execute for " + this.user + " groupList:"
              + this.groupList + " isOnlyQueryState :" + this.isOnlyQueryState);

        // The flag and client type pass through unchanged; what follows depends on the callback.
        UserStateManager.this.getCallBack().groupMembersQuery(this.user, this.groupList, this.isOnlyQueryState,
            this.clientType);
        return null;
      }
    }

    /**
     * 向订阅者推送状态，过时的状态不推送
     */
    private final class NotifyStateTask implements Callable<Void> {

      private UpdateState state;
      private Collection<String> subcribers = null;

      public NotifyStateTask(UpdateState state, Collection<String> subcribers) {
        this.state = state;
        this.subcribers = subcribers;
      }

      @Override
      public Void call() throws Exception {
        // Equal timestamps pass; only a state strictly older than the cached one is dropped.
        UpdateState cacheState = UserStateManager.this.getState(this.state.user);
        if (cacheState != null && this.state.updateTime < cacheState.updateTime) {
          logger.warn("It's outdate state in NotifyStateTask. Don't notify it! cacheState" + cacheState
              + " outdateState:" + this.state);
          return null;
        }

        if (isDebugOn())
          logger.debug("NotifyStateTask execute for " + this.state + " subcribers's size: " + this.subcribers.size()
              + " subcribers:" + this.subcribers);

        // Subscribers get the state under the user's own name first.
        UserStateDeliver.this.notifyState(this.state, this.subcribers);

        // 查找新账号绑定的旧账号，并以旧账号的身份通知其订阅者
        String oldUser = UserInfoCache.getIntance().getOldStaffAccountByNewStaffAccont(this.state.user);
        // When UserInfoCache links this user to another account, the same state is also sent under
        // that account's name to that account's subscribers.
        if (!StringTool.isEmpty(oldUser)) {
          Collection<String> c = subscribHandler.getSubscriberMap().get(oldUser);
          UpdateState updateState = new UpdateState(oldUser, this.state);
          UserStateDeliver.this.notifyState(updateState, c);
        }
        return null;
      }
    }

    /**
     * 组群成员状态查询或用户状态向组群成员的通知
     */
    private final class GroupStateNotifyTask implements Callable<Void> {

      private String user;
      private Collection<String> groupMembers = null;
      private boolean isOnlyQueryState = false;
      private Byte clientType;

      /**
       * 组群成员状态查询或用户状态向组群成员的通知
       * 
       * @param user
       * @param groupMembers
       */
      public GroupStateNotifyTask(String user, Collection<String> groupMembers,
          boolean isOnlyQueryState, Byte clientType) {
        this.user = user;
        this.groupMembers = groupMembers;
        this.isOnlyQueryState = isOnlyQueryState;
        this.clientType = clientType;
      }

      @Override
      public Void call() throws Exception {

        // Query mode sends the members' non-offline states to this user.
        if (isOnlyQueryState) {
          if (isDebugOn())
            logger.debug("execute GroupStateNotifyTask's queryState for " + this.user);

          UserStateDeliver.this.queryAndNotifyState(this.user, this.groupMembers, this.clientType, false);
        }
        else {
          // Notify mode rereads the user's state now; with no cache entry nothing is sent or
          // reported.
          UpdateState state = UserStateManager.this.getState(this.user);
          if (state != null) {
            UserStateManager.this.getCallBack().groupStateChanged(state, this.groupMembers);
            Collection<String> copyList = new ArrayList<String>(this.groupMembers);
            // Members who already subscribe to the user are removed, since setState's
            // QuerySubscriberTask reaches them. Example: members {a,b,c} with subscriber b leaves
            // a and c.
            copyList.removeAll(subscribHandler.getSubscriberMap().get(state.user)); // 去掉订阅重复部分
            UserStateDeliver.this.notifyGroupState(state, copyList);
          }
          if (isDebugOn())
            logger.debug("execute GroupStateNotifyTask's notifyState for " + state + "groupMembers :"
                + this.groupMembers);
        }
        return null;
      }
    }

    /**
     * 延迟状态发送任务
     */
    private final class DelayStateSendTask implements Callable<Void> {

      /**
       * Pairs drained from either delay queue; states are looked up again when the task runs.
       */
      private Queue<StatePair> sendList = null;

      /**
       * 延迟状态发送任务
       * 
       * @param sendList
       */
      public DelayStateSendTask(Queue<StatePair> sendList) {
        this.sendList = sendList;
      }

      @Override
      public Void call() throws Exception {
        if (isDebugOn())
          logger.debug("DelayStateSendTask onCall: notifyState for sendList" + this.sendList);

        if (this.sendList == null || this.sendList.isEmpty())
          return null;

        // One pair is sent directly to each of the target's addresses; its delay is not recorded
        // in stateDelayTimeStatistic, only merged batches are.
        if (this.sendList.size() == 1) // 只有一个就马上发送
        {
          StatePair pair = this.sendList.poll();

          if (pair != null) {
            // If UserInfoCache links the origin to another account with a cached state, that
            // account's state is sent under the origin's name; otherwise the origin's own cached
            // state is used, and nothing is sent when it is missing.
            UpdateState updateState = UserStateManager.this.getState(pair.origin);

            // 翻出用户绑定的新账号状态信息
            String newUser = UserInfoCache.getIntance().getNewStaffAccountByOldStaffAccont(pair.origin);
            if (!StringTool.isEmpty(newUser)) {
              UpdateState tempUpdateState = UserStateManager.this.getState(newUser);
              if (null != tempUpdateState) {
                // 新账号的状态以旧账号的身份发送
                updateState = new UpdateState(pair.origin, tempUpdateState);
              }
            }
            List<SocketAddress> userAddrs = UserStateManager.this.getCallBack().getUserAddr(pair.target);
            if ((null != userAddrs)) {
              for (SocketAddress userAddr : userAddrs) {
                if (userAddr == null)
                  continue;
                if (updateState != null)
                  sendUserState(userAddr, UserStateManager.this.covertToUserState(updateState, pair.target));
              }
            }
          }
        } else { // 多个时按目标用户合并发送
          Multimap<String, String> userStates = HashMultimap.create();

          // 进行状态重复合并
          for (StatePair statePair : this.sendList) {
            // The multimap keeps one origin per target, so repeated pairs collapse. Example:
            // (A→X), (B→X), (A→X), (A→Y) give X the states of A and B, and Y the state of A.
            userStates.put(statePair.target, statePair.origin);
            // Delay bucketed in whole seconds: a pair that waited 2500 ms adds one to bucket 2.
            stateDelayTimeStatistic.add((int) (System.currentTimeMillis() - statePair.sendTime) / 1000);
          }

          for (String target : userStates.keySet()) {
            Collection<String> origins = userStates.get(target);
            List<UpdateState> updateStates = new ArrayList<UpdateState>(origins.size());

            for (String user : origins) {
              UpdateState updateState = UserStateManager.this.getState(user);

              // 翻出用户绑定的新账号状态信息
              String newUser = UserInfoCache.getIntance().getNewStaffAccountByOldStaffAccont(user);
              if (!StringTool.isEmpty(newUser)) {
                UpdateState tempUpdateState = UserStateManager.this.getState(newUser);
                if (null != tempUpdateState) {
                  // 新账号的状态以旧账号的身份发送
                  updateState = new UpdateState(user, tempUpdateState);
                }
              }
              if (updateState != null)
                updateStates.add(updateState);
            }
            // Null clientType means all of the target's addresses; with several states this can
            // become one list message.
            notifyState(updateStates, target, null);
          }
        }
        return null;
      }
    }

    // IfUDPContainer
    @Override
    public void onMsg(UDPMsg msg) {
      // This endpoint only sends, so incoming messages are only logged.
      logger.warn("UserStateUDP receive abnormal UDPMsg : " + msg);
    }

    // IfUDPContainer
    @Override
    public void successMsg(UDPMsg msg) {
      // Only code 0 confirmations, the probe heartbeats, update reachability; others are ignored.
      if ((msg == null) || (msg.code != 0))
        return;

      try {
        // The decoded sno is matched against the latest probe for the account in
        // changeUserUDPAblity.
        BaseMessage baseMsg = this.decodeUDPMsg(msg);
        // 收到code为0的应答时，更新该用户的UDP可达性
        if (baseMsg != null)
          UserStateDeliver.this.changeUserUDPAblity(baseMsg.sno, msg.userAccount);
      } catch (Exception e) {
        logger.error("UserStateMangager:successMsg onError", e);
      }
    }

    /**
     * 处理需要延时补偿的状态
     * 
     * @param origin 状态所属用户
     * @param target 接收状态的用户
     */
    private void delayNotify(String origin, String target) {
      StatePair statePair = new StatePair(origin, target, System.currentTimeMillis());

      // The queue is unbounded, so a false result is only logged.
      if (!this.delayedStateL1Queue.offer(statePair))
        log.error("call delayedStateL1Queue.offer return false.");

      // With acceleration on, reaching getMaxDelayQueueSize drains the whole L1 queue into a pool
      // task on the caller's thread, without waiting for the delay thread.
      if (UserStateManager.this.isAccelerateDelay()
          && (this.delayedStateL1Queue.size() >= UserStateManager.this.getMaxDelayQueueSize()))
        sendL1QueueState(this.delayedStateL1Queue, Integer.MAX_VALUE);
    }

    /**
     * 发送一级队列的状态数据
     * 
     * @param queue
     * @param maxSize
     * @return
     */
    private int sendL1QueueState(LinkedBlockingQueue<StatePair> queue, int maxSize) {
      // Moves up to maxSize pairs into one DelayStateSendTask and returns how many moved; an empty
      // queue submits nothing.
      if (queue.isEmpty())
        return 0;

      Queue<StatePair> sendList = new LinkedList<StatePair>();
      queue.drainTo(sendList, maxSize);

      if (!sendList.isEmpty()) {
        DelayStateSendTask sendTask = new DelayStateSendTask(sendList);
        this.exectorTaskQueueSubmit(sendTask);
      }

      return sendList.size();
    }

    /**
     * 延迟队列处理线程，二级队列对重复的状态对进行合并
     */
    private class DelayedStateHandleThread extends SimpleThread {
      // 二级队列，对多次补偿的数据进行重复合并
      private Set<StatePair> delayedStateL2Queue = new LinkedHashSet<StatePair>();

      public DelayedStateHandleThread(String name) {
        super(name);
      }

      @Override
      protected boolean onLoop() {
        try {
          long start = System.currentTimeMillis();

          // Work happens only when either queue holds pairs; otherwise the loop just waits.
          if (!delayedStateL1Queue.isEmpty() || !this.delayedStateL2Queue.isEmpty()) {
            if (UserStateManager.isDebugOn())
              logger.debug("StateListSendThread start, delayedStateL1Queue's size:"
                  + delayedStateL1Queue.size());

            // 一级队列优先发送
            if (UserStateManager.this.isAccelerateDelay()) {
              // Acceleration sends everything from L1 and then everything from L2, with no size
              // budget.
              sendL1QueueState(delayedStateL1Queue, Integer.MAX_VALUE);
              // 尝试发送二级队列
              this.sendL2QueueState(Integer.MAX_VALUE);
            } else {
              // Without acceleration one batch of getMaxDelayQueueSize pairs is shared, L2 first.
              // Example: limit 1000 with 700 pairs in L2: 700 go from L2, then up to 300 from L1.
              int snedSize = this.sendL2QueueState(UserStateManager.this.getMaxDelayQueueSize());

              if (snedSize < UserStateManager.this.getMaxDelayQueueSize())
                sendL1QueueState(delayedStateL1Queue, UserStateManager.this.getMaxDelayQueueSize() - snedSize);
            }
          }

          this.waitForNext();

          // Also logged without debug when a round took over 30 seconds, which happens when the
          // overload wait keeps looping.
          if (UserStateManager.isDebugOn() || (System.currentTimeMillis() - start > 30000)) // 30秒仍未唤醒时记录
            logger.debug("StateListSendThread Delay time is " + UserStateManager.this.getDeLayTime() + " ms, but wakeUp by "
                + (System.currentTimeMillis() - start) + " ms," + " now stateSendL1Queue's size:"
                + delayedStateL1Queue.size() + " stateSendL2Queue's size:"
                + this.delayedStateL2Queue.size());

        } catch (Exception e) {
          logger.error("DelayedStateHandleThread onError", e);
        }

        return true;
      }

      /**
       * 发送二级队列的延时状态
       * 
       * @param maxSize
       * @return
       */
      private int sendL2QueueState(int maxSize) {
        if (this.delayedStateL2Queue.isEmpty())
          return 0;

        // Takes pairs in insertion order and removes them as it goes, so each pair leaves L2 once.
        Iterator<StatePair> iterator = this.delayedStateL2Queue.iterator();

        LinkedList<StatePair> sendList = new LinkedList<StatePair>();
        while (iterator.hasNext() && (sendList.size() < maxSize)) {
          sendList.add(iterator.next());
          iterator.remove();
        }

        DelayStateSendTask sendTask = new DelayStateSendTask(sendList);
        exectorTaskQueueSubmit(sendTask);

        return sendList.size();
      }

      /**
       * 等待下一次处理，UDP过载且未开启加速时继续等待
       */
      private void waitForNext() {
        // Waits on this thread object's monitor with a timeout.
        synchronized (this) {
          try {
            do {
              int deLayTime = UserStateManager.this.getDeLayTime();
              // Delays of 500 ms or less are replaced by 3000 ms. Example: deLayTime 200 waits
              // 3000 ms; deLayTime 800 waits 800 ms.
              this.wait(deLayTime > 500 ? deLayTime : 3000);

              // After each wait L1 may be folded into L2; the loop repeats while the sender is
              // overloaded and acceleration is off, so pairs pile up and merge instead of being
              // sent.
              this.filterDuplicateState();
            } while (isUDPOverload() && !UserStateManager.this.isAccelerateDelay());
          } catch (InterruptedException e) {
            logger.error("StateListSendThread have been Interrupted");
          }
        }
      }

      /**
       * 当一级队列的数量大于配置限额的3倍，或二级队列的大小大于一级队列时，
       * 将一级队列的数据导入到二级队列中（按origin、target去重）
       */
      private void filterDuplicateState() {
        // Two triggers: L1 above three times the limit, or L2 already larger than L1. Example with
        // limit 1000: 3001 pairs in L1 are moved; 2999 stay unless L2 holds more.
        if ((delayedStateL1Queue.size() > UserStateManager.this.getMaxDelayQueueSize() * 3)
            || (this.delayedStateL2Queue.size() > delayedStateL1Queue.size())) {
          // drainTo into the set drops pairs whose origin and target are already present, keeping
          // the earlier entry and its time.
          delayedStateL1Queue.drainTo(this.delayedStateL2Queue);
        }
      }

      /**
       * 用于监控，获取延迟队列的大小
       * 
       * @return
       */
      public int getDelayedStateL2QueueSize() {
        return this.delayedStateL2Queue.size();
      }
    }

    /**
     * Overload means more sending slices or more timer entries than getMaxDelayQueueSize on the
     * global sender, not the per-user one.
     */
    private boolean isUDPOverload() {
      return (this.getSendUDP().getSendingSlicesSize() > UserStateManager.this.getMaxDelayQueueSize())
          || (this.getSendUDP().getUDPSenderTimerQueueSize() > UserStateManager.this.getMaxDelayQueueSize());
    }

    // IfUDPContainer
    @Override
    public void recycleMsg(UDPMsg msg) {
      // Handles messages the UDP layer gave up on; each is decoded to find what failed.
      try {
        // 转换消息：解码失败时不处理
        BaseMessage baseMsg = this.decodeUDPMsg(msg);

        if (null == baseMsg) {
          logger.error("UserStateManager::recycleMsg():Unkown message " + msg);
          return;
        }

        switch (baseMsg.code) {
          // Code 7 is decoded as UserState: one failed state goes to the resend path.
          case 7:
            if (baseMsg instanceof UserState) {
              UserState state = (UserState) baseMsg;
              this.failedUserStateCounter.incrementAndGet();
              this.handleSendFailedState(state);
            }
            break;
          // Code 111 is decoded as UserStateListAck: every entry is handled as its own failed
          // state, so a failed list is retried as single states.
          case 111:
            if (baseMsg instanceof UserStateListAck) {
              UserStateListAck stateList = (UserStateListAck) baseMsg;
              this.failedUserStatListAckeCounter.incrementAndGet();
              for (UserState state : stateList.stateList)
                this.handleSendFailedState(state);
            }
            break;
          // Code 0, a failed probe, is only counted; the user's ability stays false from the probe
          // record.
          case 0:
            this.failedHBCounter.incrementAndGet();
            if (isDebugOn())
              logger.debug("send detect hb failed " + msg);
            break;
          default:
            logger.warn("Unhanlde send failed msg:" + baseMsg);
            break;
        }
      } catch (Exception e) {
        logger.error("recycleMsg onError", e);
      }
    }

    /**
     * 将UDPMsg消息转换的BaseMessage
     * 
     * @param udpMsg
     * @return
     * @throws CodecException
     */
    private BaseMessage decodeUDPMsg(UDPMsg udpMsg) throws CodecException {
      if (udpMsg == null) // 无效消息不予以转换
        return null;

      // Only messages with encryptArithmetic 0 are decoded; anything else yields null and
      // recycleMsg logs it as unknown.
      if (udpMsg.encryptArithmetic == 0) {
        // 按消息码生成消息对象并解码
        BaseMessage baseMsg = MsgFactory.newMessage(udpMsg.code);
        // Unknown codes also give null.
        if (null == baseMsg)
          return null;
        // 解码
        baseMsg.decodeMessage(udpMsg.body);
        return baseMsg;
      }

      return null;
    }

    /**
     * 发送失败后的状态处理
     * 
     * @param state
     */
    private void handleSendFailedState(UserState state) {
      // stamp holds the state's updateTime, so staleness is judged against when the state changed,
      // not when it was sent.
      StatePair statePair = new StatePair(state.origin, state.target, state.stamp);

      // 启用状态重发且状态未过期时加入重发队列
      if (UserStateManager.this.isStateResend()
          && !this.isStateOutdated(state.origin, state.stamp)) {
        // isStateOutdated is evaluated first and bumps its own give-up counter when it reports
        // outdated; a full queue counts a separate out-of-queue give-up.
        if (this.sendStateFailedL1Queue.size() < UserStateManager.this.getMaxSendFailedL1QueueSize()) {
          if (!this.sendStateFailedL1Queue.offer(statePair))
            log.error("call sendStateFailedL1Queue.offer return false.");
        } else {
          if (isDebugOn())
            logger.debug("failed state is overQueue");
          this.giveupStateForOutOfQueueCounter.incrementAndGet();
        }
      }

      if (isDebugOn())
        logger.debug("send state unsuccessfully : " + statePair);
    }

    /**
     * 发送计数定时器，将临时发送计数转存到sendMsgCounters
     */
    private final class SendCounterTask implements IfTimer {

      @Override
      public void onTimer(Object param, long timerID) {
        // The first run finds sendMsgCounters still pointing at the temp object and creates a new
        // multiset; later runs clear the existing one.
        if ((sendMsgCounters != null) && (sendMsgCounters != sendMsgTempCounters)) {
          sendMsgCounters.clear();
        } else {
          // sendMsgCounters为空或仍指向临时计数器时新建
          sendMsgCounters = ConcurrentHashMultiset.create();
        }

        // A copy of the element set, since removing counts changes the live set during iteration.
        Set<String> elementSet = new HashSet<String>(sendMsgTempCounters.elementSet());

        // 将sendMsgTempCounters对应的内容复制一份到sendMsgCounters中，同时在sendMsgTempCounters总清空对应的数量
        for (String user : elementSet) {
          int count = sendMsgTempCounters.count(user);
          sendMsgCounters.add(user, count);
          // Subtracts only the amount read, so sends counted between count and remove stay for the
          // next round. Example: temp X=5 and one send arrives mid-transfer: counters get X=5,
          // temp keeps X=1.
          sendMsgTempCounters.remove(user, count);
        }
      }
    }

    private int getScanTime() {
      int totalSendTime = this.getUDPSendTime();
      int resendQueueScanPeriod =
          (UserStateManager.this.getResendQueueScanPeriod() > 0 ? UserStateManager.this
              .getResendQueueScanPeriod() : totalSendTime + 10);

      // Rounds the send time up to the next multiple of the scan period, strictly above it.
      // Example: send time 18000 with period 5000 gives (3+1)×5000 = 20000; with no period
      // configured the period is 18010 and the result 18010.
      int scanTime = (totalSendTime / resendQueueScanPeriod + 1) * resendQueueScanPeriod;
      return scanTime;
    }

    private int getUDPSendTime() {
      int totalSendTime = 0;
      int incSendTime = 3000;
      // Adds the doubling steps below the resend interval, then (resendTimes+1) intervals.
      // Example: interval 5000, times 2: the loop adds 3000 once, then 3×5000, total 18000; with
      // an interval of 3000 or less the loop adds nothing.
      while (incSendTime < UserStateManager.this.getResendInterval()) {
        totalSendTime += incSendTime;
        incSendTime = 2 * incSendTime;
      }
      totalSendTime +=
          (UserStateManager.this.getResendTimes() + 1) * UserStateManager.this.getResendInterval();
      return totalSendTime;
    }

    /**
     * 重传检测计时器，获取到需要重传的状态列表，发送给对应的用户
     */
    private final class ResendScanTask implements IfTimer {

      @Override
      public void onTimer(Object param, long timerID) {
        // 调度一次发送计数转存
        resendTimer.schedule(new SendCounterTask(), null, updateSendCounterTime);

        // The counter transfer above is scheduled on every run, even when there is nothing to
        // resend.
        if (sendStateFailedL1Queue.isEmpty())
          return;

        logger.info("ResendScanTask onTime : sendStateFailedL1Queue'size :"
            + sendStateFailedL1Queue.size());

        List<StatePair> sendList = new LinkedList<StatePair>();
        // drainTo empties the queue at once; failures arriving later wait for the next scan.
        sendStateFailedL1Queue.drainTo(sendList);

        Multimap<String, StatePair> filteToSameUser = HashMultimap.create();
        Multiset<String> failedSendMsgCounters = HashMultiset.create();
        for (StatePair statePair : sendList) {
          // Outdated pairs are not resent but still count as failures for their target; the
          // HashMultimap keeps one pair per origin for each target, since StatePair equality
          // ignores the time.
          if (!UserStateDeliver.this.isStateOutdated(statePair.origin, statePair.sendTime)) {
            filteToSameUser.put(statePair.target, statePair);
          }

          failedSendMsgCounters.add(statePair.target);
        }

        SecureRandom random = new SecureRandom();
        int sendToSameUserLongTaskNum = 0;
        int giveUpUserStates = 0;
        int sendToSameUserTaskNum = 0;

        // 失败状态数超过配置值时，按用户的失败比例决定长时延重发、放弃或普通重发
        if (filteToSameUser.values().size() > UserStateManager.this.getSendFailedSize()) {
          // The per-target policy runs only when more pairs survive than getSendFailedSize;
          // otherwise every target gets a normal random-delay resend below.
          int delayTime =
              Math.min(UserStateManager.this.getSendTimeout(),
                  UserStateManager.this.getResendLongDelayTime());

          // Iterates every target that failed, including those whose pairs were all outdated,
          // which the empty check skips.
          for (String user : failedSendMsgCounters.elementSet()) {
            Collection<StatePair> os = filteToSameUser.removeAll(user);

            if (os == null || os.isEmpty())
              continue;

            // 目标用户仍在线
            if (UserStateManager.this.getCallBack().getUserAddr(user) != null) {
              Collection<StatePair> origins = new ArrayList<StatePair>(os);

              // failedNum counts this scan's failures, sendNum the last transferred send count for
              // the same target. With sendNum 0 the float division gives infinity and the
              // percentage caps at 100.
              int failedNum = failedSendMsgCounters.count(user);
              int sendNum = sendMsgCounters.count(user);
              int faiedPercent = Math.min(100, (int) Math.floor((failedNum * 100f) / sendNum));

              // Example with a maximum of 80: 6 failed of 10 sent is 60% and gets a long-delay
              // resend after min(sendTimeout, longDelay) plus a random part; 9 of 10 is 90% and is
              // dropped; 4 of 10 is 40% and goes back for normal resend below.
              if (faiedPercent > 50
                  && (faiedPercent <= UserStateManager.this.getMaxSendFaiedPercent())) {
                // nextInt needs a positive bound, so getResendDelayTime must be above zero on both
                // resend paths.
                int delay = delayTime + random.nextInt(UserStateManager.this.getResendDelayTime());
                resendTimer.schedule(new ResendToSameUser(user, origins), null, delay);

                ++sendToSameUserLongTaskNum;

                if (isDebugOn())
                  logger.debug("SendToSameUser schedule, target :" + user + " in " + delay + " ms"
                      + "failedNum:" + failedNum + " sendNum:" + sendNum);
              } else if (faiedPercent > 50) {
                ++giveUpUserStates;
                if (isDebugOn())
                  logger.debug("all state of " + user + " send failed, drop these states;"
                      + "failedNum:" + failedNum + " sendNum:" + sendNum);

                UserStateDeliver.this.giveupStateForSendFailedCounter.addAndGet(os.size());
              } else
                filteToSameUser.putAll(user, origins);
            } else {
              // A target with no address list is given up at once.
              UserStateDeliver.this.giveupStateForOfflineCounter.addAndGet(os.size());
            }
          }
        }

        // 其余用户随机延时重发
        for (String user : filteToSameUser.keySet()) {
          Collection<StatePair> origins = new ArrayList<StatePair>(filteToSameUser.get(user));

          // Random delay from 0 to getResendDelayTime minus one, spreading resends to different
          // targets.
          int delay = random.nextInt(UserStateManager.this.getResendDelayTime());

          resendTimer.schedule(new ResendToSameUser(user, origins), null, delay);
          ++sendToSameUserTaskNum;

          if (isDebugOn())
            logger.debug("SendToSameUser schedule, target :" + user + " in " + delay + " ms");
        }

        logger.info("ResendScanTask finish:\n" + "sendToSameUserLongTaskNum:"
            + sendToSameUserLongTaskNum + "\n" + "giveUpUserStates:" + giveUpUserStates + "\n"
            + "sendToSameUserTaskNum:" + sendToSameUserTaskNum);
      }
    }

    /**
     * 同一用户状态重传计时任务
     */
    private final class ResendToSameUser implements IfTimer {

      private String target = null;
      // 待重传的状态对
      private Collection<StatePair> origins = null;

      public ResendToSameUser(String target, Collection<StatePair> origins) {
        this.target = target;
        this.origins = origins;
      }

      @Override
      public void onTimer(Object param, long timerID) {
        try {
          if (isDebugOn())
            logger.debug("SendToSameUser onTime: " + this.target + " faied state's size:" + this.origins.size());

          // The target is rechecked when the timer fires; offline means all its pairs are given
          // up.
          List<SocketAddress> userAddrs = UserStateManager.this.getCallBack().getUserAddr(this.target);
          if ((userAddrs == null) || userAddrs.isEmpty()) {
            if (isDebugOn())
              logger.debug("User:" + this.target + " is already offline, faied state's size:" + this.origins.size());

            UserStateDeliver.this.giveupStateForOfflineCounter.addAndGet(this.origins.size());
            return;
          }

          for (StatePair pair : this.origins) {
            if (!UserStateDeliver.this.isStateOutdated(pair.origin, pair.sendTime)) {
              // Sends the origin's current cached state, not the failed message; notifyState may
              // defer it again, and a resend that fails comes back through recycleMsg.
              notifyState(UserStateManager.this.getStateNotNull(pair.origin), this.target);
              UserStateDeliver.this.resendUserStateCounter.incrementAndGet();
            }
          }
        } catch (Exception e) {
          logger.error("SendToSameUser onError", e);
        }
      }
    }

    /**
     * 用户的状态是否过于过时
     * 
     * @param user 用户
     * @param time 状态时间
     * @return
     */
    private boolean isStateOutdated(String user, long time) {
      // A pair is outdated when the cache holds a newer state, when there is no cache entry, or
      // when it has waited longer than getSendTimeout. Example: timeout 60000, stamp 1000, cached
      // updateTime 1000, local, now 70000: 69000 exceeds 60000, so it timed out; with cached
      // updateTime 2000 it is outdated as newer.
      UpdateState originState = UserStateManager.this.getState(user);

      // 缓存状态不比该状态新时，再判断是否已发送超时
      if ((originState != null) && (originState.updateTime <= time)) {
        if ((this.getCurrentTime(originState) - time) > UserStateManager.this.getSendTimeout()) {
          if (isDebugOn())
            logger.debug("user " + user + "'s " + originState + "send timeout " + (this.getCurrentTime(originState) - time));

          this.giveupStateForTimeoutCounter.incrementAndGet();
          return true;
        }

        return false;
      }

      if (isDebugOn())
        logger.debug("user " + user + "'s " + originState + "is newer than " + time);

      // Also reached when the user has no cache entry.
      this.giveupStateForOutdataCounter.incrementAndGet();
      return true;
    }

    /**
     * 本地状态取当前时间，否则取该状态所属服务器的最后更新时间
     * 
     * @param originState
     * @return
     */
    private long getCurrentTime(UpdateState originState) {
      // Peer states measure age against that server's last reported time, so a silent peer does
      // not make its states time out.
      return originState.isLocalState() ? System.currentTimeMillis()
          : UserStateManager.this.getServerTime(originState.serverId);
    }

    /**
     * 状态和时间戳标记对，map的值
     */
    private final class StatePair {

      public String origin;
      public String target;
      public long sendTime = 0;

      public StatePair(String origin, String target, long statetime) {
        this.origin = origin;
        this.target = target;
        this.sendTime = statetime;
      }

      private UserStateDeliver getOuterType() {
        return UserStateDeliver.this;
      }

      /**
       * Hash and equality use the enclosing deliverer, origin and target but not sendTime, so the
       * L2 set and the resend multimaps treat pairs differing only in time as one.
       */
      @Override
      public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.getOuterType().hashCode();
        result = prime * result + ((this.origin == null) ? 0 : this.origin.hashCode());
        result = prime * result + ((this.target == null) ? 0 : this.target.hashCode());
        return result;
      }

      @Override
      public boolean equals(Object obj) {
        if (this == obj)
          return true;
        if (obj == null)
          return false;
        if (this.getClass() != obj.getClass())
          return false;
        StatePair other = (StatePair) obj;
        if (!this.getOuterType().equals(other.getOuterType()))
          return false;
        if (this.origin == null) {
          if (other.origin != null)
            return false;
        } else if (!this.origin.equals(other.origin))
          return false;
        if (this.target == null) {
          if (other.target != null)
            return false;
        } else if (!this.target.equals(other.target))
          return false;
        return true;
      }

      @Override
      public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("StatePair [origin=").append(this.origin).append(", target=").append(this.target)
            .append(", sendTime=").append(this.sendTime).append("]");
        return builder.toString();
      }
    }

    @Override
    public void update(String queueName, int size, byte dealWay) {
      if ("ExectorTaskQueueSize".equals(queueName)) {
        this.exectorMaxSize = size;
        this.exectorDealWay = dealWay;
      }
    }

    /**
     * Same admission rule as the state queues: tasks are submitted while at most exectorMaxSize
     * wait; above that the task is dropped, and in mode 2 the waiting tasks are cleared as well.
     */
    private void exectorTaskQueueSubmit(Callable<Void> task) {
      if (this.executors.getQueue().size() <= this.exectorMaxSize) {
        try {
          // Exceptions from submit, such as rejection after close, are logged and the task is
          // lost.
          this.executors.submit(task);
        } catch (Exception e) {
          logger.error("executors.submit error! " + e);
        }
      } else {
        if (2 == this.exectorDealWay) {
          this.executors.getQueue().clear();
        }
      }
    }
  }

  // //////////////////////////////////////////////////////////
  // 配置参数访问
  // ////////////////////////////////////////////////////////////
  public IfUDP getServerUDP() {
    // Fetched from IMEnv on first use unless setServerUDP set one.
    if (this.serverUDP == null)
      this.serverUDP = IMEnv.getUdp();

    return this.serverUDP;
  }

  public Logger getLogger() {
    return logger;
  }

  public void setServerUDP(UDP serverUDP) {
    this.serverUDP = serverUDP;
  }

  public static boolean isDebugOn() {
    return debugOn;
  }

  public static void setDebugOn(boolean debugOn) {
    UserStateManager.debugOn = debugOn;
  }

  /**
   * The config getters read the current config on each call, so setConfig affects later reads, but
   * values used once in init, such as socket settings, pool size and timer periods, are not
   * reapplied.
   */
  public int getBufferSize() {
    return this.config.getBufferSize();
  }

  public int getDeLayTime() {
    return this.config.getDeLayTime();
  }

  public int getFirstSynctime() {
    return this.config.getFirstSynctime();
  }

  public String getIp() {
    return this.config.getIp();
  }

  public int getMaxDelayQueueSize() {
    return this.config.getMaxDelayQueueSize();
  }

  public int getMaxDeliverThreadSize() {
    return this.config.getMaxDeliverThreadSize();
  }

  /**
   * 获取队列允许的最大值
   * 
   * @return 队列允许的最大值
   */
  public int getMaxQueueSize() {
    return this.config.getMaxQueueSize();
  }

  public int getMaxSliceSize() {
    return this.config.getMaxSliceSize();
  }

  public int getMaxStateSendSize() {
    return this.config.getMaxStateSendSize();
  }

  public int getPort() {
    return this.config.getPort();
  }

  public int getResendInterval() {
    return this.config.getResendInterval();
  }

  public int getResendQueueScanPeriod() {
    return this.config.getResendQueueScanPeriod();
  }

  public int getResendTimes() {
    return this.config.getResendTimes();
  }

  public int getSendFailedSize() {
    return this.config.getSendFailedSize();
  }

  public int getSendTimeout() {
    return this.config.getSendTimeout();
  }

  public int getSyncPeroid() {
    return this.config.getSyncPeroid();
  }

  public boolean isDelaySeed() {
    return this.config.isDelaySeed();
  }

  public boolean isNeedResend() {
    return this.config.isNeedResend();
  }

  public boolean isSendList() {
    return this.config.isSendList();
  }

  public boolean isStateResend() {
    return this.config.isStateResend();
  }

  public boolean isIndependentUDP() {
    return this.config.isIndependentUDP();
  }

  public int getMaxSendFailedCounterSize() {
    return this.config.getMaxSendFailedCounterSize();
  }

  public int getMaxSendFailedL1QueueSize() {
    return this.config.getMaxSendFailedL1QueueSize();
  }

  public int getMaxSendFailedL2QueueSize() {
    return this.config.getMaxSendFailedL2QueueSize();
  }

  public boolean isAccelerateDelay() {
    return this.config.isAccelerateDelay();
  }

  public int getResendDelayTime() {
    return this.config.getResendDelayTime();
  }

  public int getResendLongDelayTime() {
    return this.config.getResendLongDelayTime();
  }

  public int getMaxSendFaiedPercent() {
    return this.config.getMaxSendFaiedPercent();
  }

  // /////////////////////////////////for monitor start////////////////////////////////

  public UDP getUDP() {
    return this.userStateDeliver != null ? (UDP) this.userStateDeliver.getSendUDP() : null;
  }

  /**
   * 缓存的用户状态条数
   */
  public int getUserStateCacheSize() {
    return this.allUserStateCache.size();
  }

  /**
   * 状态改变队列的条数
   */
  public int getChangeStateTaskQueueSize() {
    // A monitoring read with a side effect: above stateManagerSize the whole change queue is
    // cleared and its pending tasks are lost before the size is returned.
    if (this.stateChanger != null) {
      if (this.stateChanger.changeQueue.size() > this.stateManagerSize) {
        logger.error("Clear 10000 changeQueue!!!!!!!!!!!!! ");
        this.stateChanger.changeQueue.clear();
      }
      return this.stateChanger.changeQueue.size();
    }
    return 0;
  }

  /**
   * 状态更新队列的条数
   */
  public int getUpdateStateTaskQueueSize() {
    // Same clearing rule for the update queue.
    if (this.stateChanger != null) {
      if (this.stateChanger.updateQueue.size() > this.stateManagerSize) {
        logger.error("Clear 10000 updateQueue!!!!!!!!!!!!! ");
        this.stateChanger.updateQueue.clear();
      }
      return this.stateChanger.updateQueue.size();
    }
    return 0;
  }

  /**
   * 订阅任务队列的条数
   */
  public int getSubscribeTaskQueueSize() {
    // Same clearing rule for the subscribe queue.
    if (this.subscribHandler != null) {
      if (this.subscribHandler.subscribeQueue.size() > this.stateManagerSize) {
        logger.error("Clear 10000 subscribeQueue!!!!!!!!!!!!! ");
        this.subscribHandler.subscribeQueue.clear();
      }
      return this.subscribHandler.subscribeQueue.size();
    }
    return 0;
  }

  /**
   * 订阅表条目数
   */
  public int getSubscriberMapSize() {
    // Multimap size counts subscription pairs, not distinct users.
    return (this.subscribHandler != null ? this.subscribHandler.subscriberMap.size() : 0);
  }

  public String getSubscriberMap() {
    return (this.subscribHandler != null ? this.subscribHandler.subscriberMap.toString() : "");
  }

  /**
   * 反订阅表条目数
   */
  public int getReverseScriberMapMapSize() {
    return (this.subscribHandler != null ? this.subscribHandler.reverseScriberMap.size() : 0);
  }

  /**
   * executors的线程队列的条数
   */
  public int getExectorTaskQueueSize() {
    // Same clearing rule for the executor queue.
    if (this.userStateDeliver != null) {
      if (this.userStateDeliver.executors.getQueue().size() > this.stateManagerSize) {
        logger.error("Clear 10000 executors.getQueue!!!!!!!!!!!!! ");
        this.userStateDeliver.executors.getQueue().clear();
      }
      return this.userStateDeliver.executors.getQueue().size();
    }
    return 0;
  }

  /**
   * 延迟状态处理一级队列的消息数目
   * 
   * @return
   */
  public int getDelayedStateL1QueueSize() {
    return this.userStateDeliver != null ? this.userStateDeliver.delayedStateL1Queue.size() : 0;
  }

  /**
   * 延迟状态处理二级队列的消息数目
   * 
   * @return
   */
  public int getDelayedStateL2QueueSize() {
    // Reads the size of the L2 set owned by the delay thread from the caller's thread.
    return this.userStateDeliver != null ? this.userStateDeliver.delayedStateHandleThread.getDelayedStateL2QueueSize()
        : 0;
  }

  /**
   * 发送失败后需要重发的状态队列的状态条数
   * 
   * @return
   */
  public int getSendStateFailedL1QueueSize() {
    return this.userStateDeliver != null ? this.userStateDeliver.sendStateFailedL1Queue.size() : 0;
  }

  /**
   * 发送用户状态失败的次数
   */
  public long getFailedUserStateCounter() {
    return this.userStateDeliver != null ? this.userStateDeliver.failedUserStateCounter.get() : 0;
  }

  /**
   * 发送用户状态列表失败的次数
   */
  public long getFailedUserStateListAckeCounter() {
    return this.userStateDeliver != null ? this.userStateDeliver.failedUserStatListAckeCounter.get() : 0;
  }

  /**
   * 发送用户状态消息的总数
   */
  public long getSendUserStateMsgCounter() {
    return this.userStateDeliver != null ? this.userStateDeliver.sendUserStateMsgCounter.get() : 0;
  }

  /**
   * 发送用户状态列表消息的总数
   */
  public long getSendUserStateListAckCounter() {
    return this.userStateDeliver != null ? this.userStateDeliver.sendUserStateListAckCounter.get() : 0;
  }

  /**
   * 发送重传的用户状态总数
   */
  public long getResendUserStateCounter() {
    return this.userStateDeliver != null ? this.userStateDeliver.resendUserStateCounter.get() : 0;
  }

  /**
   * 发送用户状态的总数
   */
  public long getSendUserStateCounter() {
    return this.userStateDeliver != null ? this.userStateDeliver.sendUserStateCounter.get() : 0;
  }

  /**
   * 探测心跳包发送失败次数
   */
  public long getFailedHBCounter() {
    return this.userStateDeliver != null ? this.userStateDeliver.failedHBCounter.get() : 0;
  }

  /**
   * 重传检测计时器的队列数目
   * 
   * @return
   */
  public int getResendTimerQueueSize() {
    return this.userStateDeliver != null ? this.userStateDeliver.resendTimer.getQueueSize() : 0;
  }

  /**
   * 延迟状态发送耗时统计表（单位：秒），读取后清空已读取的计数
   * 
   * @return
   */
  public Map<Integer, Integer> getStateDelayTimeStatistic() {
    // Read-and-reset: each bucket's count is subtracted by the amount read, so delays recorded
    // during the read stay for the next call.
    Map<Integer, Integer> statistic = new HashMap<Integer, Integer>();

    if (this.userStateDeliver != null) {
      Set<Integer> elementSet = new HashSet<Integer>(this.userStateDeliver.stateDelayTimeStatistic.elementSet());
      for (Integer key : elementSet) {
        int count = userStateDeliver.stateDelayTimeStatistic.count(key);
        statistic.put(key, count);
        userStateDeliver.stateDelayTimeStatistic.remove(key, count);
      }
    }

    return statistic;
  }

  /**
   * 因发送超时而放弃发送状态的累积计数
   */
  public long getGiveupStateForTimeoutCounter() {
    return this.userStateDeliver != null ? this.userStateDeliver.giveupStateForTimeoutCounter.get() : 0;
  }

  /**
   * 因用户offline而放弃发送状态的累积计数
   */
  public long getGiveupStateForOfflineCounter() {
    return this.userStateDeliver != null ? this.userStateDeliver.giveupStateForOfflineCounter.get() : 0;
  }

  /**
   * 因连续多次发送失败而放弃发送状态的累积计数
   */
  public long getGiveupStateForSendFailedCounter() {
    return this.userStateDeliver != null ? this.userStateDeliver.giveupStateForSendFailedCounter.get() : 0;
  }

  /**
   * 因状态过时而放弃发送状态的累积计数
   */
  public long getGiveupStateForOutdataCounter() {
    return this.userStateDeliver != null ? this.userStateDeliver.giveupStateForOutdataCounter.get() : 0;
  }

  /**
   * 因队列超限而放弃发送状态的累积计数
   */
  public long getGiveupStateForOutOfQueueCounter() {
    return this.userStateDeliver != null ? this.userStateDeliver.giveupStateForOutOfQueueCounter.get() : 0;
  }

  /**
   * 获取指定账号的订阅列表
   * 
   * @return
   */
  public Collection<String> getSubscribListByAccount(String account) {
    // Live views of the synchronized multimaps; an unknown account gives an empty collection.
    return this.subscribHandler.getSubscriberMap().get(account);
  }

  /**
   * 获取指定账号的反订阅列表
   * 
   * @return
   */
  public Collection<String> getReserverSubscribListByAccount(String account) {
    return this.subscribHandler.getReverseScriberMap().get(account);
  }
  // /////////////////////////////////for monitor end////////////////////////////////
}
