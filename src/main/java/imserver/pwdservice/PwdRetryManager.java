/*
 * Tracks failed-password sessions keyed by client IP joined with account, each holding its own
 * retry count and unlock timer. buildPasswdStrategySession starts the session's timer on the one
 * shared JDKTimer and then stores the session in the map. When that timer fires, the session calls
 * back removeSession, which drops the entry and cancels its timer. A session counts as locked once
 * haveChance() is false. getAllLockAccount and removeSessionByAccount both recover the account
 * part of each locked key with the same lowercase-start regex.
 */
package imserver.pwdservice;

import comm.timer.JDKTimer;

import imserver.IMEnv;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PwdRetryManager {
	/**
	 * Created lazily under the class lock in getInstance, so every caller shares this one map and
	 * timer.
	 */
	private static PwdRetryManager instance = null;

	public static synchronized PwdRetryManager getInstance() {
		if (null == instance) {
			instance = new PwdRetryManager();
		}
		return instance;
	}

	/**
	 * 密码失败重试map，格式<客户端地址IP+账号, 密码重试单元会话>
	 * 需要考虑线程安全问题，用ConcurrentHashMap
	 */
	private Map<String, PwdStrategySession> map = new ConcurrentHashMap<String, PwdStrategySession>();

	/**
	 * 唯一的定时器标识
	 */
	private JDKTimer task = new JDKTimer("PwdRetryTimer");

	/**
	 * 建立密码重试单元会话
	 * 
	 * @param clientIp String 
	 *            客户端地址IP
	 * @param accounts String 
	 *            账号
	 * @return PwdStrategySession 客户端密码重试单元会话
	 */
	public PwdStrategySession buildPasswdStrategySession(
			String clientIp, String accounts) 
	{
		// The key is the plain concatenation from getPasswdStrategySessionkey, so callers must
		// build the same string for getPwdStrategySession and removeSession.
		String user = getPasswdStrategySessionkey(clientIp, accounts);
		PwdStrategySession session = new PwdStrategySession(user, this, task);
		session.setTimerTask();// 启动计时任务
		map.put(user, session);// 保存此客户的操作参数
		return session;
	}

	/**
	 * 建立密码重试单元会话
	 * 
	 * @param user String 
	 *            客户端地址IP+账号
	 * @return PwdStrategySession 客户端密码重试单元会话
	 */
	public PwdStrategySession buildPasswdStrategySession(
			String user) 
	{
		PwdStrategySession session = new PwdStrategySession(user, this, task);
		session.setTimerTask();// 启动计时任务
		map.put(user, session);// 保存此客户的操作参数
		IMEnv.log(30000,
				"pwd error. user is: " + user);
		return session;
	}

	/**
	 * 获取指定密码重试单元会话
	 * 
	 * @param user String 
	 *            客户端地址IP+账号
	 * @return PwdStrategySession 客户端密码重试单元会话
	 */
	public PwdStrategySession getPwdStrategySession(String user) 
	{
		return map.get(user);
	}

	/**
	 * 移除指定密码重试单元会话
	 * 
	 * @param user  String 
	 *            客户端地址IP+账号
	 * @return boolean true 移除成功 false 移除失败
	 */
	public boolean removeSession(String user) {
		boolean result = false;

		// Because the entry is removed first and then null-checked, a second call for the same key
		// returns false and does nothing more, e.g. a timer firing after a manual unlock.
		PwdStrategySession session = this.map.remove(user);
		if (null != session) {
			session.cancelTimerTask(); // 定时器任务取消
			result = true;
			IMEnv.log(30000,
					"time out, user is unlocked. " + user);
		}
		return result;
	}

	/**
	 * 判断指定密码重试单元会话是否存在
	 * 
	 * @param user  String 
	 *            客户端地址IP+账号
	 * @return boolean true 指定密码重试单元会话存在，false指定密码重试单元会话不存在
	 */
	public boolean isPwdStrategySessionExist(String user) 
	{
		return this.map.containsKey(user);
	}

	/**
	 * 获取密码会话字符串
	 * 
	 * @param clientIp
	 * @param accounts
	 * @return String 密码会话字符串
	 */
	public String getPasswdStrategySessionkey(String clientIp, String accounts)
	{
		return clientIp + accounts;
	}

	/**
	 * 获取所有处于锁定状态的账号（即重试次数已用完的状态）
	 * 
	 * @return Collection<String>
	 */
	public Collection<String> getAllLockAccount() {
		String regex = "[a-z].*";
		Pattern p = Pattern.compile(regex);
		Matcher m = null;

		String account = null;
		// A HashSet, so an account locked from several IPs is returned once.
		Collection<String> temp = new HashSet<String>();
		Collection<PwdStrategySession> values = this.map.values();

		if (!values.isEmpty())
		{
			for (PwdStrategySession session : values)
			{
				if (null != session && !session.haveChance())
				{
					// 从会话键中截取账号部分
					m = p.matcher(session.getUser());
					if (m.find())
					{
						account = m.group();
						temp.add(account);
					} 
					else
					{
						if (IMEnv.isDebugEnabled())
						{
							IMEnv.log(10000,
									"PwdRetryManager::getAllLockAccount: "
											+ session.getUser() + "not Matcher");
						}
					}
				}
			}
		}
		return temp;
	}

	/**
	 * 解锁所有账号
	 * 
	 * @return boolean 是否有账号被解锁
	 */
	public boolean unlockAllAccount() {
		// A null account makes removeSessionByAccount remove every locked session, whatever its
		// account.
		return removeSessionByAccount(null);
	}

	/**
	 * 移除指定账号
	 * 
	 * @param account
	 * @return boolean 是否有会话被移除
	 */
	public boolean removeSessionByAccount(String account) {
		boolean result = false;
		Collection<PwdStrategySession> values = this.map.values();

		if (!values.isEmpty()) {
			// removeSession runs while iterating the ConcurrentHashMap values view; its weakly
			// consistent iterator allows this without ConcurrentModificationException. Sessions
			// that still have retries left are never removed here.
			for (PwdStrategySession session : values) {
				// 解除密码错误限制
				if (null != session && !session.haveChance()) {
					if (null != account) {
						// 从会话键中截取账号部分，与getAllLockAccount一致
						Matcher m = Pattern.compile("[a-z].*").matcher(session.getUser());
						if (m.find() && m.group().equals(account)) {
							this.removeSession(session.getUser());
							result = true;
						}
					} else {
						this.removeSession(session.getUser());
						result = true;
					}
				}
			}
		}
		return result;
	}
}
