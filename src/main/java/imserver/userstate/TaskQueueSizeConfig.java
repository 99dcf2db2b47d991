/*
 * Keeps per-queue size limits and overflow modes in a lazily built singleton and pushes them to
 * observers registered by queue name. Values come from a database query, or from a properties file
 * of name=size:mode entries when that query returns nothing. A timer repeats the load every five
 * minutes. After each load, every observer of a queue that has a size gets an update call. Callers
 * can also ask for the mode directly with checkSize.
 */
package imserver.userstate;

import com.huawei.ecs.egroup.entity.TaskQueueSizeEntity;

import comm.env.Env;

import data.egroup.EgroupCommonQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 任务队列大小参数设置约定Key值：
 * 1.MaxQueueSize               最大的队列长度
 * 2.PktReceiverPoolPacketsSize 接收端,接收包环形缓冲区长度
 * 3.ChangeStateTaskQueueSize   状态改变任务队列大小
 * 4.ExectorTaskQueueSize       执行器任务队列大小
 * 5.UpdateTaskQueueSize        更新任务队列大小
 */
public class TaskQueueSizeConfig implements TaskQueueController {
	private static final String IMSERVER_USERSATEPROPERTY_FILE = "taskQueueSize.properties";
	/**
	 * Limits are kept as text and parsed on each read, so a bad value only surfaces when read or
	 * pushed.
	 */
	private Map<String, String> properties = new HashMap<String, String>();
	/**
	 * Values match the constants below: 0 normal, 1 drop, 2 clean.
	 */
	private Map<String, Byte> dealWay = new HashMap<String, Byte>();
	private Map<String,List<Observer>> observeClass = new HashMap<String,List<Observer>>();
	/**
	 * Holds rows only between the query in reInit and loadDbSet, which clears it.
	 */
	private List<TaskQueueSizeEntity> dbSet = null;
	
	/**
	 * Fallback limit used when a queue's value is missing or not numeric.
	 */
	private static int defaultSize = 10000;
	/**
	 * 5 * 60 * 1000 = 300000 ms. The first timer run is also delayed by this much, so the initial
	 * load is done by getInstance.
	 */
	private static final int PERIOD = 5 * 60 * 1000;
	public static final int DBTIMEOUT = 5000;
	private static final Logger logger = Logger.getLogger(TaskQueueSizeConfig.class);
	private Timer timer = new Timer("TaskQueueSizeTimer");
	/**
	 * Set once the group class is found, so later timer runs skip the lookup.
	 */
	private boolean ifEgroupExist = false;

	/**
	 * Volatile so the unlocked null check in getInstance sees a fully published object.
	 */
	private static volatile TaskQueueSizeConfig instance = null;
	
	public static final String SUBSCRIBE_TASK_QUEUE_SIZE      = "SubscribeTaskQueueSize";
	public static final String CHANGESTATE_TASK_QUEUE_SIZE    = "ChangeStateTaskQueueSize";
	public static final String EXECUTOR_TASK_QUEUE_SIZE       = "ExectorTaskQueueSize";
	public static final String UPDATE_TASK_QUEUE_SIZE         = "UpdateTaskQueueSize";
	public static final String MAX_QUEUE_SIZE                 = "MaxQueueSize";
	public static final String PKTRECEIVER_POOL_PACKETS_SIZE  = "PktReceiverPoolPacketsSize";
	public static final byte   QUEUE_SIZE_NORMAL  = 0;
	public static final byte   QUEUE_SIZE_DROP  = 1;
	public static final byte   QUEUE_SIZE_CLEAN  = 2;

	private TaskQueueSizeConfig() {
		TimerTask loadConfig = new InitTaskQueue();
		timer.schedule(loadConfig, PERIOD, PERIOD);	
	}
	
    /**
     * Nested static task that reaches the singleton through instance. Exceptions are caught and
     * logged because an uncaught one would end the Timer thread and stop all later reloads.
     */
    static class InitTaskQueue extends TimerTask{
		@Override
		public void run() {
			try{
				instance.reInit();
			}catch(Exception e)
			{
				logger.error("TaskQueueSizeTimer reInit error");
			}
		}
    }
    /**
     * Copies each row's name, size and mode into the maps, overwriting earlier values for the same
     * name. Keys absent from the rows keep their old values.
     */
    private void loadDbSet(){
		String queueName;
		String queueSize;
		byte deal;
		for(int i = 0 ; i < dbSet.size(); i++){
			queueName = dbSet.get(i).getQueuename();
			queueSize = dbSet.get(i).getQueuesize();
			deal = dbSet.get(i).getDealway();
			properties.put(queueName, queueSize);
			dealWay.put(queueName,deal);
		}
		dbSet = null;
    }

	private void reInit(){
		if(!ifEgroupExist)
		{
		    // Without the group class there is no database source. The timer is cancelled and
		    // nothing is loaded, so the maps stay as they were.
		    try{
		    	//如果无egroup，需要手工控制init的setinterval,timertask
		    	Class.forName("com.huawei.ecs.egroup.process.impl.EGroup");
		    }catch(ClassNotFoundException e){
		    	logger.error("load taskQueueSize.properties error: data.egroup.EgroupCommonQuery can't find");
		    	//cancel timer;
		    	timer.cancel();
		    	return;
		    }
		}
		ifEgroupExist = true;
		dbSet = EgroupCommonQuery.getAllTaskQueueSizeEntity();
		// A null result covers the query timing out; both null and empty fall back to the
		// properties file.
		if((null==dbSet)||(dbSet.size()==0)){
			logger.error("time out or num is 0 when get task queue size config from db");
			if(!loadProPerties()){
				logger.error("load taskQueueSize.properties error!");
			}
		}else{
			loadDbSet();
		}
		// Runs even when both sources failed, re-pushing whatever values the maps still hold.
		notifyObservers();
	}
	
	private boolean loadProPerties(){
		Properties prop = Env.loadPropertiesFile(IMSERVER_USERSATEPROPERTY_FILE,"cfg");
		if(prop.size() == 0)
		{
			return false;
		}
		String name = null;
		for(Map.Entry<Object,Object> entry : prop.entrySet()){
			name = (String) entry.getKey();
		    String value = (String)entry.getValue();
		    // For example, "5000:2" gives limit "5000" and mode 2. Entries without exactly one
		    // colon are skipped.
		    String[] config = value.split(":");
		    if(config.length == 2){
		    	properties.put(name, config[0]);
		    	dealWay.put(name, Byte.valueOf(config[1]));
		    }
		}
		return true;
	}
	
	/**
	 * Double-checked locking. reInit runs under the lock, so the first caller sees loaded values.
	 * By the time the timer first fires, instance is already set.
	 */
	public static TaskQueueSizeConfig getInstance(){
		if(null == instance){
			synchronized (TaskQueueSizeConfig.class) {
				if(null == instance){
					instance = new TaskQueueSizeConfig();
					instance.reInit();
				}
			}
		}
		return instance;
	}
	
	public int getIntProperty(String key){  
		String property = properties.get(key);
		int retValue =  defaultSize;
		try{
			// Integer.valueOf(null) also throws NumberFormatException, so a missing key falls back
			// to 10000 and that value is stored for next time.
			retValue =  Integer.valueOf(property);
		}catch(NumberFormatException e){
			logger.error("system config " + key +" getvalue error , set default!");
			properties.put(key, String.valueOf(defaultSize));
		}
		return retValue;
    }
	
	public byte getDealWay(String key){
		byte defaultDeal = 1;
		try{
			// A missing key throws NullPointerException here, which is caught, so 1 (drop) is
			// returned.
			defaultDeal =  dealWay.get(key).byteValue();
		}catch(Exception e){
			logger.error("system config " + key +" get dealWay error");
		}
		return defaultDeal;
	}
   /**
    * With a limit of 10000, a size of 9999 returns 0 (normal), while 10000 returns the queue's
    * configured mode.
    */
   public byte checkSize(String queueName, int nowSize){
	   int maxSize = getIntProperty(queueName);
	   if(nowSize < maxSize){
		   return TaskQueueSizeConfig.QUEUE_SIZE_NORMAL;
	   }else{
		   return getDealWay(queueName);
	   }
   }
   /**
    * 注册观察者
    */
	@Override
	public void registerQueueObserver(Observer observer,String queueName) {
		List<Observer> obs = observeClass.get(queueName);
		// A missing or empty list is replaced by a fresh one before the observer is appended.
		if((null==obs)||(obs.size()==0)){
			obs = new  ArrayList<Observer>();
		}
		obs.add(observer);
		observeClass.put(queueName, obs);
		String size = properties.get(queueName);
		// Pushes the current values at once, so a new observer need not wait for the next timer
		// run.
		if(null != size ){
			observer.update(queueName, Integer.valueOf(size),getDealWay(queueName));
			if(logger.isDebugEnabled()){
				logger.debug("******registerQueueObserver**************");
				logger.debug("****  update queue : " + queueName);
				logger.debug("****  set size : " + size);
				logger.debug("****  set dealway : " + getDealWay(queueName));	
				logger.debug("*****************************************");		
			}
		}
	}

	/**
	 * 移除观察者
	 */
	@Override
	public void removeQueueObserver(Observer o,String queueName) {
		observeClass.remove(queueName);
	}
	/**
	 * 【配置数据库，xml，property】更新观察者数据
	 */
	@Override
    public void notifyObservers() {
    	Iterator<Map.Entry<String,List<Observer>>> iter = observeClass.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String,List<Observer>> entry = iter.next();
			String key = entry.getKey();
			String size = properties.get(key);
			// Queues with no configured size are skipped, and their observers keep their own
			// defaults.
			if(null != size ){
				List<Observer> obs = entry.getValue();
				if(null != obs ){
					for(Observer val : obs){
						val.update(key, Integer.valueOf(size),getDealWay(key));
						if(logger.isDebugEnabled()){
							logger.debug("*********************************");
							logger.debug("****  update queue : " + key);
							logger.debug("****  set size : " + size);
							logger.debug("****  set dealway : " + getDealWay(key));
							logger.debug("*********************************");
						}
					}
	
				}
			}
		}
	}

}
