package comm.timer;

/**
 * Callback of a JDKTimer task: param is the object given when scheduling, timerID the id schedule returned.
 */
public interface IfTimer {
	void onTimer(Object param, long timerID);
}
