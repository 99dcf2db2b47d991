/*
 * Collects the maximum, total and count of durations for a fixed set of query names, recording
 * each sample in two maps. The interval map is snapshotted, formatted and reset by appendInfo. The
 * daily map is saved per name by onTimer at midnight and then reset. init must run first to build
 * both maps and schedule the first midnight run; before it, calculate finds a null map. Each reset
 * swaps in a new map while the caller keeps the old reference, so the report or save reads a map
 * that new samples no longer reach.
 */
package imserver;

import comm.env.Env;
import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.servicedata.ServiceData;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QueryStatisticsManager implements IfTimer {
    
    private static QueryStatisticsManager instance = new QueryStatisticsManager();

    /**
     * 实时获取查询耗时使用，每隔一段时间LOG输出一次均值、最大值、数量
     */
    private String[] queryNameArray = {"USERPROFILE","SERVICEPROFILE","STAFFQUERY","REFRESHIMAGES","GETIMAGE","GETUSERINFO","GETREGIONCTRL","DEPTQUERY","SOFTCOAREA"};
    /**
     * volatile so that a map swapped in by the init methods is seen by threads calling calculate
     * and appendInfo.
     */
    private volatile Map<String,QueryState> queryStatisticsMap = null;
    
    /**
     * 统计IM查询相关的查询耗时：每天产生一个数据，数据主要包括：最大耗时、平均耗时、存储次日凌晨0点初始化
     */
    private volatile Map<String,QueryState> queryStatisticsByDayMap = null;
    /**
     * Static, so the daily save runs on this one timer thread.
     */
    private static JDKTimer timer = new JDKTimer("QueryStatisticsManagerTimer");
    
    private QueryStatisticsManager(){}
    
    public static QueryStatisticsManager getInstance(){
        return instance ;
    }
    
    public void init(){
        initQueryStatisticsMap();
        initQueryStatisticsByDayMap();
        timer.schedule(this, null, getNextInitDate());      
    }
    
    /**
     * map的初始化
     */
    public void initQueryStatisticsMap(){       
        // The full map is built first and assigned in one write, so no thread sees a half-filled
        // map.
        Map<String,QueryState> tempMap = new HashMap<String,QueryState>();
        for(String temp : queryNameArray){
            tempMap.put(temp, new QueryState());            
        }
        queryStatisticsMap = tempMap;
    }
    
    public void initQueryStatisticsByDayMap(){      
        Map<String,QueryState> tempMap = new HashMap<String,QueryState>();
        for(String temp : queryNameArray){
            tempMap.put(temp, new QueryState());            
        }
        queryStatisticsByDayMap = tempMap;
    }
    
    /**
     * 计算最大值、总数、数量，使用：queryStatisticsMap、queryStatisticsByDayMap
     * @param queryName
     * @param duration
     */
    public void calculate(String queryName, long duration){
        // Each duration goes into both maps, so interval and daily figures are based on the same
        // samples.
        calculate(queryName, duration, queryStatisticsMap);     
        calculate(queryName, duration, queryStatisticsByDayMap);        
    }
    
    /**
     * 计算最大值、总数、数量
     * @param queryName
     * @param duration
     * @param qmap
     */
    public void calculate(String queryName, long duration, Map<String,QueryState> qmap){
        QueryState state = qmap.get(queryName);
        // Names not in queryNameArray have no state and are ignored.
        if(null != state){
            long max = state.getMax();
            long total = state.getTotal();
            long count = state.getCount();
            // Example: state max 40, total 100, count 2; a duration of 70 gives max 70, total 170,
            // count 3.
            if(duration > max){
                max = duration;
            }
            total = total + duration;
            count = count + 1;
            state.setMax(max);
            state.setTotal(total);
            state.setCount(count);
        }
    }
    
    /**
     * 获取平均耗时
     * @param qMap
     * @return
     */
    public Map<String, Long> getAvg(Map<String,QueryState> qMap){
        Map<String, Long> avgMap = new HashMap<String, Long>();
        
        Set<Map.Entry<String, QueryState>> set = qMap.entrySet();
        if(null!= set){
            for(Map.Entry<String, QueryState> temp : set){
                String queryName = temp.getKey();
                long total = temp.getValue().getTotal();
                long count = temp.getValue().getCount();
                // Integer division: total 170 over count 3 gives 56. A name with no samples
                // reports 0 rather than dividing by zero.
                if(0 != count){
                    avgMap.put(queryName, total/count);
                }else{
                    avgMap.put(queryName, 0L);
                }

            }
        }
        return avgMap;
    }
    
    /**
     * 追加性能信息到log中
     * @return
     */
    public StringBuilder appendInfo(){
        //积累到现在的数据集合
        Map<String,QueryState> qMap = queryStatisticsMap;
        Map<String, Long> avgMap = null;
        initQueryStatisticsMap();//每次清零
        
        // qMap was read before the reset, so this report covers the closed interval while new
        // samples go to the fresh map.
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, QueryState>> maxSet = qMap.entrySet();
        if(null != maxSet){
            for(Map.Entry<String, QueryState> temp : maxSet){
                StringBuilder label = new StringBuilder().append( temp.getKey() +"_MAX");
                int length = label.length();
                // Labels are padded with spaces to 56 characters so the values line up;
                // "GETIMAGE_MAX" is 12 characters and gets 44 spaces. Longer labels are left as
                // they are.
                if(length < 56){
                    for(int i = 0 ; i < 56 - length ; i++){
                        label.append(" ");
                    }
                }
                builder.append( label ).append(": ").append(temp.getValue().getMax()).append(Env.lineSeparator);
            }
        }
        builder.append(Env.lineSeparator);
        
        // Averages come from the same snapshot and form a second block after a blank line. HashMap
        // iteration means names need not appear in queryNameArray order.
        avgMap = getAvg(qMap);
        Set<Map.Entry<String,Long>> avgSet = avgMap.entrySet();
        if(null != avgSet){
            for(Map.Entry<String, Long> temp : avgSet ){
                StringBuilder label = new StringBuilder().append( temp.getKey()+"_AVG");
                int length = label.length();
                if(length < 56){
                    for(int i = 0 ; i < 56 - length ; i++){
                        label.append(" ");
                    }
                }
                builder.append( label ).append(": ").append(temp.getValue()).append(Env.lineSeparator);
            }
        }
        builder.append(Env.lineSeparator);
        return builder;
    }

    @Override
    public void onTimer(Object param, long timerID) {
       // The day's map is detached before saving, the same swap appendInfo uses, so the save reads
       // a map that new samples no longer reach.
       Map<String, QueryState> tempMap = queryStatisticsByDayMap;
       initQueryStatisticsByDayMap();
       Set<Map.Entry<String, QueryState>> set = tempMap.entrySet();
       if( null != set ){
           for( Map.Entry<String, QueryState> entry : set ){
               String queryName = entry.getKey();
               QueryState state = entry.getValue();
               long maxtime = state.getMax();
               long avgtime = 0L;
               if(state.getCount() != 0L){
                   avgtime = state.getTotal()/state.getCount();
               }
               // One row per query name with the day's maximum, the integer average and this
               // server's IP. A failed save is logged and the loop moves on to the next name.
               if( !ServiceData.getInstance().saveQueryStatisticsByDate(queryName, maxtime,avgtime ,IMEnv.getIp()) ){
                   IMEnv.log(40000, "QueryStatisticsManager::saveQueryStatisticsByDate error.");
               }
           }
       }
       // Books the next midnight only after all names are processed.
       timer.schedule(this, null, getNextInitDate());

    }
    
    /**
     * 计算第二天0点
     * @return
     */
    public static Date getNextInitDate(){
        // Tomorrow at 00:00:00 in the default time zone; milliseconds are not reset.
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.DATE, 1);
        ca.set(Calendar.HOUR_OF_DAY, 0);
        ca.set(Calendar.MINUTE, 0);
        ca.set(Calendar.SECOND, 0);
        return ca.getTime();
    }
    
    /**
     * 查询耗时统计状态值
     *
     */
    static class QueryState{
        private long max;
        private long total;
        private long count;
        
        public QueryState(){}

        public long getMax() {
            return max;
        }

        public void setMax(long max) {
            this.max = max;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        } 
        
    }
}
