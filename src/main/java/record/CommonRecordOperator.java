/*
 * Buffers records in two in-memory queues and drains them on background threads into rolling
 * record files under filePath. Callers set the path and type, call startService, then feed records
 * through add, which routes each record by vipFlag to the common queue or the VIP-B queue. Each
 * FilesWriter thread owns one queue and loops forever through writeFile. writeFile appends to a
 * file named from the current time and moves to a new file when that name changes or the file
 * passes its size cap. A RecordQueueCheck timer watches the common queue and empties both queues
 * when it stays full across several ticks.
 */
package record;

import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.cache.CommonCache;

import imserver.IMEnv;
import imserver.utils.DateTimeTools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class CommonRecordOperator  implements RecordConst
{
	private final static String XML_HEAD = "<record>";
	private final static String XML_TAIL = "</record>";
	private String filePath = ".";
	private String fileType = "DEFAULT";
	private String filePrefix = "IM_";
	/**
	 * startService starts a writer for recordQueueVipB only when this flag and the CommonCache
	 * version check are both true.
	 */
	private boolean hasVipRecord = true;

	private LinkedBlockingQueue<BaseRecord> recordQueueCommon = new LinkedBlockingQueue<BaseRecord>();
	private LinkedBlockingQueue<BaseRecord> recordQueueVipB = new LinkedBlockingQueue<BaseRecord>();
	/**
	 * Gates add and the path and type setters. shutdownService only stops add from queuing;
	 * records already queued are still written by the running threads.
	 */
	private boolean isActive = false;
	private static Logger log = Logger.getLogger(CommonRecordOperator.class);

	public CommonRecordOperator(boolean hasVipRecord)
	{
		super();
		this.hasVipRecord = hasVipRecord;
	}

	public void add(BaseRecord record)
	{
		// Null records and records that arrive before startService are dropped silently.
		if (null==record) {
			return;
		}
		if (!isActive) {
			return;
		}
		try {
			// vipFlag 0 goes to the common queue and 1 goes to VIP-B; any other value is dropped
			// without logging.
			if (record.vipFlag == 0) {
				// The cap is checked before the offer, so with one caller a queue reaches at most
				// 30001 records: at size 30000 the check passes and one more is queued.
				if (recordQueueCommon.size() > 30000) {
					// too many unprocessed records, drop this one
					return;
				}
				// The queue was built without a capacity, so offer fails only once it holds
				// Integer.MAX_VALUE entries.
				if(!recordQueueCommon.offer(record)) {
					log.error("call recordQueueCommon.offer return false.");
				}
			}
			else if (record.vipFlag==1) {
				if (recordQueueVipB.size() > 30000) {
					// too many unprocessed records, drop this one
					return;
				}
				if(!recordQueueVipB.offer(record)) {
					log.error("call recordQueueVipB.offer return false.");
				}
			}
		}
		catch (Exception ex3) {
			log.error("", ex3);
		}
	}

	public void startService()
	{
		// isActive makes a second call a no-op, so only one timer and one set of writer threads
		// are started.
		if (!isActive) {
			isActive = true;
			File path = new File(filePath);
			if (!path.exists()) {
				boolean isSuc = path.mkdirs();
				// A failed mkdirs is only logged; the writers then fail to open their files, and
				// writeFile logs that before run starts another cycle.
				if (!isSuc) {
					IMEnv.log(40000,
							"RecordFileOperator::startService path.mkdirs() fail." +
							path.getAbsolutePath());
				}
			}

			// start queue check timer.
			RecordQueueCheck  check = new RecordQueueCheck();
			check.startTimer();
			// start commomRecordQueue file write block.
			FilesWriter commonFilesWriter = new FilesWriter("",
					recordQueueCommon);
			commonFilesWriter.startService();

			if(CommonCache.getInstance().isVersionForHuaweiUC() && hasVipRecord){
				// start vipB record queue file write block.
				FilesWriter vipBFilesWriter = new FilesWriter("VIP_B_",
						recordQueueVipB);
				vipBFilesWriter.startService();
			}
		}
	}

	public void shutdownService()
	{
		isActive = false;
	}

	public void setFilePath(String filePath)
	{
		if (null==filePath) {
			return;
		}
		// The path is frozen once active because writer threads read filePath on every file cycle
		// and on every rename.
		if (isActive) {
			return;
		}
		this.filePath = filePath;
	}

	public void setFileType(String fileType)
	{
		if (null==fileType) {
			return;
		}
		// The type is frozen for the same reason, since getFilename reads it on every loop pass.
		if (isActive) {
			return;
		}
		this.fileType = fileType;
	}

	public void setFilePrefix(String filePrefix)
	{
		// There is no null or active check here. A new prefix takes effect at the next getFilename
		// call, and isFilenameChange then sees a different name, so the open file is closed and a
		// new one is started.
		this.filePrefix = filePrefix;
	}

	public int getCommonQueueSize()
	{
		return recordQueueCommon.size();
	}

	public int getVipBQueueSize()
	{
		return recordQueueVipB.size();
	}

	private class FilesWriter
		implements Runnable
	{
		private String vipFilenamePrefix = null;
		/**
		 * Name of the file currently open; the loop compares it with a freshly computed name to
		 * detect a rollover.
		 */
		private String filename = null;
		private LinkedBlockingQueue<BaseRecord> innerQueue;

		public FilesWriter(String vipFilenamePrefix, LinkedBlockingQueue<BaseRecord> innerQueue) {
			this.vipFilenamePrefix = vipFilenamePrefix;
			this.innerQueue = innerQueue;
		}

		public void startService()
		{
			new Thread(this, "FilesWriter").start();
		}

		private void writeFile()
		{
			filename = getFilename();
			File file = new File(filePath, filename);
			OutputStreamWriter fw = null;
			BufferedWriter bw = null;
			PrintWriter out = null;
			// An existing file is appended to with no second header, and its current length seeds
			// the size counter.
			boolean isFileNotExist = true;
			CommonRecordFlushThread commonRecordFlushThread = null;
			try {
				if (file.exists()) {
					isFileNotExist = false;
				}
				fw = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
				bw = new BufferedWriter(fw);
				out = new PrintWriter(bw);
				// The shutdown hook flushes buffered lines if the JVM exits while this file is
				// open.
				commonRecordFlushThread = new CommonRecordFlushThread(out, "CommonRecordFlushThread_" + filename);
				Runtime.getRuntime().addShutdownHook(commonRecordFlushThread);
				long size = 0;
				if (isFileNotExist) {
					out.println(XML_HEAD);
				}
				else {
					size = file.length();
				}
				// poll waits at most 3 seconds, so even with an empty queue the name and size
				// checks run at least that often.
				while (!isFilenameChange()) {
					if (size > 10240000) {
						// large 10000 KB,start next file writer.
						break;
					}
					BaseRecord record = innerQueue.poll(3, TimeUnit.SECONDS);
					if (null != record) {
						String tmp = "";
						// When the CommonCache version check is true, each record renders itself
						// through formatMessage; otherwise RecordCodec encodes it.
						if(CommonCache.getInstance().isVersionForHuaweiUC()){
							tmp = record.formatMessage(); 
						} else {
							tmp = RecordCodec.encode(record);
						}
						out.println(tmp);
						// The cap compares this running total of line character counts, plus the
						// starting file length, against 10240000.
						size += tmp.length();
					}
				}
				// The tail is written on every normal exit from the loop, closing the element
				// opened by the header.
				out.println(XML_TAIL);
				out.flush();
			}
			catch (IOException ex2) {
				log.error("", ex2);
			}
			catch (InterruptedException ex3) {
				log.error("", ex3);
			}
			catch (Exception ex4) {
				log.error("", ex4);
			}
			finally {
				// The hook is removed before the writer closes, so hooks do not pile up one per
				// file. removeShutdownHook throws IllegalStateException during JVM shutdown, which
				// is caught here.
				if (null != commonRecordFlushThread) {
					try {
						Runtime.getRuntime().removeShutdownHook(commonRecordFlushThread);
					}
					catch (Exception ex4) {
						log.error("", ex4);
					}
					commonRecordFlushThread = null;
				}
				if (null != out) {
					try {
						out.close();
					}
					catch (Exception ex4) {
						log.error("", ex4);
					}
					out = null;
				}
				if (null != bw) {
					try {
						bw.close();
					}
					catch (Exception ex4) {
						log.error("", ex4);
					}
					bw = null;
				}
				if (null != fw) {
					try {
						fw.close();
					}
					catch (Exception ex4) {
						log.error("", ex4);
					}
					fw = null;
				}
			}
			// An unchanged name means the loop ended on the size cap. The full file is moved
			// aside, and the next writeFile call creates a fresh file under the same name with a
			// new header.
			if (!isFilenameChange()) {
				// large 10000 KB.
				// rename current File.
				renameFile(file);
			}
		}

		private void renameFile(File file)
		{
			File tmpFile = null;
			// Picks the first unused numeric suffix: with name.0 and name.1 present, the file
			// becomes name.2. A failed rename is logged and not retried.
			for (int i = 0; i < Integer.MAX_VALUE; ++i) {
				tmpFile = new File(filePath, filename + '.' + i);
				if (tmpFile.exists()) {
					continue;
				}
				if (!file.renameTo(tmpFile)) {
					log.error("renameFile fail. " + file.getAbsolutePath());
				}
				break;
			}
		}

		/**
		 * With default settings, the common writer gets "IM_DEFAULT_" + the DateTimeTools string +
		 * ".dat"; the VIP-B writer adds "VIP_B_" in front.
		 */
		private String getFilename() {
			return vipFilenamePrefix + filePrefix + fileType + '_' +
					DateTimeTools.getCurrentDateTime(1) + ".dat";
		}

		private boolean isFilenameChange() {
			String tmpName = getFilename();
			return !tmpName.equals(filename);
		}

		public void run() {
			// Catching Throwable keeps the thread alive: a failed file cycle is logged and the
			// next one starts at once.
			while (true) {
				try {
					writeFile();
				}
				catch (Throwable ex) {
					IMEnv.log(40000,"FilesWriter::run error.");
				}
			}
		}
	}

	/**
	 * Empties both queues and reports their sizes. For example, 5 common records and an empty
	 * VIP-B queue give "recordQueueCommon clear successfully -- size: 5 recordQueueVipB is empty !
	 * ".
	 */
	public String clearQueue(){
		String ret = "";
		if(recordQueueCommon==null || recordQueueCommon.isEmpty()){
			ret+="recordQueueCommon is empty ! ";
		} else {
			int size = recordQueueCommon.size();
			recordQueueCommon.clear();
			ret+="recordQueueCommon clear successfully -- size: " + size + " ";
		}
		if(recordQueueVipB==null || recordQueueVipB.isEmpty()){
			ret+="recordQueueVipB is empty ! ";
		} else {
			int size = recordQueueVipB.size();
			recordQueueVipB.clear();
			ret+="recordQueueVipB clear successfully -- size: " + size + " ";
		}
		return ret;
	}

	private class RecordQueueCheck implements IfTimer {

		private JDKTimer timer = new JDKTimer("RecordQueueCheck");
		private int count = 0;
		public void startTimer()
		{
			// The first tick comes after 30 seconds, then one every 30 seconds.
			timer.schedule(this, null,
					30000,
					30000);
		}
		
		public void onTimer(Object param, long timerID) {
			// count tracks consecutive ticks with the common queue at 30000 or more. Ticks 1 to 3
			// raise it to 3, and tick 4 clears both queues, about 90 seconds after the queue first
			// filled; count then drops back to 0 if the queue is now small.
			if(count>2){
				IMEnv.log(40000,"RecordQueueCheck clearQueue. queue size = " + recordQueueCommon.size() +". count = " + count);
				clearQueue();
			}
			if(recordQueueCommon.size()>=30000){
				count++;
			}
			else {
				count = 0;
			}
		}
	}

	/**
	 * Holds the writer only to flush it at JVM exit; it never closes it.
	 */
	private static class CommonRecordFlushThread extends Thread {
		PrintWriter writer = null;

		public CommonRecordFlushThread(PrintWriter writer, String name) {
			setName(name);
			this.writer = writer;
		}

		public void run() {
			writer.flush();
		}
	}
}
