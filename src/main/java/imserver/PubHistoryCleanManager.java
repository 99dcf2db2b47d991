/*
 * Singleton timer task that purges old data once a day: the first run is 2 seconds after start,
 * then each run reschedules itself for 01:30 the next day. A run deletes topics and comments older
 * than a configured number of days (default 365), then groups and group members older than a
 * second setting (default 180). It logs any error code and the time each step took.
 */
package imserver;

import data.impl.StringTool;

import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.cache.CommonCache;

import imserver.utils.DateTimeTools;

import java.util.Calendar;
import java.util.Date;

public class PubHistoryCleanManager implements IfTimer {
    
    private static PubHistoryCleanManager instance = new PubHistoryCleanManager();
    
    public static PubHistoryCleanManager getInstance(){
        return instance;
    }

    private JDKTimer timer = new JDKTimer("PubCircleManagerTimer");

    public void start() {
        // First run 2 seconds after start; later runs are scheduled by date in onTimer.
        timer.schedule(this, null, 2 * 1000L);
    }

    @Override
    public void onTimer(Object param, long timerID) {
        try {
            cleanTopicAndCommoent();
            cleanImgroupAndGroupUser();
        } catch (Exception e) {
            IMEnv.log(40000, "PubHistoryClean exception :" + e);
        } finally {
            // In finally, so an exception in either clean step still books the next day's run.
            timer.schedule(this, null, getNextDay());//每天清除一次
        }
    }
    
    private void cleanImgroupAndGroupUser(){
        //删除X天之前的群组、群成员数据
        String deleteGroupAndUserSaveDays = CommonCache.getInstance().getConfigValue("deleteGroupAndGroupUserSaveDays");
        String cleanTimeStr = getCleanTime(deleteGroupAndUserSaveDays, 180);
        long systime = System.currentTimeMillis();
        // A non-zero result from the data layer is logged as an error; the timing log is written
        // either way.
        if(IMEnv.getData().cleanImgroupAndGroupUser(cleanTimeStr) != 0){
            IMEnv.log(40000, "cleanImgroupAndGroupUser error.");
        }
        IMEnv.log(20000, "cleanImgroupAndGroupUser end , cost: " + (System.currentTimeMillis() - systime));
    }
    
    private void cleanTopicAndCommoent(){
        //保存 X天之前的 评论和动态
        String topicCleanDaysStr = CommonCache.getInstance().getConfigValue("circleTopicSaveDays");
        String cleanTimeStr = getCleanTime(topicCleanDaysStr, 365);
        long systime = System.currentTimeMillis();
        if(IMEnv.getData().cleanTopicAndCommoent(cleanTimeStr) != 0){
            IMEnv.log(40000, "clearTopicAndCommoent error.");
        }
        IMEnv.log(20000, "cleanTopicAndCommoent end , cost: " + (System.currentTimeMillis() - systime));
    }
    
    private String getCleanTime(String saveDays, int defaultDays){
        int tempSaveDays = defaultDays;
        // A missing or non-numeric setting falls back to defaultDays. With "30" the cutoff is the
        // current time minus 30 days.
        if(!StringTool.isEmpty(saveDays) && StringTool.isNumeric(saveDays)){
            tempSaveDays = Integer.parseInt(saveDays);
        }

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -tempSaveDays);
        // The cutoff instant is formatted by DateTimeTools with format code 3 and passed to the
        // data layer as a string.
        return DateTimeTools.getDateTime(3, cal.getTimeInMillis());
    }
    
    private Date getNextDay() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        // Tomorrow at 01:30:00; milliseconds keep their current value because only hour, minute
        // and second are set.
        c.set(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }
    
}
