/*
 * Holds the tunable settings of the user-state delivery code, with each field starting from an
 * inline default. Properties feed loadProperties for the thread, sync and scan settings and
 * loadDynamicProperties for the flags, queue limits and timings, and loadAllProperties runs both.
 * Absent or unparsable entries leave a field as it was. encode and decode carry seventeen of the
 * fields as byte-keyed values through the binary stream, and encodeMessage and decodeMessage wrap
 * them into and out of a byte array. dump, and toString through it, writes those same seventeen
 * fields for display.
 */
package imserver.userstate;

import com.google.common.primitives.Ints;

import imserver.IMEnv;
import imserver.equipcommand.Parameter;

import java.util.Properties;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public final class UserStateConfig implements Parameter{
	
	/**
	 * Property key names read by the load methods. Properties lookup is case-sensitive, so entries
	 * in a file must match these strings exactly.
	 */
	public static final String P_MAXDELIVERTHREADSIZE = "maxDeliverThreadSize";
	
	public static final String P_SYNCPEROID = "syncPeroid";
	public static final String P_FIRSTSYNCTIME = "firstSynctime";
	public static final String P_RESENDQUEUESCANPERIOD="resendQueueScanPeriod";
	
	public static final String P_ISDELAYSEED="isDelaySeed";
	public static final String P_ISSENDLIST="isSendList";
	public static final String P_ISSTATERESEND="isStateResend";
	
	public static final String P_ISACCELERATEDELAY = "isAccelerateDelay";
	public static final String P_ISINDEPENDENTUDP = "isIndependentUDP";
	
	public static final String P_MAXSTATESENDSIZE = "maxStateSendSize";
	public static final String P_MAXDELAYQUEUESIZE = "maxDelayQueueSize";
	public static final String P_MAXQUEUESIZE = "maxQueueSize";
	public static final String P_MAXSENDFAILEDL1QUEUESIZE = "maxSendFailedL1QueueSize";
	public static final String P_MAXSENDFAILEDL2QUEUESIZE = "maxSendFailedL2QueueSize";
	public static final String P_SENDFAILEDSIZE="sendFailedSize";
	public static final String P_SENDTIMEOUT="sendTimeout";
	/**
	 * The key is spelled with a capital L, so a file entry written as delayTime is not found and
	 * deLayTime keeps its current value.
	 */
	public static final String P_DELAYTIME="deLayTime";
	
	public static final String P_RESENDDELAYTIME="resendDelayTime";
	public static final String P_RESENDLONGDELAYTIME="resendLongDelayTime";
	
	/**
	 * Read by loadDynamicProperties but stored in no field of this class; a parsed value is handed
	 * to IMEnv.setStateNoResend instead.
	 */
	public static final String P_ISSTATENORESEND = "isStateNoResend";
	public static final String P_MAXSENDFAIEDPERCENT = "maxSendFaiedPercent";

	/**
	 * These defaults stay in place until a properties load, a decode or a setter replaces them. A
	 * load keeps the current value when the key is absent or unparsable.
	 */
	private boolean isDelaySeed = true;
	private boolean isSendList = true;
	private boolean isStateResend = true; //是否需要重发
	private boolean isAccelerateDelay = false; //是否需要加速udp包的送达
	private boolean isIndependentUDP = true; //是否需要独立的udp用于加速
	
	private int maxStateSendSize = 10;
	private int maxDelayQueueSize = 300000;
	private int maxQueueSize=20000;
	private int maxSendFailedL1QueueSize = 200000;
	private int maxSendFailedL2QueueSize = 400000;
	private int sendFailedSize = 20;
	private int sendTimeout=300000;
	private int deLayTime=3000;
	
	private int resendDelayTime=30000;
	private int resendLongDelayTime=180000;
	
	private int maxSendFaiedPercent=80;		//最大发送失败率

	/**
	 * Neither encode nor dump includes maxDeliverThreadSize, syncPeroid, firstSynctime or
	 * resendQueueScanPeriod, which only loadProperties and the setters change.
	 * maxSendFailedCounterSize travels in encode and decode, but no properties key sets it.
	 */
	private int maxDeliverThreadSize=10;
	private int syncPeroid=300000;
	private int firstSynctime=30000;		//第一次sync时间
	private int resendQueueScanPeriod=30000; //扫描重发队列周期
	private int maxSendFailedCounterSize = 20000;
	//UDP
	private String ip="127.0.0.1";
	private int port=8012;
	/**
	 * The default equals 64 × 1024 × 1024. Like ip, port and the other UDP fields here, it is
	 * changed only through its setter, since no load method, decode or dump touches these fields.
	 */
	private int bufferSize = 67108864;
	private int maxSliceSize = 1000; //udp最大传输数据分包大小
	private boolean isNeedResend = true; //是否需要重发
	private int resendInterval = 6000; //重发时间
	private int resendTimes = 1;
	
	 /**
	  * Unlike the private fields, this one is public, and it is still carried by encode, decode
	  * and dump under KEY_RETCODE.
	  */
	 public byte retCode = 0;

	    
	public boolean isDelaySeed() {
		return isDelaySeed;
	}

	public void setDelaySeed(boolean isDelaySeed) {
		this.isDelaySeed = isDelaySeed;
	}

	public boolean isSendList() {
		return isSendList;
	}

	public void setSendList(boolean isSendList) {
		this.isSendList = isSendList;
	}

	public int getMaxStateSendSize() {
		return maxStateSendSize;
	}

	public void setMaxStateSendSize(int maxStateSendSize) {
		this.maxStateSendSize = maxStateSendSize;
	}

	public int getMaxDelayQueueSize() {
		return maxDelayQueueSize;
	}

	public void setMaxDelayQueueSize(int maxDelayQueueSize) {
		this.maxDelayQueueSize = maxDelayQueueSize;
	}

	public int getSyncPeroid() {
		return syncPeroid;
	}

	public void setSyncPeroid(int syncPeroid) {
		this.syncPeroid = syncPeroid;
	}

	public int getFirstSynctime() {
		return firstSynctime;
	}

	public void setFirstSynctime(int firstSynctime) {
		this.firstSynctime = firstSynctime;
	}

	public int getMaxQueueSize() {
		return maxQueueSize;
	}

	public void setMaxQueueSize(int maxQueueSize) {
		this.maxQueueSize = maxQueueSize;
	}

	public int getSendFailedSize() {
		return sendFailedSize;
	}

	public void setSendFailedSize(int sendFailedSize) {
		this.sendFailedSize = sendFailedSize;
	}

	public int getSendTimeout() {
		return sendTimeout;
	}

	public void setSendTimeout(int sendTimeout) {
		this.sendTimeout = sendTimeout;
	}

	public int getDeLayTime() {
		return deLayTime;
	}

	public void setDeLayTime(int deLayTime) {
		this.deLayTime = deLayTime;
	}

	public int getMaxDeliverThreadSize() {
		return maxDeliverThreadSize;
	}

	public void setMaxDeliverThreadSize(int maxDeliverThreadSize) {
		this.maxDeliverThreadSize = maxDeliverThreadSize;
	}

	public boolean isStateResend() {
		return isStateResend;
	}

	public void setStateResend(boolean isStateResend) {
		this.isStateResend = isStateResend;
	}

	public int getResendQueueScanPeriod() {
		return resendQueueScanPeriod;
	}

	public void setResendQueueScanPeriod(int resendQueueScanPeriod) {
		this.resendQueueScanPeriod = resendQueueScanPeriod;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public int getMaxSliceSize() {
		return maxSliceSize;
	}

	public void setMaxSliceSize(int maxSliceSize) {
		this.maxSliceSize = maxSliceSize;
	}

	public boolean isNeedResend() {
		return isNeedResend;
	}

	public void setNeedResend(boolean isNeedResend) {
		this.isNeedResend = isNeedResend;
	}

	public int getResendInterval() {
		return resendInterval;
	}

	public void setResendInterval(int resendInterval) {
		this.resendInterval = resendInterval;
	}

	public int getResendTimes() {
		return resendTimes;
	}

	public void setResendTimes(int resendTimes) {
		this.resendTimes = resendTimes;
	}

	public boolean isIndependentUDP() {
		return isIndependentUDP;
	}

	public void setIndependentUDP(boolean isIndependentUDP) {
		this.isIndependentUDP = isIndependentUDP;
	}

	public boolean isAccelerateDelay() {
		return isAccelerateDelay;
	}

	public void setAccelerateDelay(boolean isAccelerateDelay) {
		this.isAccelerateDelay = isAccelerateDelay;
	}

	public int getMaxSendFailedL1QueueSize() {
		return maxSendFailedL1QueueSize;
	}

	public void setMaxSendFailedL1QueueSize(int maxSendFailedL1QueueSize) {
		this.maxSendFailedL1QueueSize = maxSendFailedL1QueueSize;
	}

	public int getMaxSendFailedL2QueueSize() {
		return maxSendFailedL2QueueSize;
	}

	public void setMaxSendFailedL2QueueSize(int maxSendFailedL2QueueSize) {
		this.maxSendFailedL2QueueSize = maxSendFailedL2QueueSize;
	}

	public int getMaxSendFailedCounterSize() {
		return maxSendFailedCounterSize;
	}

	public void setMaxSendFailedCounterSize(int maxSendFailedCounterSize) {
		this.maxSendFailedCounterSize = maxSendFailedCounterSize;
	}

	public int getResendDelayTime() {
		return resendDelayTime;
	}

	public void setResendDelayTime(int resendDelayTime) {
		this.resendDelayTime = resendDelayTime;
	}

	public int getResendLongDelayTime() {
		return resendLongDelayTime;
	}

	public void setResendLongDelayTime(int resendLongDelayTime) {
		this.resendLongDelayTime = resendLongDelayTime;
	}

	public int getMaxSendFaiedPercent() {
		return maxSendFaiedPercent;
	}

	public void setMaxSendFaiedPercent(int maxSendFaiedPercent) {
		this.maxSendFaiedPercent = maxSendFaiedPercent;
	}

	public byte getRetCode() {
		return retCode;
	}

	public void setRetCode(byte retCode) {
		this.retCode = retCode;
	}
	

	/**
	 * Builds the text by running dump into a fresh Dumper, so the output lists exactly the
	 * seventeen fields that dump writes.
	 */
	@Override
	public String toString() {
	    Dumper dumper = new Dumper();
	    dump(dumper);
	    return dumper.toString();
	}
	
	 /**
	  * Stream keys for encode and decode, one distinct number per field from 1 to 17. Both methods
	  * must use the same key for a field, so renumbering one breaks exchange with any peer that
	  * still uses the old number.
	  */
	 static final byte KEY_ISDELAYSEED = 1;
	 static final byte KEY_ISSENDLIST = 2;
	 static final byte KEY_ISSTATERESEND = 3;
	 static final byte KEY_ISACCELERATEDELAY = 4;
	 static final byte KEY_MAXSTATESENDSIZE = 5;
	 static final byte KEY_MAXDELAYQUEUESIZE = 6;
	 static final byte KEY_MAXQUEUESIZE = 7;
	 static final byte KEY_MAXSENDFAILED1QUEUESIZE = 8;
	 static final byte KEY_MAXSENDFAILED2QUEUESIZE = 9;
	 static final byte KEY_MAXSENDFAILEDCOUNTERSIZE = 10;
	 static final byte KEY_SENDFAILEDSIZE = 11;
	 static final byte KEY_SENDTIMEOUT = 12;
	 static final byte KEY_DELAYTIME = 13;
	 static final byte KEY_RETCODE = 14;
	 
	 static final byte KEY_RESENDDELAYTIME = 15;
	 static final byte KEY_RESENDLONGDELAYTIME=16;
	 static final byte KEY_ISINDEPENDENTUDP=17;

	 /**
	  * Reads each of the seventeen keyed fields, passing the field's current value along with its
	  * key. Fields without a key, such as the UDP and sync settings, are never assigned here and
	  * keep their values.
	  */
	 @Override
	 public void decode(BinaryInStream _is) throws CodecException {
	        isDelaySeed = _is.read(KEY_ISDELAYSEED,isDelaySeed);
	        isSendList = _is.read(KEY_ISSENDLIST,isSendList);
	        isStateResend = _is.read(KEY_ISSTATERESEND,isStateResend);
	        isAccelerateDelay = _is.read(KEY_ISACCELERATEDELAY, isAccelerateDelay);
	        maxStateSendSize = _is.read(KEY_MAXSTATESENDSIZE,maxStateSendSize);
	        maxDelayQueueSize = _is.read(KEY_MAXDELAYQUEUESIZE,maxDelayQueueSize);
	        maxQueueSize = _is.read(KEY_MAXQUEUESIZE,maxQueueSize);
	        maxSendFailedL1QueueSize = _is.read(KEY_MAXSENDFAILED1QUEUESIZE, maxSendFailedL1QueueSize);
	        maxSendFailedL2QueueSize = _is.read(KEY_MAXSENDFAILED2QUEUESIZE, maxSendFailedL2QueueSize);
	        maxSendFailedCounterSize = _is.read(KEY_MAXSENDFAILEDCOUNTERSIZE, maxSendFailedCounterSize);
	        sendFailedSize = _is.read(KEY_SENDFAILEDSIZE, sendFailedSize);
	        sendTimeout = _is.read(KEY_SENDTIMEOUT,sendTimeout);
	        deLayTime = _is.read(KEY_DELAYTIME, deLayTime);
	        retCode = _is.read(KEY_RETCODE,retCode);
	        resendDelayTime = _is.read(KEY_RESENDDELAYTIME, resendDelayTime);
	        resendLongDelayTime = _is.read(KEY_RESENDLONGDELAYTIME,resendLongDelayTime);
	        isIndependentUDP = _is.read(KEY_ISINDEPENDENTUDP, isIndependentUDP);
	    }

	    /**
	     * Writes the same seventeen keys in the same order that decode reads them. ip, port, the
	     * UDP slice and resend settings, the thread and sync settings and maxSendFaiedPercent are
	     * not written, so a decoded copy keeps its own values for those.
	     */
	    @Override
	    public void encode(BinaryOutStream _os) {
	        _os.write(KEY_ISDELAYSEED,isDelaySeed);
	        _os.write(KEY_ISSENDLIST,isSendList);
	        _os.write(KEY_ISSTATERESEND,isStateResend);
	        _os.write(KEY_ISACCELERATEDELAY, isAccelerateDelay);
	        _os.write(KEY_MAXSTATESENDSIZE, maxStateSendSize);
	        _os.write(KEY_MAXDELAYQUEUESIZE, maxDelayQueueSize);
	        _os.write(KEY_MAXQUEUESIZE, maxQueueSize);
	        _os.write(KEY_MAXSENDFAILED1QUEUESIZE, maxSendFailedL1QueueSize);
	        _os.write(KEY_MAXSENDFAILED2QUEUESIZE, maxSendFailedL2QueueSize);
	        _os.write(KEY_MAXSENDFAILEDCOUNTERSIZE, maxSendFailedCounterSize);
	        _os.write(KEY_SENDFAILEDSIZE, sendFailedSize);
	        _os.write(KEY_SENDTIMEOUT,sendTimeout);
	        _os.write(KEY_DELAYTIME, deLayTime);
	        _os.write(KEY_RETCODE,retCode);
	        _os.write(KEY_RESENDDELAYTIME, resendDelayTime);
	        _os.write(KEY_RESENDLONGDELAYTIME, resendLongDelayTime);
	        _os.write(KEY_ISINDEPENDENTUDP, isIndependentUDP);
	    }

	    /**
	     * enter and leave bracket the fields under the class name and must stay paired. The names
	     * written match the field names, not the property keys.
	     */
	    @Override
	    public void dump(Dumper _os) {
	        _os.enter(getClass().getName());
	        _os.write("isDelaySeed", isDelaySeed);
	        _os.write("isSendList", isSendList);
	        _os.write("isStateResend", isStateResend);
	        _os.write("isAccelerateDelay", isAccelerateDelay);
	        _os.write("maxStateSendSize", maxStateSendSize);
	        _os.write("maxDelayQueueSize", maxDelayQueueSize);
	        _os.write("maxQueueSize", maxQueueSize);
	        _os.write("maxSendFailedL1QueueSize", maxSendFailedL1QueueSize);
	        _os.write("maxSendFailedL2QueueSize", maxSendFailedL2QueueSize);
	        _os.write("maxSendFailedCounterSize", maxSendFailedCounterSize);
	        _os.write("sendFailedSize", sendFailedSize);
	        _os.write("sendTimeout", sendTimeout);
	        _os.write("deLayTime", deLayTime);
	        _os.write("retCode",retCode);
	        _os.write("resendDelayTime",resendDelayTime);
	        _os.write("resendLongDelayTime",resendLongDelayTime);
	        _os.write("isIndependentUDP",isIndependentUDP);
	        _os.leave();
	    }
	    
	    /**
	     * Writes this whole object to a new stream and returns the stream's bytes; decodeMessage
	     * is the matching reader.
	     */
	    @Override
	    public byte[] encodeMessage() {
	        BinaryOutStream os = new BinaryOutStream();
	        os.write(this);
	        return os.getBytes();
	    }

	    /**
	     * Reads into this existing instance instead of building a new one. Any field the message
	     * does not set, including every field encode leaves out, keeps its current value.
	     */
	    @Override
	    public void decodeMessage(byte[] bytes) throws CodecException {
	        BinaryInStream _is = new BinaryInStream(bytes);
	        _is.read(this);
	    }
	    
	    /**
	     * 可以动态调整的
	     */
	    public void loadDynamicProperties(Properties prop) {
	    	// Each key is parsed on its own, and a null result keeps the field's current value. A
	    	// null result comes from a missing key or a null Properties. For example, isSendList=
	    	// TRUE  is trimmed to TRUE and sets true, while isSendList=yes sets false rather than
	    	// keeping the old value.
	    	Boolean bool = parseBoolean(prop, P_ISDELAYSEED);
	    	// The null test runs before unboxing, so a missing key never reaches the conversion of
	    	// bool to boolean.
	    	isDelaySeed = bool == null ? isDelaySeed : bool;
	    	bool = parseBoolean(prop, P_ISSENDLIST);
	    	isSendList = bool == null ? isSendList : bool;
	    	bool = parseBoolean(prop, P_ISSTATERESEND);
	    	isStateResend = bool == null ? isStateResend : bool;
	    	bool = parseBoolean(prop, P_ISACCELERATEDELAY);
	    	isAccelerateDelay = bool == null ? isAccelerateDelay : bool;
	    	bool = parseBoolean(prop, P_ISINDEPENDENTUDP);
	    	isIndependentUDP = bool == null ? isIndependentUDP : bool;
	    	
	    	// Integers go through parseInt, which does not trim. maxQueueSize=5000 sets 5000,
	    	// while maxQueueSize=5k, a padded value, or 3000000000 gives null from Ints.tryParse
	    	// and leaves 20000 in place.
	    	Integer tryParse = parseInt(prop, P_MAXSTATESENDSIZE);
	    	maxStateSendSize = tryParse == null ? maxStateSendSize : tryParse;
	    	tryParse = parseInt(prop, P_MAXDELAYQUEUESIZE);
	    	maxDelayQueueSize = tryParse == null ? maxDelayQueueSize : tryParse;
	    	tryParse = parseInt(prop, P_MAXQUEUESIZE);
	    	maxQueueSize = tryParse == null ? maxQueueSize : tryParse;
	    	tryParse = parseInt(prop, P_MAXSENDFAILEDL1QUEUESIZE);
	    	maxSendFailedL1QueueSize = tryParse == null ? maxSendFailedL1QueueSize : tryParse;
	    	tryParse = parseInt(prop, P_MAXSENDFAILEDL2QUEUESIZE);
	    	maxSendFailedL2QueueSize = tryParse == null ? maxSendFailedL2QueueSize : tryParse;
	    	tryParse = parseInt(prop, P_SENDFAILEDSIZE);
	    	sendFailedSize = tryParse == null ? sendFailedSize : tryParse;
	    	tryParse = parseInt(prop, P_SENDTIMEOUT);
	    	sendTimeout = tryParse == null ? sendTimeout : tryParse;
	    	tryParse = parseInt(prop, P_DELAYTIME);
	    	deLayTime = tryParse == null ? deLayTime : tryParse;
	    	tryParse = parseInt(prop, P_RESENDDELAYTIME);
	    	resendDelayTime = tryParse == null ? resendDelayTime :tryParse;
	    	tryParse = parseInt(prop, P_RESENDLONGDELAYTIME);
	    	resendLongDelayTime = tryParse ==null ? resendLongDelayTime : tryParse;
	    	
	    	// Only a present key reaches IMEnv. A missing key leaves the global setting as it was
	    	// rather than resetting it to false.
	    	bool = parseBoolean(prop, P_ISSTATENORESEND);
	    	if(bool != null) {
	    		IMEnv.setStateNoResend(bool);
	    	}
	    	tryParse = parseInt(prop, P_MAXSENDFAIEDPERCENT);
	    	maxSendFaiedPercent = tryParse == null ? maxSendFaiedPercent : tryParse;
	    	
	    }
	    
	    /**
	     * 不可动态调整的
	     */
	    public void loadProperties(Properties prop) {
	    	// These four keys are read only here, so calling loadDynamicProperties alone never
	    	// changes the thread count or the sync and scan periods.
	    	Integer tryParse = parseInt(prop, P_MAXDELIVERTHREADSIZE);
	    	maxDeliverThreadSize = tryParse == null ? maxDeliverThreadSize : tryParse;
	    	tryParse = parseInt(prop, P_SYNCPEROID);
	    	syncPeroid = tryParse == null ? syncPeroid : tryParse;
	    	tryParse = parseInt(prop, P_FIRSTSYNCTIME);
	    	firstSynctime = tryParse == null ? firstSynctime : tryParse;
	    	tryParse = parseInt(prop, P_RESENDQUEUESCANPERIOD);
	    	resendQueueScanPeriod = tryParse == null ? resendQueueScanPeriod : tryParse;
	    }
	    
	    /**
	     * The two key sets do not overlap, so this order changes no field value. It only means
	     * that the IMEnv update from loadDynamicProperties happens last.
	     */
	    public void loadAllProperties(Properties prop) {
	    	loadProperties(prop);
	    	loadDynamicProperties(prop);
	    }
	    
	    /**
	     * Returns null for a null Properties, a null key or an absent key. Otherwise it returns
	     * Ints.tryParse's result, which is null for anything other than an optional minus sign
	     * followed by decimal digits that fit in an int.
	     */
	    private Integer parseInt(Properties prop, String key) {
	        if (null == prop || null == key) {
	            return null;
	        }
	        if (prop.getProperty(key) == null) {
	            return null;
	        }
			return Ints.tryParse(prop.getProperty(key));
	    }

	    /**
	     * Returns null only when there is nothing to read. A present value is trimmed and becomes
	     * true only if it equals true ignoring case, so an empty or misspelled value yields false,
	     * never null.
	     */
	    private Boolean parseBoolean(Properties prop, String key) {
	        if (null == prop || null == key) {
	            return null;
	        }
	        if (prop.getProperty(key) == null) {
	            return null;
	        }
			return Boolean.parseBoolean(prop.getProperty(key).trim());
	    }
	    

}
