/*
 * Runs a daily audit-log housekeeping job. init loads system config values into configMap, turns
 * the record writer and chat-content secrecy on or off in IMEnv, then schedules this object on a
 * timer. Each firing calls rankDo. rankDo picks the log and backup directories, falling back to
 * the message path, and fills a DealLog with yesterday's day id, retention days and delete flags.
 * It then hands the DealLog to LogConcurrent. rankDo relies on init having loaded configMap first.
 */
package imserver.log;

import data.impl.StringTool;
import com.huawei.ecs.service.BaseService;

import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import imserver.IMEnv;
import imserver.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AuditLogManager implements IfTimer
{
	public static final String FILEPATH_NAME_VALUE = "fileServerPath";
	public static final String FILE_AUDIT_TIME = "auditlogtime";
	public static final String IS_DEL_LOG = "isDelLog";
	public static final String RESERVE_DAYS = "reserveDays";
	public static final String IS_DEL_LOG_DB = "isDelLogDB";
	public static final String RESERVE_DAYS_DB = "reserveDaysDB";
	public static final String LOG_ABLE = "logAble";
	public static final String BACKUP_PATH = "saveBackUPlogsPath";
	public static final String IS_SECRET = "isSecret";



	public static final String INIT_TIME = "01:00:00";
	/**
	 * Holds the values returned for the requested keys; left null if loading failed, in which case
	 * init skips scheduling and rankDo logs and returns.
	 */
	private Map<String, Object> configMap = null;

	private JDKTimer timer = new JDKTimer("AuditLogTimer");

	private static AuditLogManager instance = new AuditLogManager();

	public static AuditLogManager instance()
	{
		return instance;
	}
	
	public void init()
	{
		IMEnv.sysLog(20000, "start init.");
		loadConfigMap();
		if (configMap == null)
		{
			IMEnv.log(40000, "get configValue failed!");
			return;
		}
		IMEnv.setRecordWriterEnable("1".equals(configMap.get(LOG_ABLE)));
		IMEnv.setAuditChatContentIsSecret("1".equals(configMap.get(IS_SECRET)));

		// The first run waits until the next configured time of day, then repeats every 86,400,000
		// ms (24 hours).
		timer.schedule(this, null, this.getWaitTime(),
				24 * 60 * 60 * 1000L);

		IMEnv.sysLog(20000, "end init.");
	}
	
	private void loadConfigMap()
	{
		List<String> confignames = new ArrayList<String>();
		confignames.add(FILE_AUDIT_TIME);
		confignames.add(FILEPATH_NAME_VALUE);
		confignames.add(IS_DEL_LOG);
		confignames.add(IS_DEL_LOG_DB);
		confignames.add(RESERVE_DAYS);
		confignames.add(RESERVE_DAYS_DB);
		confignames.add(IS_SECRET);
		confignames.add(LOG_ABLE);
		confignames.add(BACKUP_PATH);
		
		configMap = BaseService.getInstance().getTSysConfigValue(confignames);
	}


	/**
	 * Parses an HH:mm:ss value by fixed character offsets. If parsing fails it logs the error, and
	 * any fields parsed before the failure keep their new values. For example, at 23:00 with
	 * 01:00:00, today's 01:00 is 79,200,000 ms in the past, so the wait is -79,200,000 +
	 * 86,400,000 = 7,200,000 ms.
	 */
	private long getWaitTime()
	{
		String auditlogtime = configMap.get(FILE_AUDIT_TIME).toString();
		int hh = Integer.parseInt(INIT_TIME.substring(0, 2));
		int mm = Integer.parseInt(INIT_TIME.substring(3, 5));
		int ss = Integer.parseInt(INIT_TIME.substring(6, 8));
		if (!StringTool.isEmpty(auditlogtime))
		{
			try
			{
				hh = Integer.parseInt(auditlogtime.substring(0, 2));
				mm = Integer.parseInt(auditlogtime.substring(3, 5));
				ss = Integer.parseInt(auditlogtime.substring(6, 8));
			}
			catch (Exception e)
			{
				IMEnv.log(40000, "", e);
			}
		}

		long starttime = getDateTime(hh, mm, ss);
		long systime = System.currentTimeMillis();
		long waittime = starttime - systime;
		if (waittime < 0)
		{
			waittime += 86400000L;
		}
		return waittime;
	}

	/**
	 * Returns today's date at the given clock time, in the default time zone.
	 */
	private long getDateTime(int hh, int mm, int ss)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hh);
		calendar.set(Calendar.MINUTE, mm);
		calendar.set(Calendar.SECOND, ss);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	@Override
	public void onTimer(Object object, long timerID)
	{
		IMEnv.log(30000, "start auditLogManager timer.");
		long now = System.currentTimeMillis();
		// Errors from rankDo are logged here rather than passed back to the timer.
		try
		{
			rankDo();
		}
		catch (Exception e)
		{
			IMEnv.log(40000, "rankDo error.", e);
		}
		IMEnv.log(30000, "end auditLogManager timer. duration = "
				+ (System.currentTimeMillis() - now) + "ms");

	}

	public void rankDo()
	{
		// Gets yesterday's day id in yyyyMMdd form.
		String lastDay = TimeUtils.getDayid(TimeUtils.getCurrectDay("yyyyMMdd"),
				-1);
		if (configMap == null)
		{
			IMEnv.log(40000, "get configValue failed!");
			return;
		}

		String logFilePath = configMap.get(FILEPATH_NAME_VALUE).toString();
		if (StringTool.isEmpty(logFilePath))
			logFilePath = IMEnv.getMsgPath();
		// Directory order: the configured path, or the message path if the setting is empty. If
		// the chosen directory does not exist, it tries the message path. If that is also missing,
		// it stops.
		File file = new File(logFilePath);
		if (!file.exists())
		{
			IMEnv.log(40000, "BMU config Log dir is not exists.");
			file = new File(IMEnv.getMsgPath());
		}
		if (!file.exists())
		{
			IMEnv.log(40000, "default Log dir is not exists.");
			return;
		}
		DealLog dealLog = new DealLog();
		dealLog.setAuditLogPath(file);
		dealLog.setLastDay(lastDay);
		Object saveBackUPlogsPath = configMap.get(BACKUP_PATH);
		// A missing or nonexistent backup directory falls back to the message path.
		if (null == saveBackUPlogsPath
				|| !new File(saveBackUPlogsPath.toString()).exists())
		{
			IMEnv.log(40000, "BMU config Log dir is not exists|userful."
					+ saveBackUPlogsPath);
			saveBackUPlogsPath = IMEnv.getMsgPath();
		}
		dealLog.setBackupPath(saveBackUPlogsPath.toString());

		// Retention days default to 0 when unset. A non-numeric value throws
		// NumberFormatException, which onTimer logs.
		dealLog.setDaysForFile(null != configMap.get(AuditLogManager.RESERVE_DAYS) ? Integer
				.parseInt(configMap.get(AuditLogManager.RESERVE_DAYS).toString()) : 0);

		dealLog.setDaysforDB(null != configMap.get(AuditLogManager.RESERVE_DAYS_DB) ? Integer
				.parseInt(configMap.get(AuditLogManager.RESERVE_DAYS_DB).toString())
				: 0);

		// Both delete flags are true only when the stored value equals the string "1".
		dealLog.setDelFile("1".equals(configMap.get(IS_DEL_LOG)));

		dealLog.setDelDB("1".equals(configMap.get(IS_DEL_LOG_DB)));
		LogConcurrent logCon = new LogConcurrent("sysDomain", dealLog);
		logCon.dealLogs();

	}
}
