/*
 * Collects per-interface request statistics and logs them every 20 seconds from a timer started
 * when the singleton is built. Callers report a request with startLog and its completion with
 * endLog; both turn the byte code into a name through DataCodeMapper, and every map is keyed by
 * that name. Apply and finish counters grow for the life of the process, while the handle counter
 * tracks requests started but not yet ended. Each timer run turns the counters into per-interval
 * deltas, drains the delay maps and prints one block per code in DataCodeMapper's list.
 */
package statics.data;

import com.alibaba.fastjson.JSON;

import imserver.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class CapabilityAccount {
	private static final Logger log = Logger.getLogger(CapabilityAccount.class);

	/**
	 * Built eagerly at class load, so the reporting timer starts as soon as the class is first
	 * used.
	 */
	private static CapabilityAccount instance = new CapabilityAccount();
	private static final String DeciFormat = "#0.00";
	public final static String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

	/**
	 * Longest single delay per interface name in the current interval; appendInfo removes each
	 * entry it reports, so the next interval starts empty.
	 */
	private ConcurrentHashMap<String/* userdatacode */, Long> maxtime = new ConcurrentHashMap<String, Long>();
	/**
	 * Request object that set a new maximum, serialized into the log when that maximum exceeds
	 * 4000 ms; entries are overwritten but never removed.
	 */
	private ConcurrentHashMap<String/* userdatacode */, Object> maxtimeObjMap = new ConcurrentHashMap<String, Object>();
	/**
	 * Sum of delays and the number of delays added to it, both drained by appendInfo to give an
	 * average.
	 */
	private ConcurrentHashMap<String/* userdatacode */, Long> totalTime = new ConcurrentHashMap<String, Long>();
	private ConcurrentHashMap<String/* userdatacode */, Long> times = new ConcurrentHashMap<String, Long>();

	private ConcurrentHashMap<String, AtomicLong> applyCounters = new ConcurrentHashMap<String, AtomicLong>();
	/**
	 * Counter value at the previous report, so appendInfo can print how many arrived since then;
	 * finishTemp does the same for finishCounters.
	 */
	private ConcurrentHashMap<String/* userdatacode */, Long> applyTemp = new ConcurrentHashMap<String, Long>();

	private ConcurrentHashMap<String, AtomicLong> handleCounters = new ConcurrentHashMap<String, AtomicLong>();

	private ConcurrentHashMap<String, AtomicLong> finishCounters = new ConcurrentHashMap<String, AtomicLong>();
	private ConcurrentHashMap<String/* userdatacode */, Long> finishTemp = new ConcurrentHashMap<String, Long>();

	private CapabilityAccount() {
		printLog();
	}

	public static CapabilityAccount getInstance() {
		return instance;
	}

	/**
	 * Counts the request as both applied and in progress; the code is unboxed, so a null code
	 * throws NullPointerException.
	 */
	public void startLog(Byte userdatacode) {
		String dataCodename = DataCodeMapper.getDataCodename(userdatacode);
		increaseApply(dataCodename);
	}

	/**
	 * Pair each call with an earlier startLog for the same code to keep the in-progress count
	 * right.
	 */
	public void endLog(Byte userdatacode, long startTime, long endTime, Object maxtimeobj) {
		String dataCodename = DataCodeMapper.getDataCodename(userdatacode);
		decreaseHandle(dataCodename);
		increaseFinish(dataCodename);
		calculate(dataCodename, startTime, endTime, maxtimeobj);
	}

	/**
	 * 生成接收请求大类统计
	 * 
	 * @param userdatacodename
	 */
	private void increaseApply(String userdatacodename) {
		AtomicLong counter = applyCounters.get(userdatacodename);
		if (null == counter) {
			// putIfAbsent followed by get makes racing callers share whichever counter was stored
			// first, so no increment lands on a discarded AtomicLong.
			applyCounters.putIfAbsent(userdatacodename, new AtomicLong());
			counter = applyCounters.get(userdatacodename);
		}
		counter.getAndIncrement();
		AtomicLong handle = getHandle(userdatacodename);
		handle.getAndIncrement();
	}

	private AtomicLong getHandle(String userdatacode) {
		AtomicLong counter = handleCounters.get(userdatacode);
		if (null == counter) {
			handleCounters.putIfAbsent(userdatacode, new AtomicLong());
			counter = handleCounters.get(userdatacode);
		}
		return counter;
	}

	/**
	 * 减少正在处理大类统计
	 * 
	 * @param userdatacode
	 */

	private void decreaseHandle(String userdatacode) {
		AtomicLong counter = getHandle(userdatacode);
		// Stops at zero, so an endLog without a matching startLog leaves the count at 0 rather
		// than negative.
		if (0 == counter.longValue()) {
			return;
		}
		counter.getAndDecrement();
	}

	/***
	 * 处理完成大类统计
	 * 
	 * @param userdatacode
	 */

	private void increaseFinish(String userdatacode) {
		AtomicLong counter = finishCounters.get(userdatacode);
		if (null == counter) {
			finishCounters.putIfAbsent(userdatacode, new AtomicLong());
			counter = finishCounters.get(userdatacode);
		}
		counter.getAndIncrement();
	}

	/**
	 * 计算平均时延
	 * 
	 * @param userdatacodestr
	 * @param startTime
	 * @param endTime
	 * @param maxtimeObj
	 */

	private void calculate(String userdatacodestr, long startTime, long endTime, Object maxtimeObj) {
		// For example start 1000 and end 1350 give 350; if the stored max is 300 it becomes 350,
		// and a non-null object replaces the stored one.
		long time = endTime - startTime;
		Long max = maxtime.get(userdatacodestr);
		if (max == null || time > max) {
			maxtime.put(userdatacodestr, time);
			if (maxtimeObj != null) {
				maxtimeObjMap.put(userdatacodestr, maxtimeObj);
			}
		}
		Long total = totalTime.get(userdatacodestr);
		Long count = times.get(userdatacodestr);
		// The first delay after appendInfo removed both entries starts the total and sets the
		// count to 1; later calls add, so 200 then 400 give total 600 and count 2.
		if (total == null || null == count) {
			totalTime.put(userdatacodestr, time);
			times.put(userdatacodestr, 1L);

		}
		else {
			totalTime.put(userdatacodestr, total + time);
			times.put(userdatacodestr, count + 1);
		}

	}

	private void printLog() {

		// Timer(String) runs a non-daemon thread; the first report runs 20 seconds after
		// construction, then every 20 seconds.
		Timer timerLog = new Timer("performMonThread");
		timerLog.schedule(new TimerTask() {
			@Override
			public void run() {
				// Catching every exception keeps one failed report from ending the timer, since an
				// exception escaping run stops all later runs.
				try {
					log.error("timerLog");
					List<Byte> list = DataCodeMapper.getDataCodeList();
					StringBuilder buffer = new StringBuilder(10240);
					appendInfo(buffer, list);
					log.error(buffer.toString());
				} catch (Exception e) {
					log.error("export service capability log error", e);
				}

			}
		}, 20000L, 20000L);

	}

	private void appendInfo(StringBuilder collector, List<Byte> list) {
		Map<String, Long> applyMap = new HashMap<String, Long>();
		Map<String, Long> finishMap = new HashMap<String, Long>();

		Set<Entry<String, AtomicLong>> applyset = applyCounters.entrySet();
		for (Entry<String, AtomicLong> entry : applyset) {

			String key = entry.getKey();
			AtomicLong value = entry.getValue();
			long applycount = paramValue(value);
			long apply = converValue(applyTemp.get(key));
			// Prints the increase since the last run: a counter at 80 with 50 stored gives 30, and
			// 80 is stored for next time.
			applyMap.put(key, applycount - apply);

			applyTemp.put(key, applycount);// NOPMD build the map
		}

		Set<Entry<String, AtomicLong>> finishset = finishCounters.entrySet();
		for (Entry<String, AtomicLong> entry : finishset) {
			String key = entry.getKey();
			AtomicLong value = entry.getValue();
			long finishcount = paramValue(value);
			long finish = converValue(finishTemp.get(key));
			finishMap.put(key, finishcount - finish);
			finishTemp.put(key, finishcount);// NOPMD build the map
		}

		Map<String, Long> maxTimeMap = new HashMap<String, Long>();
		Map<String, Long> avgTimeMap = new HashMap<String, Long>();

		Set<Entry<String, Long>> maxSet = maxtime.entrySet();
		for (Entry<String, Long> entry : maxSet) {
			String key = entry.getKey();
			Long value = entry.getValue();
			// ConcurrentHashMap allows removal while iterating, and removing here lets the next
			// interval's maximum start from nothing.
			maxtime.remove(key);
			maxTimeMap.put(key, value);
		}

		Set<Entry<String, Long>> totalSet = totalTime.entrySet();
		for (Entry<String, Long> entry : totalSet) {

			String key = entry.getKey();
			Long value = entry.getValue();
			Long count = times.get(key);
			totalTime.remove(key);
			times.remove(key);

			// Integer division, so a total of 1000 over 3 calls prints 333; a missing or zero
			// count prints 0.
			long avg = 0;
			if (null == count || 0 == count) {
				avg = 0;
			}
			else {
				avg = value / count;
			}
			avgTimeMap.put(key, avg);

		}

		// Reached after every map is drained, so a run with nothing to print still starts a fresh
		// interval.
		if (null == list || list.isEmpty()) {
			log.error("interface is not need to monitor");
			return;
		}
		else {

			String currentTime = TimeUtils.getCurrectDay("yyyyMMddHHmmss");
			collector.append("appServer Service Interface Statistics Information").append(LINE_SEPARATOR);
			collector.append("start").append(LINE_SEPARATOR).append(
					"time                                                                           :").append(
					currentTime).append(LINE_SEPARATOR);
			for (Byte userdatacode : list) {
				String interfacename = DataCodeMapper.getDataCodename(userdatacode);
				// Handle is the live in-progress count, not a delta like apply and finish.
				long handlecount = paramValue(handleCounters.get(interfacename));
				long apply = converValue(applyMap.get(interfacename));
				long finish = converValue(finishMap.get(interfacename));
				Long avg = avgTimeMap.get(interfacename);
				long avgtime = 0;
				if (null != avg) {
					avgtime = avg;
				}

				DecimalFormat df = new DecimalFormat(DeciFormat);
				long max = converValue(maxTimeMap.get(interfacename));
				collector.append(interfacename).append(LINE_SEPARATOR).append(
						"apply                                                                          : ").append(
						df.format(apply * 3)).append(LINE_SEPARATOR).append(
						"handle                                                                         : ").append(
						handlecount).append(LINE_SEPARATOR).append(
						"finish                                                                         : ").append(
						df.format(finish * 3)).append(LINE_SEPARATOR).append(
						"avgdelay                                                                       : ").append(
						avgtime).append(LINE_SEPARATOR).append(
						"maxdelay                                                                       : ").append(max)
						.append(LINE_SEPARATOR);

			}
			collector.append("end");
			collector.append(LINE_SEPARATOR).append(LINE_SEPARATOR);
			// Second pass prints the serialized request behind each maximum above 4000 ms; codes
			// with no stored object are skipped.
			for (Byte userdatacode : list) {
				String interfacename = DataCodeMapper.getDataCodename(userdatacode);
				long max = converValue(maxTimeMap.get(interfacename));
				
				Object maxDelayedOjb = maxtimeObjMap.get(interfacename);
				if(maxDelayedOjb == null){
					continue;
				}
				if(max <= 4000L){
					continue;
				}
				collector.append("long timeconsumption [" + interfacename + "](" + max + "ms): ").append(
						LINE_SEPARATOR).append(JSON.toJSONString(maxDelayedOjb)).append(LINE_SEPARATOR);
			}
		}
	}

	/**
	 * Both helpers treat a missing entry as 0, so codes never seen print zeros.
	 */
	private long paramValue(AtomicLong counter) {
		return null != counter ? counter.longValue() : 0;
	}

	private long converValue(Long param) {
		return null != param ? param.longValue() : 0;
	}
}
