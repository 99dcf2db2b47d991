package imserver;

import com.huawei.ecs.egroup.entity.TLogLoginlogoutEntity;

import data.egroup.EGroupdata;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * 登录登出记录：放入队列，由线程每批至多1000条写入数据库(EGroupdata.insertTlogloginlogout)
 */
public class TlogloginRecordManager extends Thread {
	private static final Logger logger = Logger.getLogger(TlogloginRecordManager.class);

	private static final TlogloginRecordManager instance = new TlogloginRecordManager();

	private final LinkedBlockingQueue<TLogLoginlogoutEntity> queue = new LinkedBlockingQueue<TLogLoginlogoutEntity>();

	private TlogloginRecordManager() {
		setName("TlogloginRecordManager");
		setDaemon(true);
	}

	public static TlogloginRecordManager getInstance() {
		return instance;
	}

	public synchronized void init() {
		if (!isAlive()) {
			start();
		}
	}

	public void put(TLogLoginlogoutEntity entity) {
		if (null != entity && !queue.offer(entity)) {
			logger.error("login/logout record queue is full.");
		}
	}

	public int getQueueSize() {
		return queue.size();
	}

	@Override
	public void run() {
		while (true) {
			try {
				List<TLogLoginlogoutEntity> list = getNextList();
				if (!list.isEmpty() && 0 != EGroupdata.getInstance().insertTlogloginlogout(list)) {
					logger.error("insert login/logout records failed, size = " + list.size());
				}
			} catch (Throwable e) {
				logger.error("insert error." + getName(), e);
			}
		}
	}

	private List<TLogLoginlogoutEntity> getNextList() {
		List<TLogLoginlogoutEntity> list = new ArrayList<TLogLoginlogoutEntity>();
		try {
			long startTime = System.currentTimeMillis();
			while (System.currentTimeMillis() - startTime <= 5000 && list.size() < 1000) {
				TLogLoginlogoutEntity entity = queue.poll(3, TimeUnit.SECONDS);
				if (null == entity) {
					break;
				}
				list.add(entity);
			}
		} catch (InterruptedException e) {
			logger.error("InterruptedException happen.");
		}
		return list;
	}
}
