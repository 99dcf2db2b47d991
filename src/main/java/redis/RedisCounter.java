/*
 * Collects per-operation call statistics for Redis service methods and writes a report to the log
 * each period. traceStart raises the operation's cumulative and in-flight counters. When the
 * RedisCounterTrace ends, it calls back into successCalculate or failedCalculate, which lower the
 * in-flight count and record elapsed milliseconds, the maximum time and the success or failure
 * count. After start has scheduled the timer, onTimer builds the report and reschedules itself.
 * The report empties the time, maximum and outcome maps, so those figures cover one period, while
 * cumulative counts are differenced against the previous snapshot.
 */
package redis;

import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class RedisCounter implements IfTimer {

	/** day log 打印器对象 **/
	private final static Logger logger = Logger.getLogger(RedisCounter.class);

	/**
	 * Single shared instance; the constructor is private, and every trace created here holds this
	 * instance.
	 */
	public final static RedisCounter instance = new RedisCounter();

	/** 现有定时器，用于定时统计数据量 **/
	private static JDKTimer timer = new JDKTimer("RedisCounterTimer");

	/** 行间分隔符 **/
	private final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

	/** 统计间隔 20秒1次 **/
	private static final long STATISTICPERIOD = 20;

	/** 每项操作执行的最长时间 **/
	private Map<String, Long> maxtime = new ConcurrentHashMap<String, Long>();

	/** 每项操作的总耗时 **/
	private Map<String, Long> totalTime = new ConcurrentHashMap<String, Long>();

	/** 每项操作的成功次数 **/
	private Map<String, Long> successTimes = new ConcurrentHashMap<String, Long>();

	/** 每项操作的失败次数 **/
	private Map<String, Long> failedTimes = new ConcurrentHashMap<String, Long>();

	/** 存放各操作正在执行的数量 **/
	private ConcurrentHashMap<String, AtomicLong> actionCounters = new ConcurrentHashMap<String, AtomicLong>();

	/** 存放actionCounters 中操作从开始到结束发生的整个操作量 **/
	private ConcurrentHashMap<String, AtomicLong> applyCounters = new ConcurrentHashMap<String, AtomicLong>();

	/** 存放applyCounters中各项操作的上一次统计数 **/
	private Map<String, Long> tmpApplyCounters = new ConcurrentHashMap<String, Long>();

	/**
	 * 构造函数
	 */
	private RedisCounter() {}

	/**
	 * 通过实例化调用
	 *
	 * @return RedisCounter
	 */
	public static RedisCounter getInstance() {
		return instance;
	}

	/**
	 * 定时调用
	 */
	public void start() {
		// 启动定时计算器
		timer.schedule(this, null, STATISTICPERIOD);
	}

	/**
	 * 创建计算片断
	 *
	 * @param actionName
	 *            操作名
	 * @return RedisCounterTrace
	 */
	public RedisCounterTrace traceStart(String actionName) {
		// Bumps both the cumulative and the in-flight count before the clock starts, so the
		// operation appears in the next report even if it never finishes.
		increaseAction(actionName);
		return new RedisCounterTrace(System.currentTimeMillis(), actionName, instance);
	}

	/**
	 * 通过方法堆栈获得 redis操作即方法名
	 *
	 * @return RedisCounterTrace
	 */
	public RedisCounterTrace traceStart() {
		// The exception is created here, so element 0 is this method and element 1 is the method
		// that called traceStart; that caller's name becomes the action name.
		StackTraceElement[] currentStack = (new Exception()).getStackTrace();
		String actionName = null;
		if (currentStack.length > 0) {
			actionName = getActionName(currentStack[1].toString());
		}

		// With no name, nothing is counted and the trace carries a null name, which
		// handelCalculate ignores when the trace ends.
		if (actionName == null) {
			logger.error("error to get action name.");
		} else {
			increaseAction(actionName);
		}

		return new RedisCounterTrace(System.currentTimeMillis(), actionName, instance);
	}

	/**
	 * 从方法堆栈中获取redis 操作即方法名
	 *
	 * @param currentStack
	 *            当前堆栈
	 * @return String 操作名
	 */
	private String getActionName(String currentStack) {
		if (currentStack == null) {
			return null;
		}

		// Works on the text form of a stack element. For "a.b.C.get(C.java:10)", the part before
		// '(' is "a.b.C.get"; splitting it on dots and taking the last piece returns "get".
		int index = currentStack.indexOf('(');

		if (index == 0) { // if '(' not exist, index == -1;
			return null;
		}

		String pointSplit = "\\.";

		String[] actionArray = currentStack.substring(0, index).split(pointSplit);
		if (actionArray.length < 1) {
			return null;
		}

		return actionArray[actionArray.length - 1];
	}

	/**
	 * 增加操作量
	 *
	 * @param actionName
	 *            操作名
	 */
	private void increaseAction(String actionName) {
		// Create-if-absent, then re-read. putIfAbsent keeps whichever counter was stored first,
		// and the second get fetches that stored one, so concurrent first calls for one name all
		// increment the same AtomicLong.
		AtomicLong applyCounter = applyCounters.get(actionName);
		if (null == applyCounter) {
			applyCounter = new AtomicLong();
			applyCounters.putIfAbsent(actionName, applyCounter);
		}

		applyCounters.get(actionName).getAndIncrement();

		// Same pattern for the in-flight counter, which handelCalculate lowers again when the
		// trace ends.
		AtomicLong counter = actionCounters.get(actionName);
		if (null == counter) {
			counter = new AtomicLong();
			actionCounters.putIfAbsent(actionName, counter);
		}

		actionCounters.get(actionName).getAndIncrement();
	}

	/**
	 * 降低操作量计数器
	 *
	 * @param counterName
	 *            统计名
	 */
	private void decreaseAction(String counterName) {
		AtomicLong counter = actionCounters.get(counterName);

		// Stops at zero so the in-flight count never goes negative.
		if (0 == counter.get()) {
			return;
		}

		counter.getAndDecrement();
	}

	/**
	 * 成功结束redis op
	 *
	 * @param counterName
	 *            统计名
	 * @param startTime
	 *            开始时间
	 */
	protected void successCalculate(String counterName, long startTime) {
		handelCalculate(counterName, startTime, true);
	}

	/**
	 * 失败结束redis op
	 *
	 * @param counterName
	 *            统计名
	 * @param startTime
	 *            开始时间
	 */
	protected void failedCalculate(String counterName, long startTime) {
		handelCalculate(counterName, startTime, false);
	}

	/**
	 * 结束redis op 处理操作
	 *
	 * @param counterName
	 *            统计名
	 * @param startTime
	 *            开始时间
	 * @param isSuccess
	 *            是否成功
	 */
	private void handelCalculate(String counterName, long startTime, boolean isSuccess) {
		// A trace whose name could not be found ends here without touching any map.
		if (counterName == null) {
			return;
		}

		long endTime = System.currentTimeMillis();

		// decrease the handle action
		decreaseAction(counterName);

		/** end->begin时间统计 */
		long time = (endTime - startTime);

		// 设置最大时间
		Long max = maxtime.get(counterName);
		// Elapsed time is in milliseconds. The first sample for a name becomes its maximum; later
		// samples replace it only if they are larger.
		if (max == null || time > max) {
			maxtime.put(counterName, time);
		}

		// 设置总的处理时间
		putTimesMap(totalTime, counterName, time);

		// 设置成功，失败总的处理条数
		if (isSuccess) {
			putTimesMap(successTimes, counterName, 1);
		} else {
			putTimesMap(failedTimes, counterName, 1);
		}
	}

	/**
	 * 增加计算量
	 *
	 * @param timeMap
	 *            基数
	 * @param counterName
	 *            统计名
	 * @param increase
	 *            增加量
	 */
	private void putTimesMap(Map<String, Long> timeMap, String counterName, long increase) {
		// Starts a new total at the increase or adds to an existing one; for example, a total of
		// 120 ms followed by a 30 ms call gives 150.
		Long count = timeMap.get(counterName);
		if (count == null) {
			timeMap.put(counterName, increase);
			return;
		}

		timeMap.put(counterName, timeMap.get(counterName) + increase);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * comm.timer.IfTimer#onTimer(java.lang.Object, long)
	 */
	@Override
	public void onTimer(Object param, long timerID) {
		// Exceptions from the report are logged and swallowed, so the reschedule below still runs
		// and the timer keeps firing.
		try {
			outputStatisticInfo();
		} catch (Exception e) {
			logger.error("RedisCounter::onTimer exception:", e);
		}

		// 定时输出 统计数据
		timer.schedule(this, Long.valueOf(STATISTICPERIOD), 20 * 1000);
	}

	/**
	 * 输出redis 统计状态
	 */
	private void outputStatisticInfo() {
		/** 本周期期内的会话并发量 */
		Map<String, Long> applyMap = new HashMap<String, Long>();
		Set<Entry<String, AtomicLong>> applyCountersSet = applyCounters.entrySet();

		// applyCounters only grow, so the period count is the current total minus the snapshot
		// kept from the last report; for example, 250 now and 180 before gives 70, and the
		// snapshot then becomes 250. A name seen for the first time has no snapshot and counts
		// from 0.
		for (Entry<String, AtomicLong> entry : applyCountersSet) {
			String key = entry.getKey();
			AtomicLong amountValue = entry.getValue();
			long currentAmountCount = paramValue(amountValue);
			long tmpApply = converValue(tmpApplyCounters.get(key));
			long periodApplyCount = currentAmountCount - tmpApply;
			applyMap.put(key, periodApplyCount);
			tmpApplyCounters.put(key, currentAmountCount);
		}

		/** 各模块请求的平均时延 */
		Set<Entry<String, Long>> totalSet = totalTime.entrySet();
		Map<String, Long> avgTimeMap = new HashMap<String, Long>();
		for (Entry<String, Long> entry : totalSet) {
			String key = entry.getKey();
			long value = converValue(entry.getValue());

			// Average delay is total milliseconds divided by the calls finished in the period; for
			// example, 300 ms over 2 successes and 1 failure gives 100. Zero time or zero calls
			// gives 0. This must run before transMap below empties the success and failure maps.
			long count = converValue(successTimes.get(key)) + converValue(failedTimes.get(key));
			// Removing the total resets it, so each period's average uses only that period's time.
			totalTime.remove(key);
			long avg = 0;
			if (0 != value && 0 != count) {
				avg = value / count;
			}

			avgTimeMap.put(key, avg);
		}

		Map<String, Long> actionCounterMap = new HashMap<String, Long>();
		Set<Entry<String, AtomicLong>> actionCountersSet = actionCounters.entrySet();
		// In-flight counts are copied as they stand and are never reset here.
		for (Entry<String, AtomicLong> entry : actionCountersSet) {
			String key = entry.getKey();
			AtomicLong acountValue = entry.getValue();
			actionCounterMap.put(key, paramValue(acountValue));
		}

		Map<String, Long> maxTimeMap = new HashMap<String, Long>();
		// transMap moves entries out of the live maps, so the maximum, success and failure figures
		// restart empty each period.
		transMap(maxtime, maxTimeMap);

		Map<String, Long> successNumberMap = new HashMap<String, Long>();
		transMap(successTimes, successNumberMap);

		Map<String, Long> failedNumberMap = new HashMap<String, Long>();
		transMap(failedTimes, failedNumberMap);

		String currentTime = (new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss:SSSZ")).format(new Date());
		StringBuilder buffer = new StringBuilder(10 * 1024);
		DecimalFormat df = new DecimalFormat("#0.00");

		buffer.append("imserver redisService action Statistics Information").append(LINE_SEPARATOR);
		buffer.append("start").append(LINE_SEPARATOR);
		buffer.append("time                                                                         :").append(currentTime).append(LINE_SEPARATOR);
		Set<Entry<String, Long>> applySet = applyMap.entrySet();
		// One block is printed for each name in applyMap, which is every name traceStart has ever
		// counted; missing figures print as 0.
		for (Entry<String, Long> entry : applySet) {
			String actionName = entry.getKey();
			long actionNumber = converValue(applyMap.get(actionName));
			long successNumber = converValue(successNumberMap.get(actionName));
			long currentHandle = converValue(actionCounterMap.get(actionName));
			long failedNumber = converValue(failedNumberMap.get(actionName));
			long actionAvgDelay = converValue(avgTimeMap.get(actionName));
			long actionMaxDelay = converValue(maxTimeMap.get(actionName));

			// actiontimes is the period count divided by 20.0, so 70 calls prints 3.50; the other
			// figures print as whole numbers.
			buffer.append(actionName).append(LINE_SEPARATOR)
					.append("actiontimes                                                                    : ").append(df.format(actionNumber / 20.0))
					.append(LINE_SEPARATOR).append("currenthandle \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t: ")
					.append(currentHandle).append(LINE_SEPARATOR)
					.append("successhandle                                                                  : ").append(successNumber)
					.append(LINE_SEPARATOR).append("failedhandle                                                                   : ")
					.append(failedNumber).append(LINE_SEPARATOR).append("avgdelay                                                                       : ")
					.append(actionAvgDelay).append(LINE_SEPARATOR).append("maxdelay                                                                       : ")
					.append(actionMaxDelay).append(LINE_SEPARATOR);
		}

		buffer.append("end");
		// 统计的Redis日志以error级输出

		logger.error(buffer.toString());
	}

	/**
	 * 属性拷贝 Map中的内容置为空
	 *
	 * @param srcMap
	 *            源Map
	 * @param dstMap
	 *            目的Map
	 */
	private void transMap(Map<String, Long> srcMap, Map<String, Long> dstMap) {
		// Entries are removed from the source while it is iterated; every source passed in here is
		// a ConcurrentHashMap, whose iterators allow this.
		if (srcMap == null || dstMap == null) {
			return;
		}

		Set<Entry<String, Long>> srcSet = srcMap.entrySet();
		for (Entry<String, Long> entry : srcSet) {
			String key = entry.getKey();
			Long value = entry.getValue();
			srcMap.remove(key);
			dstMap.put(key, value);
		}
	}

	/**
	 * 获得原子类量值
	 *
	 * @param atomicLong
	 *            原子类
	 *
	 * @return long 原子类量值
	 */
	private long paramValue(AtomicLong atomicLong) {
		// A missing counter reads as 0.
		return (null != atomicLong) ? atomicLong.get() : 0;
	}

	/**
	 * 原始类值转换
	 *
	 * @param param
	 *            待转换值
	 *
	 * @return long 转化后值(子类型)
	 */
	private long converValue(Long param) {
		return (null != param) ? param : 0;
	}
}
