/*
 * Represents one timed call, holding its start time, action name and counter; traceEnd reports it
 * back to the counter as a success or a failure, using the stored start time.
 */
package redis;

class RedisCounterTrace {

	private long startTime;
	private String actionName;
	private RedisCounter instance;

	public RedisCounterTrace(long startTime, String actionName, RedisCounter instance) {
		this.startTime = startTime;
		this.actionName = actionName;
		this.instance = instance;
	}

	public void successEnd() {
		instance.successCalculate(actionName, startTime);
	}

	public void failedEnd() {
		instance.failedCalculate(actionName, startTime);
	}
	
    public void traceEnd(boolean isSuccess){
    	if(isSuccess){
    		successEnd();
    	}else{
    		failedEnd();
    	}
    }
}
