package imserver.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * 公用异步执行器
 */
public class CommonAsynOperator {
	private static final Logger logger = Logger.getLogger(CommonAsynOperator.class);

	private static final CommonAsynOperator instance = new CommonAsynOperator();

	private final ExecutorService executor;

	private CommonAsynOperator() {
		final AtomicInteger no = new AtomicInteger();
		executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()),
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "CommonAsynOperator_" + no.incrementAndGet());
						t.setDaemon(true);
						return t;
					}
				});
	}

	public static CommonAsynOperator instance() {
		return instance;
	}

	public void execute(Runnable task) {
		if (null == task) {
			return;
		}
		try {
			executor.execute(task);
		} catch (Exception e) {
			logger.error("execute task failed.", e);
		}
	}
}
