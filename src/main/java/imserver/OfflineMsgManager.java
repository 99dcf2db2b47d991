package imserver;

import comm.codec.BaseMessage;
import comm.udp.UDPMsg;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketAddress;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import message.Chat;
import message.MsgFactory;
import message.PeekOfflineMessage;
import message.PeekOfflineMessageAck;

import org.apache.log4j.Logger;

import record.ChatRecordBean;

/**
 * 离线消息管理：离线消息先进入内存缓冲队列，由写线程存入文件，用户登录后以串行方式发送，客户端确认后删除。
 * 
 * 文件位置：IMEnv.getOffMsgPath()/yyyyMMdd/用户(URL编码)/时间_sno_消息码.off，
 * 文件内容：isInner(1) offMsgType(1) code(1) 存入时间(8) 消息编码。保存 IMEnv.getOffMsgKeeyDays() 天。
 * 
 * offMsgType：0 普通；1 讨论组消息(只发给支持讨论组的终端)；2 富文本消息(只发给支持富文本的终端)。
 */
public class OfflineMsgManager {
	private static final Logger logger = Logger.getLogger(OfflineMsgManager.class);

	private static final OfflineMsgManager instance = new OfflineMsgManager();

	private static final String SUFFIX = ".off";

	/** 已发送未确认的离线消息在此时间后可重新发送 */
	private static final long SENDING_TIMEOUT = 5 * 60 * 1000L;

	/** 过期文件清理间隔 */
	private static final long CLEAN_INTERVAL = 60 * 60 * 1000L;

	private static final int LOCK_NUM = 64;

	private final Object[] locks = new Object[LOCK_NUM];

	private volatile LinkedBlockingQueue<OffMsg> buffer = null;

	/** 发送中的离线消息：用户#sno -> 文件 */
	private final ConcurrentHashMap<String, Sending> sending = new ConcurrentHashMap<String, Sending>();

	private volatile boolean isActive = false;

	private Thread writer = null;

	private OfflineMsgManager() {
		for (int i = 0; i < LOCK_NUM; i++) {
			locks[i] = new Object();
		}
	}

	public static OfflineMsgManager getInstance() {
		return instance;
	}

	/**
	 * 离线消息的过期时间点：早于此时间的消息不再保存
	 */
	public static Calendar getOverDueTime() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -IMEnv.getOffMsgKeeyDays());
		return cal;
	}

	public synchronized void start() {
		if (isActive) {
			return;
		}
		File path = new File(IMEnv.getOffMsgPath());
		if (!path.exists() && !path.mkdirs()) {
			logger.error("can not create offline message path " + path.getAbsolutePath());
		}
		buffer = new LinkedBlockingQueue<OffMsg>(Math.max(1, IMEnv.getOfflineQueueMaxSize()));
		isActive = true;
		writer = new Thread(new Writer(), "OfflineMsgWriter");
		writer.setDaemon(true);
		writer.start();
	}

	public synchronized void stop() {
		if (!isActive) {
			return;
		}
		isActive = false;
		if (null != writer) {
			try {
				writer.join(10000L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			writer = null;
		}
		flushAll();
	}

	/**
	 * 保存一条离线消息
	 */
	public void add(String user, byte isInner, BaseMessage msg, byte offMsgType) {
		if (null == user || user.isEmpty() || null == msg) {
			return;
		}
		byte[] body = msg.encodeMessage();
		if (null == body) {
			logger.error("encode offline message failed. user = " + user + " msg = " + msg);
			return;
		}
		OffMsg item = new OffMsg(user, isInner, offMsgType, msg.code, msg.sno, System.currentTimeMillis(), body);
		item.msg = msg;
		IMEnv.trackOffChatFlow(msg, ChatRecordBean.OFFMSG_WRITE_TO_BUFFER);
		LinkedBlockingQueue<OffMsg> queue = buffer;
		if (!isActive || null == queue || !queue.offer(item)) {
			// 缓冲已满或未启动：直接写文件
			writeFile(item);
		}
	}

	/**
	 * 用户的离线消息文件(按存入时间排序)，无消息时为空列表
	 */
	public List<File> getFileWithDateList(String user) {
		List<File> result = new ArrayList<File>();
		if (null == user || user.isEmpty()) {
			return result;
		}
		flushUser(user);
		File[] dateDirs = new File(IMEnv.getOffMsgPath()).listFiles();
		if (null == dateDirs) {
			return result;
		}
		Arrays.sort(dateDirs);
		String dirName = encodeUser(user);
		synchronized (lockOf(user)) {
			for (File dateDir : dateDirs) {
				File[] files = new File(dateDir, dirName).listFiles();
				if (null == files) {
					continue;
				}
				Arrays.sort(files);
				for (File f : files) {
					if (f.isFile() && f.getName().endsWith(SUFFIX)) {
						result.add(f);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 登录后发送离线消息
	 */
	public void sendOffLineMsg(UserSession session) {
		if (null == session) {
			return;
		}
		List<File> files = getFileWithDateList(session.getUser());
		if (!files.isEmpty()) {
			sendOffLineMsg(session, files);
		}
	}

	/**
	 * 向会话发送给定的离线消息文件，客户端确认(removeOffMsg)后删除文件
	 */
	public void sendOffLineMsg(UserSession session, List<File> files) {
		if (null == session || null == files) {
			return;
		}
		String user = session.getUser();
		long now = System.currentTimeMillis();
		for (File file : files) {
			OffMsg item = readFile(user, file);
			if (null == item) {
				continue;
			}
			if (item.time <= getOverDueTime().getTimeInMillis()) {
				deleteFile(file);
				continue;
			}
			if (!canDeliver(session, item.offMsgType)) {
				continue;
			}
			BaseMessage msg = decode(item);
			if (null == msg) {
				deleteFile(file);
				continue;
			}
			String key = key(user, msg.sno);
			Sending old = sending.get(key);
			if (null != old && now - old.time < SENDING_TIMEOUT) {
				continue;
			}
			sending.put(key, new Sending(file, now));
			IMEnv.trackOffChatFlow(msg, ChatRecordBean.OFFMSG_READ_FROM_FILE);
			if (msg instanceof Chat) {
				Chat chat = (Chat) msg;
				session.sendSerialChat(chat.from(), chat, true);
			} else {
				session.sendSerialMessage(user, msg, true);
			}
		}
	}

	/**
	 * 离线消息已送达(或放弃)：删除
	 */
	public void removeOffMsg(String userAccount, long sno) {
		if (null == userAccount) {
			return;
		}
		Sending s = sending.remove(key(userAccount, sno));
		if (null != s) {
			synchronized (lockOf(userAccount)) {
				deleteFile(s.file);
			}
		}
	}

	/**
	 * 查看离线消息(消息码50)：回复用户的离线单聊消息，不删除
	 */
	public void getOfflineMessage(SocketAddress addr, byte isInner, PeekOfflineMessage req) {
		if (null == req) {
			return;
		}
		PeekOfflineMessageAck ack = new PeekOfflineMessageAck();
		ack.sno = req.sno;
		ack.user = req.user;
		ack.result = 1;
		if (null != req.user && !req.user.isEmpty()) {
			List<Chat> chats = new ArrayList<Chat>();
			for (File file : getFileWithDateList(req.user)) {
				OffMsg item = readFile(req.user, file);
				if (null != item && 5 == item.code) {
					BaseMessage msg = decode(item);
					if (msg instanceof Chat) {
						chats.add((Chat) msg);
					}
				}
			}
			ack.offlineMessage = chats;
			ack.result = 0;
		}
		if (null != addr && null != IMEnv.getUdp()) {
			UDPMsg udpMsg = new UDPMsg(addr, ack.user, ack.code, isInner, ack.sno, ack.encodeMessage(),
					ack.getPriorityLevel());
			IMEnv.getUdp().send(udpMsg);
		}
	}

	private static boolean canDeliver(UserSession session, byte offMsgType) {
		if (1 == offMsgType) {
			return 0 == session.getClientType() || session.isSupportMobileDiscussGroup();
		}
		if (2 == offMsgType) {
			return session.isSupportMobileRichText() || session.getTerminalCompatible();
		}
		return true;
	}

	private static BaseMessage decode(OffMsg item) {
		BaseMessage msg = MsgFactory.newMessage(item.code);
		if (null == msg) {
			logger.error("unknown offline message code " + item.code + ", user = " + item.user);
			return null;
		}
		try {
			msg.decodeMessage(item.body);
		} catch (Exception e) {
			logger.error("decode offline message failed, user = " + item.user, e);
			return null;
		}
		return msg;
	}

	private Object lockOf(String user) {
		return locks[(user.hashCode() & 0x7fffffff) % LOCK_NUM];
	}

	private static String key(String user, long sno) {
		return user + '#' + sno;
	}

	private static String encodeUser(String user) {
		try {
			return URLEncoder.encode(user, "UTF-8").replace(".", "%2E");
		} catch (UnsupportedEncodingException e) {
			return user;
		}
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
	}

	/** 把缓冲队列中该用户的消息写入文件 */
	private void flushUser(String user) {
		LinkedBlockingQueue<OffMsg> queue = buffer;
		if (null == queue) {
			return;
		}
		Iterator<OffMsg> it = queue.iterator();
		while (it.hasNext()) {
			OffMsg item = it.next();
			if (user.equals(item.user) && queue.remove(item)) {
				writeFile(item);
			}
		}
	}

	private void flushAll() {
		LinkedBlockingQueue<OffMsg> queue = buffer;
		if (null == queue) {
			return;
		}
		OffMsg item;
		while (null != (item = queue.poll())) {
			writeFile(item);
		}
	}

	private void writeFile(OffMsg item) {
		synchronized (lockOf(item.user)) {
			File dir = new File(new File(IMEnv.getOffMsgPath(), day(item.time)), encodeUser(item.user));
			if (!dir.exists() && !dir.mkdirs()) {
				logger.error("can not create offline message path " + dir.getAbsolutePath());
				return;
			}
			String tail = "_" + item.sno + "_" + item.code + SUFFIX;
			long totalSize = 0;
			int chatNum = 0;
			for (File f : getFilesOfUser(item.user)) {
				if (f.getName().endsWith(tail) && sameContent(item, f)) {
					// 同一消息已保存(如发送失败后回收)
					return;
				}
				totalSize += f.length();
				if (f.getName().endsWith("_5" + SUFFIX)) {
					chatNum++;
				}
			}
			if (totalSize + item.body.length > IMEnv.getOfflineMsgMaxSize()
					|| (5 == item.code && chatNum >= IMEnv.getOfflineMsgNum())) {
				IMEnv.log(30000, "offline message of user is full, message dropped. size = " + totalSize + " chats = "
						+ chatNum, item.user, null);
				return;
			}
			File file = new File(dir, item.time + tail);
			File tmp = new File(dir, file.getName() + ".tmp");
			OutputStream os = null;
			try {
				os = new FileOutputStream(tmp);
				os.write(toBytes(item));
				os.close();
				os = null;
				if (!tmp.renameTo(file)) {
					logger.error("rename offline message file failed: " + file.getAbsolutePath());
					deleteFile(tmp);
					return;
				}
			} catch (IOException e) {
				logger.error("write offline message failed, user = " + item.user, e);
				deleteFile(tmp);
				return;
			} finally {
				close(os);
			}
		}
		if (null != item.msg) {
			IMEnv.trackOffChatFlow(item.msg, ChatRecordBean.OFFMSG_BUFFER_TO_FILE);
		}
	}

	private List<File> getFilesOfUser(String user) {
		List<File> result = new ArrayList<File>();
		File[] dateDirs = new File(IMEnv.getOffMsgPath()).listFiles();
		if (null == dateDirs) {
			return result;
		}
		String dirName = encodeUser(user);
		for (File dateDir : dateDirs) {
			File[] files = new File(dateDir, dirName).listFiles();
			if (null != files) {
				for (File f : files) {
					if (f.getName().endsWith(SUFFIX)) {
						result.add(f);
					}
				}
			}
		}
		return result;
	}

	private boolean sameContent(OffMsg item, File f) {
		OffMsg old = readFile(item.user, f);
		return null != old && old.code == item.code && Arrays.equals(old.body, item.body);
	}

	private static byte[] toBytes(OffMsg item) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(item.body.length + 11);
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(item.isInner);
		dos.writeByte(item.offMsgType);
		dos.writeByte(item.code);
		dos.writeLong(item.time);
		dos.write(item.body);
		dos.flush();
		return bos.toByteArray();
	}

	private static OffMsg readFile(String user, File file) {
		long len = file.length();
		if (len < 11) {
			return null;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			DataInputStream dis = new DataInputStream(is);
			byte isInner = dis.readByte();
			byte offMsgType = dis.readByte();
			byte code = dis.readByte();
			long time = dis.readLong();
			byte[] body = new byte[(int) (len - 11)];
			dis.readFully(body);
			OffMsg item = new OffMsg(user, isInner, offMsgType, code, 0, time, body);
			return item;
		} catch (IOException e) {
			logger.error("read offline message failed: " + file.getAbsolutePath(), e);
			return null;
		} finally {
			close(is);
		}
	}

	private static void deleteFile(File file) {
		if (null != file && file.exists() && !file.delete()) {
			logger.error("delete offline message file failed: " + file.getAbsolutePath());
			return;
		}
		if (null != file) {
			File dir = file.getParentFile();
			String[] left = (null == dir) ? null : dir.list();
			if (null != left && 0 == left.length) {
				dir.delete();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (null != c) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/** 删除过期的日期目录及过期的发送中记录 */
	private void cleanOverDue() {
		String overDueDay = day(getOverDueTime().getTimeInMillis());
		File[] dateDirs = new File(IMEnv.getOffMsgPath()).listFiles();
		if (null != dateDirs) {
			for (File dateDir : dateDirs) {
				if (dateDir.isDirectory() && dateDir.getName().compareTo(overDueDay) < 0) {
					deleteTree(dateDir);
					IMEnv.log(20000, "delete overdue offline messages " + dateDir.getName());
				}
			}
		}
		long now = System.currentTimeMillis();
		Iterator<Sending> it = sending.values().iterator();
		while (it.hasNext()) {
			if (now - it.next().time > SENDING_TIMEOUT) {
				it.remove();
			}
		}
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (null != children) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		if (!f.delete()) {
			logger.error("delete failed: " + f.getAbsolutePath());
		}
	}

	private class Writer implements Runnable {
		@Override
		public void run() {
			long lastClean = 0;
			while (isActive) {
				try {
					if (System.currentTimeMillis() - lastClean > CLEAN_INTERVAL) {
						lastClean = System.currentTimeMillis();
						cleanOverDue();
					}
					OffMsg item = buffer.poll(1, TimeUnit.SECONDS);
					if (null != item) {
						writeFile(item);
					}
				} catch (InterruptedException e) {
					break;
				} catch (Throwable e) {
					logger.error("OfflineMsgWriter error.", e);
				}
			}
		}
	}

	private static class OffMsg {
		final String user;
		final byte isInner;
		final byte offMsgType;
		final byte code;
		final long sno;
		final long time;
		final byte[] body;
		BaseMessage msg;

		OffMsg(String user, byte isInner, byte offMsgType, byte code, long sno, long time, byte[] body) {
			this.user = user;
			this.isInner = isInner;
			this.offMsgType = offMsgType;
			this.code = code;
			this.sno = sno;
			this.time = time;
			this.body = body;
		}
	}

	private static class Sending {
		final File file;
		final long time;

		Sending(File file, long time) {
			this.file = file;
			this.time = time;
		}
	}
}
