/*
 * Periodically checks the database named in the Hibernate connection URL. init reads the check
 * period and parses host and port from Oracle descriptor, Oracle thin and SQL Server URL forms,
 * then schedules a one-shot timer. Each onTimer run reschedules itself, so checks repeat every
 * DBCheckPeriod minutes. Only Oracle URLs are checked. Each parsed host is tried by TCP connect
 * until one answers; if none answers, alarms are raised. If one answers, a trivial query is timed
 * and alarms are raised if it fails or runs longer than DBQueryMaxDelayTime milliseconds.
 * databaseAddr and port are overwritten as each host is tried.
 */
package imserver;

import com.huawei.ecs.egroup.session.HibernateUtil;
import com.huawei.espace.alarm.Alarm;

import comm.monitor.ServiceMonitor;
import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.cache.CommonCache;
import data.impl.StringTool;

import garneza.IMGEnv;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.telnet.TelnetClient;
import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * 判断本地数据库地址，检查数据库是否正常
 */
public class DatabaseCheck implements IfTimer {

	/**
	 * 告警
	 */
	private static Alarm alarm = Alarm.getInstance();

	/**
	 * 唯一实例
	 */
	private static DatabaseCheck instance = new DatabaseCheck();

	/**
	 * 定时器
	 */
	private JDKTimer timer;

	/**
	 * 本机数据库地址
	 */
	private String databaseAddr;

	/**
	 * 执行下一次检测的间隔时间
	 */
	private int dataBaseCheckPeriod;

	/**
	 * 是否需要上报UOA告警
	 */
	private boolean ifNeedUoa;

	/**
	 * Defaults to 1521 and keeps the last assigned value, which serves a host that has no usable
	 * port entry of its own.
	 */
	private int port;

	private String url;

	/**
	 * Hosts and ports are paired by position, in the order they appear in the URL.
	 */
	private List<String> addrList;

	private List<String> portList;

	private int dbQueryMaxDelayTime;

	/**
	 * 私有构造函数
	 */
	private DatabaseCheck() {
		timer = new JDKTimer("DatabaseCheck");
		databaseAddr = "127.0.0.1";
		// The period is in minutes; the default of 5 stays when the configured value is missing or
		// not a number.
		dataBaseCheckPeriod = 5;
		ifNeedUoa = false;
		port = 1521;
		url = null;
		addrList = new ArrayList<String>();
		portList = new ArrayList<String>();
		dbQueryMaxDelayTime = 1000;
	}

	/**
	 * 取唯一实例
	 * 
	 * @return 唯一实例
	 */
	public static DatabaseCheck getInstance() {
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param _ifNeedUoa
	 *            是否需要上报UOA
	 */
	@SuppressWarnings("deprecation")
	public void init(boolean _ifNeedUoa) {

		this.ifNeedUoa = _ifNeedUoa;

		refreshDBCheckPeriod();
		
		IMEnv.log(20000, "DatabaseCheck ifNeedUoa = " + ifNeedUoa);

		try {
			// 从配置文件获取数据库地址和端口
			url = HibernateUtil.getConfiguration().getProperty(
					"hibernate.connection.url");
			if (!StringTool.isEmpty(url)) {
				if (url.contains("oracle")) {
					// Spaces are removed so a descriptor written as "HOST = h1" still matches the
					// HOST and PORT patterns.
					String db = url.replace(" ", "");
					addrList = getContent(db, "HOST");
					portList = getContent(db, "PORT");
					// 兼容jdbc:oracle:thin:@ip:port/sid格式的地址
					if (addrList.isEmpty()) {
						// Fallback for URLs that have no HOST= parts.
						int begin = url.lastIndexOf("@");
						int end = url.lastIndexOf("/");
						// 兼容jdbc:oracle:thin:@ip:port:sid格式的地址
						if (end < 0)
							end = url.lastIndexOf(":");
						// For "jdbc:oracle:thin:@//h1:1521/orcl" the text between '@' and the last
						// '/' is "//h1:1521"; its leading slashes are stripped, leaving host h1
						// and port 1521.
						String newUrl = url.substring(begin + 1, end)
								.replaceFirst("^/+", "");
						String[] addr = newUrl.split(":");
						// With fewer than two parts the lists stay empty, so onTimer tries no host
						// and reports the connection as failed.
						if (addr.length > 1) {
							databaseAddr = addr[0];
							addrList.add(databaseAddr);
							port = Integer.parseInt(addr[1]);
							portList.add(String.valueOf(port));
						}
					}
				} else if (url.contains("sqlserver")) {
					int begin = url.lastIndexOf("//");
					int end = url.lastIndexOf("/");
					// 兼容jdbc:sqlserver://ip:port;property=value格式的地址
					if (end < begin + 2) {
						end = url.indexOf(";", begin);
						if (end < 0)
							end = url.length();
					}
					String newUrl = url.substring(begin + 2, end);
					String[] addr = newUrl.split(":");
					if (addr.length > 1) {
						databaseAddr = addr[0];
						port = Integer.parseInt(addr[1]);
					}
				}
			}

		} catch (NumberFormatException e1) {
			// Only a non-numeric port is caught here; the timer is still scheduled after it.
			IMEnv.log(40000, "DatabaseCheck url parse Error" + e1);
		}

		// 按检测周期启动定时检测
		timer.schedule(this, null, getNextDay());
	}

	/**
	 * Returns now plus the period in minutes; a period of 5 gives a time five minutes ahead.
	 */
	private Date getNextDay() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, dataBaseCheckPeriod);
		return c.getTime();
	}

	private void refreshDBCheckPeriod() {
		String dataBaseCheckPeriodStr = CommonCache.getInstance()
				.getConfigValue("DBCheckPeriod");
		try {
			dataBaseCheckPeriod = Integer.valueOf(dataBaseCheckPeriodStr);
		} catch (NumberFormatException e) {
			IMGEnv.log(40000, 
					"dataBaseCheckPeriod init error: " + dataBaseCheckPeriodStr);
		}
	}

	@Override
	public void onTimer(Object param, long timerID) {

		if (!StringTool.isEmpty(url)) {
			if (url.contains("oracle")) {
				// 定时器触发后，自动尝试连接数据库
				boolean isConnect = false;
				Exception exception = null;
				// 默认遍历所有地址，如果都连不上才算异常
				int size = addrList.size();
				for (int i = 0; i < size; i++) {
					databaseAddr = addrList.get(i);
					// A port is taken from the same index only when one exists and is numeric;
					// otherwise the port from the previous host or the default is used.
					if (portList.size() >= i + 1) {
						String tmpPort = portList.get(i);
						if (StringTool.isNumeric(tmpPort)) {
							port = Integer.valueOf(tmpPort);
						}
					}
					TelnetClient client = null;
					try {
						client = new TelnetClient();
						// Only a TCP connection is tested; the finally block disconnects it
						// straight away.
						client.connect(databaseAddr, port);
						isConnect = true;
					} catch (SocketException e) {
						exception = e;
						IMEnv.log(40000, 
								"IMGDB connect failed, databaseAddr is "
										+ databaseAddr + " port is " + port, e);
						isConnect = false;

					} catch (IOException e) {
						exception = e;
						IMEnv.log(40000, 
								"IMGDB connect failed, databaseAddr is "
										+ databaseAddr + " port is " + port, e);
						isConnect = false;
					} finally {
						if (client != null) {
							try {
								client.disconnect();
							} catch (IOException e) {
								IMEnv.log(40000, 
										"client disconnect failed,", e);
							}
						}
					}

					// 如果遍历到的数据库连的上，就跳出循环
					if (isConnect)
						break;
				}

				// 如果遍历完了所有数据库都连不上，才告警
				if (!isConnect && IMEnv.isAlarmSwitch()) {
					IMEnv.log(40000, 
							"All DB connect failed.", exception);
					// The message names the last host and port tried, because the loop overwrites
					// both fields.
					alarm.error(
							"Database is disconnected . 数据库连接异常，端口无法连接。请联系DBA管理员。databaseAddr = "
									+ databaseAddr + " port = " + port, null,
							exception);
				}

				// 发送告警
				if (!isConnect) {
					// The UOA alarm does not depend on the alarm switch, only on ifNeedUoa.
					sendUoaAlarm();
				}

				if (isConnect)
				// 如果数据库端口连的上，再进一步验证能否执行最简单的SQL语句
				{
					try {
						// The threshold is read again on every run, with 1000 ms when it is not
						// configured.
						dbQueryMaxDelayTime = CommonCache.getInstance()
								.getConfigValue("DBQueryMaxDelayTime", 1000);

						Session session = HibernateUtil.getSession();

						Long startTime = System.currentTimeMillis();

						String sql = "select sysdate from dual";
						session.createSQLQuery(sql).list();

						Long endTime = System.currentTimeMillis();

						// The elapsed time is in milliseconds; with a 1000 ms threshold, a 1200 ms
						// query raises an alarm.
						Long interval = endTime - startTime;

						// 如果超过配置时间，则告警
						if (dbQueryMaxDelayTime < interval
								&& IMEnv.isAlarmSwitch()) {
							alarm.error("Database execute sql last too long. 数据库异常，执行SQL语句耗费时间过长。请联系DBA管理员。");
						}
					} catch (HibernateException e) {
						if (IMEnv.isAlarmSwitch()) {
							alarm.error(
									"Database test sql error. 数据库异常，无法执行最简单的SQL语句。请联系DBA管理员。",
									null, e);
						}
						// 发送告警
						sendUoaAlarm();
					} finally {
						// The session is closed whether the query succeeds or throws.
						HibernateUtil.closeSession();
					}

				}
			}
		}

		// The period is read again before rescheduling, so a config change applies from the next
		// run, and every run reschedules, including runs for non-Oracle URLs.
		refreshDBCheckPeriod();
		// 执行下次任务
		timer.schedule(this, null, getNextDay());
	}

	/**
	 * 判断是否发送UOA告警
	 */
	private void sendUoaAlarm() {
		if (ifNeedUoa) {
			ServiceMonitor.getInstance().sendUoaAlarm(
					(byte) 2);
		}
	}

	/**
	 * Collects every value between "key=" and the next ')', in URL order; "(HOST=h1)(HOST=h2)"
	 * gives [h1, h2]. The key is placed into the pattern unescaped.
	 */
	public List<String> getContent(String url, String key) {
		List<String> contentList = new ArrayList<String>();
		// (?<=HOST=).*?(?=\))
		// (?<=PORT=).*?(?=\))
		String source = "(?<=" + key + "=).*?(?=\\))";
		Pattern pattern = Pattern.compile(source);
		Matcher matcher = pattern.matcher(url);
		while (matcher.find()) {
			contentList.add(matcher.group());

		}
		return contentList;
	}

}
