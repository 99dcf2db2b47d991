/*
 * Holds one client's password-retry state: a remaining-attempt count and a lock interval, both
 * read from configuration. It also keeps a timer on the manager's shared JDKTimer that removes the
 * session from PwdRetryManager when it expires. Each handled retry decrements the count and
 * restarts the timer, so the session unlocks only after a full interval with no further failures.
 */
package imserver.pwdservice;

import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.cache.CommonCache;

import imserver.IMEnv;

public class PwdStrategySession implements IfTimer {
	
	public static final int  DEFAULT_PASSWD_RETRY_TIMES = 5;
	public static final long DEFAULT_PASSWD_RETRY_INTERVAL = 10L;
	
	/**
	 * 定时器任务
	 */
	private JDKTimer task = null;
	/**
	 * 客户端地址IP+账号
	 */
	private String user = null;
	/**
	 * 密码错误策略管理器
	 */
	private PwdRetryManager manager = null;

	/**
	 * 重试时间间隔，默认10分钟
	 */
	private long retryInterval = -1;

	/**
	 * 最后重试操作时间
	 */
	private volatile long lastRetryTime = System.currentTimeMillis();

	/**
	 * 重试登陆次数，默认5次
	 */
	private int retryTimes = -1;

	/**
	 * 定时器标识
	 */
	private volatile long timerID = -1;

	public PwdStrategySession(String user, PwdRetryManager manager, JDKTimer task) {
		this.user = user;
		this.manager = manager;
		this.task = task;

		// 初始化重试参数
		try {
			// A missing, unparsable or below-1 pwdRetryTimes falls back to 5 attempts.
			this.retryTimes = Integer.parseInt(CommonCache.getInstance()
					.getConfigValue("pwdRetryTimes"));
			if (retryTimes < 1)
			{
				retryTimes = DEFAULT_PASSWD_RETRY_TIMES;
			}
		} catch (Exception e) {
			retryTimes = DEFAULT_PASSWD_RETRY_TIMES;
			IMEnv.log(40000,
					"PwdStrategySession using default retryTimes,"
							+ e.toString(), user, this.getClass()
							.getSimpleName(), e);
		}

		try {
			// pwdRetryInterval is read in minutes and stored in milliseconds, so 15 becomes
			// 900000. A negative or unparsable value gives 600000 (10 minutes), while 0 stays 0.
			retryInterval = Long.parseLong(CommonCache.getInstance()
					.getConfigValue("pwdRetryInterval"));
			// 解锁时间未设置，锁定10分钟
			if (retryInterval < 0)
			{
				retryInterval = 600000;
			}
			else{
				retryInterval = retryInterval * 60L * 1000L;
			}
		} catch (Exception e) {
			retryInterval = 600000;
			IMEnv.log(40000,
					"PwdStrategySession using default retryInterval,"
							+ e.toString(), user, this.getClass()
							.getSimpleName());
		}
		
		
	}

	/**
	 * 是否还有重试机会
	 */
	public boolean haveChance() {
		if (retryTimes > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 处理一次密码重试，返回剩余重试次数
	 */
	public int handlePwdRetry() {
		// With a zero interval the count is never decremented, so the session never locks.
		if (retryTimes > 0 && retryInterval > 0) {
			retryTimes--;
			lastRetryTime = System.currentTimeMillis();
			resetTimerTask();
		}
		return retryTimes;
	}

	/**
	 * 设置并启动定时器任务
	 */
	public void setTimerTask() {
		// The returned id is kept so that cancelTimerTask cancels exactly this schedule; until the
		// first call timerID is -1.
		timerID = task.schedule(this, null, retryInterval);
	}

	/**
	 * 取消定时器任务
	 */
	public void cancelTimerTask() {
		task.cancelTask(timerID);
	}

	/**
	 * 取消当前定时器任务后再启动新的定时器任务
	 */
	public void resetTimerTask() {
		cancelTimerTask();
		setTimerTask();
	}

	/**
	 * 获取锁定时间（剩余解锁时间，单位秒）
	 * 
	 * @return long 剩余解锁时间
	 */
	public long getLockInterval() {
		if (retryTimes > 0) {
			return 0;
		} else {
			long currentTime = System.currentTimeMillis();
			// The remaining lock is counted in whole seconds from the last failed attempt: with a
			// 600000 ms interval and the last retry 90000 ms ago, (600000 - 90000) / 1000 = 510.
			long lockInterval = (retryInterval - (currentTime - lastRetryTime)) / 1000;
			if(lockInterval < 0){
				lockInterval = 0;
			}
			return lockInterval;
		}
	}

	/**
	 * 定时到期后自动解锁
	 * 
	 * @see comm.timer.IfTimer#onTimer(java.lang.Object, long)
	 */
	@Override
	public void onTimer(Object param, long timerID) {
		// Exceptions are logged here instead of being passed back into the timer thread.
		try {
			// 移除密码层错误信息(移除策略Session)
			manager.removeSession(user);
		} catch (Exception e) {
			IMEnv.log(
					40000,
					"PwdStrategySession::onTimer,"
							+ e.toString() , user, this.getClass().getSimpleName(), e);
		}
	}

	public String getUser() {
		return user;
	}

}
