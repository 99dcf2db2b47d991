package record;

import comm.codec.BaseMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * 聊天消息流程跟踪日志：每条一行 JSON(ChatRecordBean)，异步写入 msgPath/ChatTrack_guID_yyyyMMdd.log
 */
public class SimpleRecordLogger {
	private static final Logger logger = Logger.getLogger(SimpleRecordLogger.class);

	private static final int MAX_QUEUE_SIZE = 100000;

	private static final ConcurrentHashMap<String, SimpleRecordLogger> loggers = new ConcurrentHashMap<String, SimpleRecordLogger>();

	private final String msgPath;

	private final String guID;

	private final LinkedBlockingQueue<ChatRecordBean> queue = new LinkedBlockingQueue<ChatRecordBean>(MAX_QUEUE_SIZE);

	private SimpleRecordLogger(String msgPath, String guID) {
		this.msgPath = msgPath;
		this.guID = guID;
		Thread t = new Thread(new RecordWriter(), "SimpleRecordLogger_" + guID);
		t.setDaemon(true);
		t.start();
	}

	public static SimpleRecordLogger getRecordLogger(String msgPath, String guID) {
		String key = msgPath + File.pathSeparator + guID;
		SimpleRecordLogger ret = loggers.get(key);
		if (null == ret) {
			synchronized (loggers) {
				ret = loggers.get(key);
				if (null == ret) {
					ret = new SimpleRecordLogger(msgPath, guID);
					loggers.put(key, ret);
				}
			}
		}
		return ret;
	}

	/** 记录收到/发出的消息 */
	public void addChat(BaseMessage msg, boolean isForSend) {
		if (null != msg) {
			queue.offer(new ChatRecordBean(msg, isForSend));
		}
	}

	/** 记录离线消息的流转环节(ChatRecordBean.OFFMSG_*) */
	public void addOffChat(BaseMessage msg, int offMsgFlow) {
		if (null != msg) {
			queue.offer(new ChatRecordBean(msg, true, offMsgFlow));
		}
	}

	private String getFileName() {
		return "ChatTrack_" + guID + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
	}

	private class RecordWriter implements Runnable {
		@Override
		public void run() {
			String fileName = null;
			Writer out = null;
			while (true) {
				try {
					ChatRecordBean bean = queue.poll(3, TimeUnit.SECONDS);
					String name = getFileName();
					if (null == out || !name.equals(fileName)) {
						close(out);
						out = null;
						File dir = new File(null == msgPath ? "." : msgPath);
						if (!dir.exists() && !dir.mkdirs()) {
							logger.error("create dir failed: " + dir.getAbsolutePath());
						}
						fileName = name;
						out = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), "UTF-8");
					}
					if (null == bean) {
						out.flush();
						continue;
					}
					out.write(bean.toString());
					out.write('\n');
					if (queue.isEmpty()) {
						out.flush();
					}
				} catch (InterruptedException e) {
					close(out);
					return;
				} catch (Throwable e) {
					logger.error("write chat track record failed.", e);
					close(out);
					out = null;
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException ie) {
						return;
					}
				}
			}
		}

		private void close(Writer w) {
			if (null != w) {
				try {
					w.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
