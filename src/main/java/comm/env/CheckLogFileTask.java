/*
 * On each timer call, re-runs log4j configuration from the stored properties file when the log
 * file is null or no longer exists, so logging can recreate a deleted file.
 */
package comm.env;

import comm.timer.IfTimer;

import java.io.File;

import org.apache.log4j.PropertyConfigurator;

/**
 * 定时检查日志文件，文件不存在时重新加载日志配置
 * 
 */
public class CheckLogFileTask implements IfTimer {
    private File logFile;
    String logPropertyFileName;

    public CheckLogFileTask(File log, String logPropertyFile) {
        this.logFile = log;
        logPropertyFileName = logPropertyFile;
    }

    @Override
    public void onTimer(Object param, long timerID) {
        if(logFile == null || (!logFile.exists())) {
            PropertyConfigurator.configureAndWatch(logPropertyFileName);
        }
    }

}
