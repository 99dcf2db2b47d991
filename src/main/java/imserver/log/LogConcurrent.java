/*
 * Loads one day's IM and SMS audit log files into the database by spreading them over four
 * LogDaoUtils tasks that run on a thread pool. dealLogs may first call creatTLogImTable for
 * DealLog's last day. It then lists the audit files and zip files under DealLog's audit log path,
 * hands both lists to DealLog, and assigns the audit files to the tasks round-robin. Once
 * invokeAll returns, DealLog is started on a new thread.
 */
package imserver.log;

import data.cache.CommonCache;
import data.servicedata.ServiceCommonQuery;

import imserver.IMEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LogConcurrent {

    /**
     * Number of worker tasks; files are split as evenly as possible, e.g. 10 files give the four
     * tasks 3, 3, 2 and 2 files.
     */
    private static final int MAX_THREAD_COUNTS = 4;

    private String corpAccount;

    private DealLog dealLog;

    public LogConcurrent(String corpAccount, DealLog dealLog) {
        this.corpAccount = corpAccount;
        this.dealLog = dealLog;
    }

    public void dealLogs()
    {
        // The table call runs only when CommonCache's version check returns false; a positive
        // return code is only logged, and processing goes on.
        if( ! CommonCache.getInstance().isVersionForHuaweiUC()){
            int retCode = ServiceCommonQuery.creatTLogImTable(this.dealLog.getLastDay());
            if(retCode > 0){
                IMEnv.log(40000, "failed to creat t_log_im table | t_log_im table is create by other imserver");
            }
        }
        ExecutorService exec = Executors.newCachedThreadPool();
        List<Callable<String>> taskList= new ArrayList<Callable<String>>();
        // All four tasks are built even when there are no files, but they are only run when the
        // file list is non-empty.
        for (int i = 0; i < MAX_THREAD_COUNTS; i++) {
            taskList.add(new LogDaoUtils(dealLog.getLastDay(), corpAccount));
        }

        List<File> list = getLogFileList();
        // DealLog receives both lists before any task runs, so it gets them even when there is
        // nothing to load.
        dealLog.setAuditFiles(list);
        dealLog.setZipFiles(getLogZipFileList());
        if (!list.isEmpty()) {
            // spread the files round-robin over the worker tasks
            for(int i=0;i<list.size();i++){
                int index = Math.abs(i%MAX_THREAD_COUNTS);
                LogDaoUtils logDao = (LogDaoUtils) taskList.get(index);
                logDao.add(list.get(i));
            }
            
            try {
                // invokeAll blocks until every task has finished; each result is the
                // "success,error" count string from LogDaoUtils.call.
                List<Future<String>> resultList = exec.invokeAll(taskList);
                for (Future<String> result : resultList) {
                    if(null != result && null != result.get()){
                        IMEnv.log(10000, "Deal logfile success! success counts, error counts is "+result.get());
                    }
                }
            } catch (Exception e) {
                // A failure while waiting is only logged; the pool is still shut down and DealLog
                // still started.
                IMEnv.log(40000, "", e);
            }
        }
        exec.shutdown();

        // DealLog starts only after invokeAll has returned, so it runs after all files of this run
        // were processed.
        Thread delThread = new Thread(dealLog);
        delThread.start();
        IMEnv.log(10000, "End the method of dealLogs , Deal logfile successfully !... ");
        
    }

    /**
     * 获取需要处理的文件名称：包括im及sms
     * 
     * @return list
     */
    private List<File> getLogFileList()
    {
        // 遍历指定目录，获取统计日志文件
        File[] fileArray = dealLog.getAuditLogPath().listFiles(new HistoryFileFilter("(IM|SMS)_\\d+_\\d{8}+\\.dat(\\.\\d+)?"));
        List<File> logFileList = new ArrayList<File>();
        // listFiles returns null when the path is not a readable directory, which yields an empty
        // list.
        if (null != fileArray) {
            for (File file : fileArray) {
                logFileList.add(file);
            }
        }
        return logFileList;
    }

    private List<File> getLogZipFileList()
    {
        // 遍历指定目录，获取压缩日志文件
        File[] fileArray = dealLog.getAuditLogPath().listFiles(new HistoryFileFilter("\\d{8}+\\.zip?"));
        if (null == fileArray) {
            return new ArrayList<File>();
        }
        // Arrays.asList gives a fixed-size list backed by the array, unlike the ArrayList built by
        // getLogFileList.
        List<File> logFileList = Arrays.asList(fileArray);
        return logFileList;
    }
}
