/*
 * Checks how much heap the JVM has left on a repeating timer and raises a memory alarm through
 * ServiceMonitor once enough low readings come in a row. init() must run first: it records the
 * JVM's maximum heap, loads the limits from the common config cache and schedules this object as
 * the timer callback. Each onTimer call compares free heap with the threshold, updates the shared
 * errorTimes counter, may send the alarm, and then reloads the config so that changes apply from
 * the next tick.
 */
package comm.monitor;

import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.cache.CommonCache;
import data.impl.StringTool;

import org.apache.log4j.Logger;

/**
 * 
 * (对内存进行周期检查检查)
 */
public class MemoryCheck implements IfTimer
{
    private static MemoryCheck instance = new MemoryCheck();
    
    private JDKTimer timer = new JDKTimer("MemoryCheckTimer");
    
    private static final Logger logger = Logger.getLogger(MemoryCheck.class);
    
    /**
     * Counts consecutive low-headroom readings; any healthy reading resets it to zero.
     */
    private int errorTimes;
    
    private int maxErrorTimes;
    
    /**
     * Stays 0 until init() runs, so the headroom test only has meaning after init().
     */
    private long maxMemory;
    
    private double threshold;
    
    @Override
    public void onTimer(Object param, long timerID)
    {
        long freeMemory = Runtime.getRuntime().freeMemory();
        
        long totalMemory = Runtime.getRuntime().totalMemory();
        
        // Headroom is the free part of the allocated heap plus the heap not yet allocated. With
        // maxMemory 1000 MB and threshold 0.9, a tick counts as bad when headroom is under 100 MB,
        // that is when more than 90% is in use.
        if ((freeMemory + (this.maxMemory - totalMemory)) < this.maxMemory * (1 - this.threshold))
        {
            this.errorTimes++;
        }
        else
        {
            this.errorTimes = 0;
        }
        // The counter is not reset after an alarm, so the alarm is sent again on every tick while
        // usage stays high. With the default of 3, the first alarm comes on the third bad tick in
        // a row.
        if (this.errorTimes >= this.maxErrorTimes)
        {
            ServiceMonitor.getInstance().sendUoaAlarm(ServiceMonitor.ERROR_MEMORY);
        }
        
        this.getConfigFromCache();
    }
    
    private MemoryCheck()
    {
        this.errorTimes = 0;
        this.maxErrorTimes = 3;
        this.maxMemory = 0;
        this.threshold = 0.9;
    }
    
    public static MemoryCheck getInstance()
    {
        return instance;
    }
    
    /**
     * 初始化，启动检查定时器
     */
    public void init()
    {
        this.maxMemory = Runtime.getRuntime().maxMemory();
        this.getConfigFromCache();
        // Passes this object as the callback, so onTimer runs on this timer's schedule; the two
        // arguments are 20 * 1000 ms each.
        this.timer.schedule(this, null, 20 * 1000, 20 * 1000);
    }
    
    /**
     * 从缓存中获取配置
     */
    public void getConfigFromCache()
    {
        String maxErrorTimesStr = CommonCache.getInstance().getConfigValue("maxMemoryErrorTimes");
        // If a config value is missing or cannot be parsed, the error is logged and the previous
        // value is kept (3 and 0.9 at startup).
        if (StringTool.isEmpty(maxErrorTimesStr))
        {
            logger.error("get maxMemoryErrorTimes from sysconfig error : null or empty !");
        }
        else
        {
            try
            {
                this.maxErrorTimes = Integer.parseInt(maxErrorTimesStr);
            }
            catch (NumberFormatException e)
            {
                logger.error("get maxMemoryErrorTimes from sysconfig error : cant parse to int !");
            }
        }
        
        String thresholdStr = CommonCache.getInstance().getConfigValue("memoryThreshold");
        if (StringTool.isEmpty(thresholdStr))
        {
            logger.error("get memoryThreshold from sysconfig error : null or empty !");
        }
        else
        {
            try
            {
                // The config holds a percentage, so "90" becomes 0.9.
                this.threshold = Double.parseDouble(thresholdStr) / 100;
            }
            catch (NumberFormatException e)
            {
                logger.error("get memoryThreshold from sysconfig error : cant parse to double !");
            }
        }
    }
}
