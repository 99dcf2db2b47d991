/*
 * Collects UDP messages handed in by server threads and appends one XML-like line per message to a
 * daily statistics file. Callers only enqueue through add; a single background thread started by
 * the constructor takes messages from the queue, turns each into a line with transition and keeps
 * the lines in the buffer. It writes the buffer to the file from getFile through saveToFile once
 * more than 100 lines are waiting or more than 10 seconds have passed since the last timed write.
 * When isActive is cleared, the thread leaves its loop and drains whatever is left with
 * flushBuffer.
 */
package imserver;

import mtk.util.Base64;
import comm.udp.UDPMsg;

import garneza.IMGEnv;

import imserver.utils.DateTimeTools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import message.Chat;
import message.Login;
import message.Logout;
import message.P2PStatistic;

import mtk.nbr.CodecException;

/**
 * 记录服务容器所处理消息为日统计
 * 
 * 采用单例形式被所有线程共享访问
 */
public final class IMDailyFileWriter
{
	/**
	 * 单例实例
	 */
	private static volatile IMDailyFileWriter instance = null;

	/**
	 * 写入现有文件缓冲大小
	 */
	private static final int WRITE_TO_DAILY_FILE_BUFFER_SIZE = 100;

	/**
	 * 写入现有文件时间间隔
	 */
	private static final int WRITE_TO_DAILY_FILE_INTERVAL = 10 * 1000;

	/**
	 * 空串常量
	 */
	private static final String EMPTY_STRING = "";

	/**
	 * 存储设备中每个统计日志文件大小
	 */
	private static final int DAILY_FILE_SIZE = 10 * 1024 * 1000;

	/**
	 * 默认文件后缀
	 */
	private static final String DAILY_FILE_POST_FIX = ".dat";

	/**
	 * 文件路径
	 */
	private String path = ".";

	/**
	 * 文件最后一次顺利写入操作时间
	 */
	private long lastWriteFileTime = 0L;

	/**
	 * 文件前缀
	 */
	private String filePrefix = "IM_NO_NAME";

	/**
	 * 业务消息队列
	 */
	private LinkedBlockingQueue<UDPMsg> msgQueue = new LinkedBlockingQueue<UDPMsg>();

	/**
	 * 统计文件写入缓冲
	 */
	private ArrayList<String> buffer = new ArrayList<String>();

	/**
	 * 线程第一次启动标志 || 服务停止标志
	 */
	private boolean isActive = false;

	/**
	 * 消息内容模板
	 */
	private static String msgTemplate = "<msg><type>{0}</type><name>{1}</name><time>{2}</time><origin>{3}</origin><target>{4}</target><originIP>{5}</originIP><content>{6}</content><filename>{7}</filename><filetype>{8}</filetype><imsize>{9}</imsize></msg>";

	/**
	 * 初始化文件写入线程(单例模式)
	 */
	public static IMDailyFileWriter getInstance(String filePath, String filePrefix)
	{
		// Double-checked creation: only the first call's path and prefix are used, and later calls
		// get the same instance whatever arguments they pass.
		if (instance == null)
		{
			synchronized (IMDailyFileWriter.class)
			{
				if (null == instance)
				{
					// Creating the instance also starts the writer thread, so the first
					// getInstance call has this side effect.
					instance = new IMDailyFileWriter(filePath, filePrefix);
				}
			}
		}
		return instance;
	}

	/**
	 * 防止外部创建对象
	 */
	private IMDailyFileWriter()
	{
		// do nothing
	}

	/**
	 * 初始化消息统计线程
	 * 
	 * @param filePath
	 * @param filePrefix
	 */
	private IMDailyFileWriter(String filePath, String filePrefix)
	{
		if (null != filePath)
		{
			path = filePath;
		}
		else
		{
			path = ".";
		}

		// A null prefix keeps the default IM_NO_NAME, so the file name still has a prefix.
		if (null != filePrefix)
		{
			this.filePrefix = filePrefix;
		}

		// 启动文件写入线程
		startService();
	}

	/**
	 * 加入待统计消息(该方法由主线程调用)
	 * 
	 * @param msg
	 */
	public void add(UDPMsg msg)
	{
		if (null == msg)
		{
			return;
		}

		// Messages are dropped silently before startService or after shutdownService, because only
		// an active writer drains the queue.
		if (isActive)
		{
			try
			{
				// The queue has no capacity bound, so offer does not reject messages for being
				// full.
				msgQueue.offer(msg);
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开统计文件写入线程
	 */
	public void startService()
	{
		if (!isActive)
		{
			// The flag is set before the thread starts so that its run loop sees true on its first
			// check; a second call does nothing while the flag is still set.
			isActive = true;
			FileWriter fileWriter = new FileWriter();
			new Thread(fileWriter).start();
		}
	}

	/**
	 * 关闭文件写入线程
	 */
	public void shutdownService()
	{
		// Only clears the flag: the writer thread notices within about one second (its poll
		// timeout), then runs flushBuffer itself before it ends.
		isActive = false;
	}

	/**
	 * 将缓冲内容落地
	 */
	public void flushBuffer()
	{
		// Drains every queued message into the buffer and then writes the buffer, so this final
		// write ignores both the size and the time thresholds.
		if (msgQueue.size() > 0)
		{
			UDPMsg msg = msgQueue.poll();
			String logLine = null;
			while (null != msg)
			{
				logLine = transition(msg);
				if (null != logLine)
				{
					buffer.add(logLine);
				}
				msg = msgQueue.poll();
			}
		}

		// The file is picked at write time, so a write after midnight goes to the new day's file
		// and an oversized file is rotated first.
		File file = getFile();

		saveToFile(file);
	}

	/**
	 * 构造统计字串日志
	 * 
	 * @param msg
	 * @return
	 */
	private String transition(UDPMsg msg)
	{
		// Messages with isInner set to 1 produce no line, and callers skip null results.
		if ((null == msg) || (msg.isInner == 1))
		{
			return null;
		}

		String writeStr = null;

		try
		{
			String im_msg = EMPTY_STRING;
			String im_time = EMPTY_STRING;
			String im_origin = EMPTY_STRING;
			String im_originIP = EMPTY_STRING;
			String im_target = EMPTY_STRING;
			String im_content = EMPTY_STRING;
			String im_filename = EMPTY_STRING;
			String im_filetype = EMPTY_STRING;
			String im_size = EMPTY_STRING;

			// Only codes 3, 5, 8 and 56 fill in fields. Any other code still yields a line whose
			// type is empty, with only the time and origin IP set.
			switch (msg.code)
			{
				case 3: // 开始登陆
					Login login = new Login();
					login.decodeMessage(msg.body);
					im_msg = "login";
					im_origin = login.user;
					break;
				case 5: // 单聊 || 群聊
					Chat chat = new Chat();
					chat.decodeMessage(msg.body);
					// A flag of 2 marks a group chat, so the target becomes the group ID instead
					// of the peer.
					if (2 == chat.flag)
					{
						im_msg = "groupChat";
						im_target = chat.groupID;
					}
					else
					{
						im_msg = "chat";
						im_target = chat.target;
					}
					im_origin = chat.origin;
					im_content = chat.content;
					if (null != chat.content)
					{
						im_size = String.valueOf(chat.content.length());
					}
					else
					{
						im_size = "0";
					}
					break;
				case 8: // 下线
					Logout logout = new Logout();
					logout.decodeMessage(msg.body);
					im_msg = "logout";
					im_origin = logout.user;
					break;
				case 56: // p2p 语音 || 文件传送 || 其它
					P2PStatistic p2p = new P2PStatistic();
					p2p.decodeMessage(msg.body);
					if (1 == p2p.type)
					{
						im_msg = "p2pfile";
						im_filename = p2p.filename;
						// The file type is the text after the last dot, and only when a dot
						// follows at least one character: "a.b.txt" gives "txt", while ".profile"
						// or "readme" give an empty type.
						if (null != im_filename && p2p.filename.indexOf('.') > 0)
						{
							String[] filenameSplit = p2p.filename.split("[.]");
							im_filetype = filenameSplit[filenameSplit.length - 1];
						}
						if (null != im_filename)
						{
							// The file name is written as Base64 of its UTF-8 bytes, the same
							// encoding used for chat content.
							im_filename = Base64.encode(im_filename.getBytes("UTF-8"));
						}
						else
						{
							im_filename = EMPTY_STRING;
						}
						im_size = String.valueOf(p2p.length);
					}
					else if (2 == p2p.type)
					{
						im_msg = "p2pvoice";
						im_size = String.valueOf(p2p.length);
					}
					else
					{
						im_msg = "p2pother";
					}
					im_origin = p2p.origin;
					im_target = p2p.target;
					break;
				default:
					// 其它消息不做处理
					break;
			}

			if (null != im_content)
			{
				// Content is Base64-encoded from UTF-8 bytes, so characters such as < or newlines
				// inside a chat cannot break the single-line record.
				im_content = Base64.encode(im_content.getBytes("UTF-8"));
			}

			// 默认赋值
			im_time = DateTimeTools.getCurrentDateTime(3);
			// Time and origin address are filled in for every kind of message, including the
			// default case.
			im_originIP = msg.addr.toString();

			// 生成一个统计消息文件日志
			Object[] paramArray = { "im", im_msg, im_time, im_origin, im_target, im_originIP, im_content, im_filename, im_filetype,
					im_size };
			// The template's placeholders 0 to 9 take the array in order: the constant "im", then
			// type, time, origin, target, IP, content, file name, file type and size.
			writeStr = MessageFormat.format(msgTemplate, paramArray);
		}
		catch (CodecException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// Null when a decode or encoding error was caught, so that message is lost without a line.
		return writeStr;
	}

	/**
	 * 获取有效写操作文件(该方法由FileWriter线程调用)
	 * 
	 * @return
	 */
	private File getFile()
	{
		// If the directory cannot be created, the failure is only logged and the later file
		// creation is still attempted.
		File filePath = new File(path);
		if (!filePath.exists())
		{
			if (!filePath.mkdirs())
			{
				IMGEnv.sysLog(40000, "IMDailyFileWriter::getFile() mkdirs fail");
			}
		}

		// 文件名含有日期，每天产生一个新文件
		String filename = new StringBuffer().append(filePrefix).append(new SimpleDateFormat("yyyyMMdd").format(new Date())).append(
				DAILY_FILE_POST_FIX).toString();
		File file = new File(path, filename);

		// Files larger than 10 * 1024 * 1000 = 10,240,000 bytes are renamed to the first free name
		// ending in ".0", ".1" and so on, so writing starts again in a fresh file with the
		// original name.
		if (file.exists() && (file.length() > DAILY_FILE_SIZE))
		{
			File tmpFile = null;
			for (int i = 0; i < Integer.MAX_VALUE; i++)
			{
				tmpFile = new File(path, filename + '.' + i);
				if (!tmpFile.exists())
				{
					if (file.renameTo(tmpFile))
					{
						break;
					}
				}
			}
		}

		// Rebuilt after the loop because a successful rename leaves no file at the original name.
		file = new File(path, filename);
		if (!file.exists())
		{
			try
			{
				if (!file.createNewFile())
				{
					IMGEnv.sysLog(30000, "createNewFile failed!");
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return file;
	}

	/**
	 * 将缓冲内容存入指定文件(该方法由FileWriter线程调用)
	 * 
	 * @param file
	 */
	private void saveToFile(File file)
	{
		BufferedWriter bw = null;

		try
		{
			// The second constructor argument opens in append mode, so earlier lines written today
			// are kept; text is written as UTF-8.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "utf-8"));

			for (String s : buffer)
			{
				try
				{
					bw.write(s);
					bw.newLine();
				}
				catch (Exception e)
				{
					// 未成功写入的统计记录直接忽略
					e.printStackTrace();
				}
			}

			// Reached only when the file opened. If opening fails, the lines stay buffered and are
			// retried on the next write, while lines that failed one by one are dropped.
			buffer.clear();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (null != bw)
			{
				try
				{
					bw.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * IM 统计内容内部写入线程
	 */
	private class FileWriter implements Runnable
	{
		@Override
		public void run()
		{
			// Each pass waits at most one second for a message, so the size and time checks and
			// the isActive check still run when no traffic arrives.
			while (isActive)
			{
				try
				{
					UDPMsg msg = msgQueue.poll(1, TimeUnit.SECONDS);
					String logLine = null;
					if (null != msg)
					{
						logLine = transition(msg);
						if (null != logLine)
						{
							// The check that follows requires more than 100 lines, so a
							// size-triggered write happens at 101 buffered lines.
							buffer.add(logLine);
						}
					}

					// 超过缓冲大小或者超过时间间隔，都将触发文件写操作
					if (buffer.size() > WRITE_TO_DAILY_FILE_BUFFER_SIZE)
					{
						// 统计日志文件写入操作
						saveToFile(getFile());
					}
					else
					{
						// lastWriteFileTime starts at 0, so the first pass always writes, which
						// also creates the day's file. Size-triggered writes do not reset this
						// timer.
						long currentTime = System.currentTimeMillis();
						if ((currentTime - lastWriteFileTime) > WRITE_TO_DAILY_FILE_INTERVAL)
						{
							// 统计日志文件写入操作
							saveToFile(getFile());
							// Updated only after a timed write: if the previous timed write was at
							// time T, the next one happens on the first pass after T + 10,000 ms.
							lastWriteFileTime = currentTime;
						}
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// Runs on this thread after the loop, so lines buffered or queued before shutdown
			// still reach the file.
			flushBuffer();
		}

	}
}
