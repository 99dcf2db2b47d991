/*
 * Runs the callback's sendOffMessage on a Netty timer, rescheduling itself after every run so it
 * repeats until disabled; the interval is read from config each time it is scheduled.
 */
package imserver;

import com.google.common.primitives.Ints;

import data.cache.CommonCache;

import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;

import java.util.concurrent.TimeUnit;

public class OffMessageCheck implements TimerTask{
	private Timer offMessageTimer;
	private OffMessageCallBack callBack;
	private Timeout timerId = null;

	public OffMessageCheck(){
	}
	
	public OffMessageCheck(Timer offMessageTimer, OffMessageCallBack callBack){
		this.offMessageTimer = offMessageTimer;
		this.callBack = callBack;
	}

	@Override
	public void run(Timeout timeout) {
		try {
			callBack.sendOffMessage();
		} catch (Exception e) {
			// The exception is logged and dropped so the reschedule below still happens.
			IMEnv.log(40000, "OffMessageCheck OnTimer error.");
		}
		this.enableOffMessageCheck();	
	}
	
	public void enableOffMessageCheck(){
		this.timerId = offMessageTimer.newTimeout(this, this.getTimerInterval(), TimeUnit.MINUTES);
	}
	
	public void disableOffMessageCheck(){
		if(null != timerId)
        {
            timerId.cancel();
        }
	}
	
	/**
     * timer interval,unit min
     * default 5min
     * @return interval in minutes
     */
    private int getTimerInterval(){
        String interval = CommonCache.getInstance().getConfigValue("offMessageCheckTimer");
        // A missing value parses as 5; unparsable text such as "abc" also gives 5, while "10"
        // gives 10 minutes.
        Integer result = Ints.tryParse(interval == null ? "5" : interval);
        if (result == null) {
            return 5;
        }
        return result;
    }
}
