/*
 * Keeps, for each user served by this node, the IM and discussion groups they belong to and their
 * friends, both in memory and in a Redis-backed service. init loads everything with 16 parallel
 * tasks, then schedules a full reload for 01:00 the next day, and each reload schedules the
 * following one. Until init succeeds, isInited is false and the getters read from the Redis
 * service instead of the maps. removeIMGroupId, addFriend and removeFriend change the local maps
 * only once inited. betaGroupMap records the group IDs whose server group is not production.
 */
package data.cache;

import com.huawei.ecs.message.bean.GroupCacheItem;

import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.egroup.EgroupCommonQuery;
import data.impl.StringTool;

import imserver.IMEnv;
import imserver.utils.CommonAsynOperator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import redis.RedisResult;
import redis.RedisUtil;
import redis.service.FriendAndIMGroupCacheService;

/**
 * 用户好友和imgroup缓存
 */
public class UserIMGroupFriendInfoCache implements IfTimer {
	private static UserIMGroupFriendInfoCache instance = new UserIMGroupFriendInfoCache();

	private JDKTimer timer = new JDKTimer("UserIMGroupFriendInfoCacheTimer");
	private ConcurrentHashMap<String, ConcurrentHashMap<String,GroupCacheItem>> imgroupMap = new ConcurrentHashMap<String, ConcurrentHashMap<String,GroupCacheItem>>();
	private ConcurrentHashMap<String, CopyOnWriteArraySet<String>> buddiesMap = new ConcurrentHashMap<String, CopyOnWriteArraySet<String>>();
	private ConcurrentHashMap<String,String> betaGroupMap = new ConcurrentHashMap<>();
	/**
	 * Set only after the first full load completes; volatile so request threads switch from Redis
	 * reads to map reads as soon as it is set.
	 */
	private volatile boolean isInited = false;

	private UserIMGroupFriendInfoCache() {
	}

	public static UserIMGroupFriendInfoCache getIntance() {
		return instance;
	}

	public boolean init() {
		try {
			// The load runs before isInited is set, so getters keep using Redis until the maps are
			// filled; any failure leaves isInited false and returns false.
			reInitCacheByThread();
			timer.schedule(this,null, getNextInitDate());
			FriendAndIMGroupCacheService service = RedisUtil.getFriendAndIMGroupCacheService();
			if(null!=service){
				service.setValidCache();
			}
			isInited = true;
		} catch (Throwable e) {
			IMEnv.sysLog(40000, "",e);
			return false;
		}
		return true;
	}

	private void reInitCacheByThread(){
		IMEnv.sysLog(20000, "InitCache start...");
		// Task i receives the accounts the egroup query returns for index i out of 16.
		int currentT = 16;
		ExecutorService exec = Executors.newFixedThreadPool(currentT);
		List<InitUtilTask> taskList = new ArrayList<InitUtilTask>();
		for ( int i = 0 ;i < currentT; i++){
			InitUtilTask task = new InitUtilTask(EgroupCommonQuery.getStaffAccountByThread(i,currentT));
			taskList.add(task);
		}
		try {
			// invokeAll waits for all tasks; get rethrows the first failure as
			// IllegalStateException carrying the task's cause, which init and onTimer both catch.
			// The pool is shut down afterwards in every case.
			for (Future<Void> future : exec.invokeAll(taskList)) {
				future.get();
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag before giving up.
			Thread.currentThread().interrupt();
			throw new IllegalStateException("InitCache interrupted", e);
		} catch (ExecutionException e) {
			throw new IllegalStateException("InitCache failed", e.getCause());
		} finally {
			exec.shutdown();
		}
		IMEnv.sysLog(20000, "InitCache successed");
	}

	private class InitUtilTask implements Callable<Void> {
		private List<String> list = null;
		public InitUtilTask(List<String> list){
			this.list = list;
		}
		@Override
		public Void call() throws Exception {
			IMEnv.sysLog(20000,Thread.currentThread().getName() +" start InitUtilTask gangList size "+(null==list?0:list.size()));
			if(null!=list && !list.isEmpty()){
				for(String staffAccount: list){
					// Only accounts served by this node are cached; all others are skipped.
					if(IMEnv.isLocalUser(staffAccount)) {
						ConcurrentHashMap<String, GroupCacheItem> map = new ConcurrentHashMap<>();
						List<GroupCacheItem> imgroupIdList = IMEnv.getData().getUserInIMGroupsAndDiscussG(staffAccount);
						//IMGroup ID
						if (null != imgroupIdList && !imgroupIdList.isEmpty()) {
							for (GroupCacheItem item : imgroupIdList) {
								String groupId = item.getGroupId();
								if(!StringTool.isEmpty(groupId)){
									// Non-production groups are also recorded in betaGroupMap;
									// putIfAbsent keeps the first item for a repeated group ID,
									// and the user's map is stored only when at least one group ID
									// is non-empty.
									putIntoGroupMap(groupId, item.getServerGroup());
									map.putIfAbsent(groupId.toString(),item);
									imgroupMap.put(staffAccount, map);
								}

							}
						}

						// Null for users with no stored groups, so nothing is sent to Redis for
						// them.
						ConcurrentHashMap<String, GroupCacheItem> redisMap = imgroupMap.get(staffAccount);
						if (null != redisMap) {
							FriendAndIMGroupCacheService service = RedisUtil.getFriendAndIMGroupCacheService();
							if(null!=service){
								service.addAllIMGroup(staffAccount, redisMap);
							}
						}

						//buddies
						CopyOnWriteArraySet<String> tempSet = new CopyOnWriteArraySet<String>();
						// The friends are copied into a fresh set that replaces the user's
						// previous one.
						tempSet.addAll(IMEnv.getData().getFriends(staffAccount));
						buddiesMap.put(staffAccount, tempSet);
						FriendAndIMGroupCacheService service = RedisUtil.getFriendAndIMGroupCacheService();
						if(null!=service){
							service.addAllFriend(staffAccount, tempSet);
						}
					}
				}
			}
			IMEnv.sysLog(20000,Thread.currentThread().getName() +" end InitUtilTask gangList size "+(null==list?0:list.size()));
			return null;
		}
	}

	@Override
	public void onTimer(Object param, long timerID) {
		try {
			reInitCacheByThread();
		} catch ( Throwable e) {
			IMEnv.sysLog(40000, "UserIMGroupFriendInfoCache::reInit fail",e);
		}
		// Reschedules after every run, whether the reload failed or not, so reloads repeat daily
		// at 01:00.
		timer.schedule(this,null, getNextInitDate());
	}

	//计算,执行下次任务的时间
	private Date getNextInitDate(){
		// Example: at 14:30 or at 00:30 this gives 01:00:00 of the next calendar day; milliseconds
		// are not reset and keep the current value.
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.DATE, 1);
		ca.set(Calendar.HOUR_OF_DAY, 1);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		return ca.getTime();
	}

	public Set<String> getIMGroupListBy(String account) {
		if(isInited){
			ConcurrentHashMap<String,GroupCacheItem> map = imgroupMap.get(account);
			if(null!=map){
				// Returns the live key-set view of the map, so later changes to the user's groups
				// show through.
				return map.keySet();
			}
			return null;
		}else{
			FriendAndIMGroupCacheService service = RedisUtil.getFriendAndIMGroupCacheService();
			if(null!=service){
				RedisResult<GroupCacheItem> result = service.getAllIMGroup(account);
				// A non-zero return code yields null.
				if(result.getRetCode() == 0){
					return result.getRetMapVal().keySet();
				}
			}
			return null;
		}
	}

	public Map<String,GroupCacheItem> getIMGroupCacheItemBy(String account) {
		if(isInited){
			return imgroupMap.get(account);
		}else{
			FriendAndIMGroupCacheService service = RedisUtil.getFriendAndIMGroupCacheService();
			if(null!=service){
				RedisResult<GroupCacheItem> result = service.getAllIMGroup(account);
				if(result.getRetCode() == 0){
					return result.getRetMapVal();
				}
			}
			return null;
		}
	}


	public String getServerGroupBy(String groupId) {
		String serverGroup = betaGroupMap.get(groupId);
		// Groups never recorded as non-production default to production.
		return null == serverGroup ? "production":serverGroup;
	}
	public Set<String> getBuddiesBy(String user) {
		if(isInited){
			return buddiesMap.get(user);
		}else{
			FriendAndIMGroupCacheService service = RedisUtil.getFriendAndIMGroupCacheService();
			if(null!=service){
				RedisResult<String> result = service.getAllFriend(user);
				if(result.getRetCode() == 0){
					return result.getRetSetVal();
				}
			}
			return null;
		}
	}

	public void putIMGroupIds(String user, ConcurrentHashMap<String,GroupCacheItem> imgroup, boolean isFromRedis){
		// Maps read from Redis are not written back; all others are written to Redis
		// asynchronously.
		imgroupMap.put(user,imgroup);
		if(!isFromRedis) {
			CommonAsynOperator.instance().execute(new AddImGroup(user, imgroup));
		}
	}

	static class  AddImGroup implements Runnable{
		public String user;
		public ConcurrentHashMap<String,GroupCacheItem> imgroup;

		public AddImGroup(String user, ConcurrentHashMap<String,GroupCacheItem> imgroup){
			this.user = user;
			this.imgroup = imgroup;
		}
		@Override
		public void run() {
			FriendAndIMGroupCacheService service = RedisUtil.getFriendAndIMGroupCacheService();
			if(null!=service){
				service.addAllIMGroup(user, imgroup);
			}
		}
	}


	public void putBuddies(String user, CopyOnWriteArraySet<String> tempBuddies){
		// Unlike putIMGroupIds, the Redis write here runs on the caller's thread.
		buddiesMap.put(user,tempBuddies);
		//更新redis
		FriendAndIMGroupCacheService service = RedisUtil.getFriendAndIMGroupCacheService();
		if(null!=service){
			service.addAllFriend(user, tempBuddies);
		}
	}


	public void putIntoGroupMap(String groupId, String serverGroup) {
		// serverGroup must be non-null; the first non-production group recorded for an ID is kept.
		if(!serverGroup.equals("production")){
			betaGroupMap.putIfAbsent(groupId,serverGroup);
		}
	}
	public void removeFromGroupMap(String groupId) {
		betaGroupMap.remove(groupId);
	}

	public boolean addIMGroupId(String user, String imgroupId, String owner) {
		//更新本地缓存
		ConcurrentHashMap<String, GroupCacheItem> value = imgroupMap.get(user);
		// putIfAbsent followed by get makes concurrent first additions for one user share a single
		// map instead of overwriting each other.
		if(value == null) {
			value = new ConcurrentHashMap<>();
			imgroupMap.putIfAbsent(user ,value);
			value = imgroupMap.get(user);
		}
		if(StringTool.isEmpty(owner)){
			owner = user;
		}
		// The new item gets a fresh chat ID and the server group of the owner, or of the user when
		// owner is empty.
		GroupCacheItem newItem = new GroupCacheItem(imgroupId, IMEnv.getChatIDGenerator().getNextLongID(System.currentTimeMillis()),
				BetaServerConfigCache.instance().getServerGroupOfUser(owner));
		// If the user already has this group, the existing item stays, Redis is not written and
		// false is returned.
		GroupCacheItem old = value.putIfAbsent(imgroupId, newItem);
		if(old == null) {
			//更新redis
			FriendAndIMGroupCacheService service = RedisUtil.getFriendAndIMGroupCacheService();
			if(null!=service){
				service.addIMGroup(user, imgroupId,newItem);
			}
			return true;
		}else {
			return false;
		}
	}

	public void removeIMGroupId(String user, String imgroupId) {
		// Redis is updated even before init; the local map only afterwards, since before init
		// reads go to Redis.
		FriendAndIMGroupCacheService service = RedisUtil.getFriendAndIMGroupCacheService();
		if(null!=service){
			service.removeIMGroup(user, imgroupId);
		}
		if(isInited){
			ConcurrentHashMap<String, GroupCacheItem> value = imgroupMap.get(user);
			if(null!=value){
				value.remove(imgroupId);
			}
		}

	}

	public void removeFriend(String user, String friend) {
		FriendAndIMGroupCacheService service = RedisUtil.getFriendAndIMGroupCacheService();
		if(null!=service){
			service.removeFriend(user, friend);
		}
		if(isInited){
			CopyOnWriteArraySet<String> value = buddiesMap.get(user);
			if(null!=value){
				value.remove(friend);
			}
		}
	}

	public void addFriend(String user, String friend) {
		FriendAndIMGroupCacheService service = RedisUtil.getFriendAndIMGroupCacheService();
		if(null!=service){
			service.addFriend(user, friend);
		}
		if(isInited){
			CopyOnWriteArraySet<String> value = buddiesMap.get(user);
			// A user with no cached friend set gets none created here; only Redis records the new
			// friend.
			if(null!=value){
				value.add(friend);
			}
		}
	}

}
