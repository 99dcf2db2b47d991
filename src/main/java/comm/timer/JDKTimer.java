package comm.timer;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * Named timer on one java.util.Timer thread. Each scheduled task gets an id (passed to IfTimer.onTimer)
 * by which it can be cancelled. A failing callback is logged and does not stop the timer.
 */
public class JDKTimer {
	private static final Logger logger = Logger.getLogger(JDKTimer.class);

	private static final AtomicLong ids = new AtomicLong(0);

	private final String name;
	private final Timer timer;
	/** the tasks not yet finished: one-shot tasks until they run, periodic ones until cancelled */
	private final Map<Long, Task> tasks = new ConcurrentHashMap<Long, Task>();

	public JDKTimer(String name) {
		this.name = name;
		this.timer = new Timer(name, true);
	}

	/** runs once at the given time (at once when it is past) */
	public long schedule(IfTimer owner, Object param, Date time) {
		Task task = newTask(owner, param, false);
		timer.schedule(task, time);
		return task.id;
	}

	/** runs once after delay ms */
	public long schedule(IfTimer owner, Object param, long delay) {
		Task task = newTask(owner, param, false);
		timer.schedule(task, Math.max(0L, delay));
		return task.id;
	}

	/** runs after delay ms, then every period ms (fixed delay between runs) */
	public long schedule(IfTimer owner, Object param, long delay, long period) {
		Task task = newTask(owner, param, true);
		timer.schedule(task, Math.max(0L, delay), period);
		return task.id;
	}

	/** runs after delay ms, then every period ms (fixed rate) */
	public long scheduleAtFixedRate(IfTimer owner, Object param, long delay, long period) {
		Task task = newTask(owner, param, true);
		timer.scheduleAtFixedRate(task, Math.max(0L, delay), period);
		return task.id;
	}

	public void cancelTask(long id) {
		Task task = tasks.remove(Long.valueOf(id));
		if (task != null) {
			task.cancel();
		}
	}

	/** stops the timer and drops all its tasks */
	public void cancel() {
		timer.cancel();
		tasks.clear();
	}

	/** number of tasks waiting to run */
	public int getQueueSize() {
		return tasks.size();
	}

	public String getName() {
		return name;
	}

	private Task newTask(IfTimer owner, Object param, boolean periodic) {
		Task task = new Task(ids.incrementAndGet(), owner, param, periodic);
		tasks.put(Long.valueOf(task.id), task);
		return task;
	}

	private class Task extends TimerTask {
		final long id;
		final IfTimer owner;
		final Object param;
		final boolean periodic;

		Task(long id, IfTimer owner, Object param, boolean periodic) {
			this.id = id;
			this.owner = owner;
			this.param = param;
			this.periodic = periodic;
		}

		@Override
		public void run() {
			if (!periodic) {
				tasks.remove(Long.valueOf(id));
			}
			try {
				owner.onTimer(param, id);
			} catch (Throwable e) {
				logger.error("timer " + name + " task " + id + " failed", e);
			}
		}
	}
}
