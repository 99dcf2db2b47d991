/*
 * Keeps a Lucene index of staff and department records and refreshes it with a JDKTimer. init
 * picks a file or in-memory directory, builds the full index and schedules two timers: an
 * incremental one every second and a full rebuild the next day. On each incremental tick, the
 * luceneSynMark configuration value is compared with the last seen mark; when it changes, records
 * modified since synTime are re-indexed and synTime moves forward. The full rebuild resets synTime
 * to the database time, rebuilds everything and schedules itself for 02:00 the following day. Each
 * callback schedules its own next run and stores the new timer id.
 */
package imserver;

import com.huawei.ecs.egroup.bean.StaffAndDeptBean;
import data.impl.StringTool;
import com.huawei.ecs.egroup.lucene.LuceneOperator;
import com.huawei.ecs.egroup.lucene.LuceneTool;
import com.huawei.ecs.egroup.lucene.LuceneUtil;
import com.huawei.ecs.egroup.process.impl.EGroup;

import comm.env.Env;
import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.cache.CommonCache;
import data.egroup.EgroupCommonQuery;
import data.servicedata.ServiceCommonQuery;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

/**
 * 员工信息lucene索引管理，定时增量更新并每日全量重建
 */
public class LuceneIndexManager implements IfTimer
{
    /**
     * Built when the class loads, and that also reads the initial synTime from the database.
     */
    private static LuceneIndexManager instance = new LuceneIndexManager();

    /**
     * 增量更新定时器Id
     */
    private long incrementTimerId = -1;

    /**
     * 全量初始化定时器Id
     */
    private long fullTimerId = -1;

    /**
     * 更新标记
     */
    private String synMark = "";

    /**
     * 更新时间
     */
    private String synTime = EGroup.getInstance().getDBTime();


    /**
     * 得到LuceneIndexManager实例
     * 
     * @return
     */
    public static LuceneIndexManager getInstance()
    {
        return instance;
    }

	/**
	 * Set by init, which must run before any indexing.
	 */
	private Directory directory = null;

    /**
     * 更新定时器
     */
    private JDKTimer timer = new JDKTimer("luceneTimer");

    /**
     * 初始化
     */
    public void init()
    {
		String storeType = CommonCache.getInstance().getLuceneDirectoryStoreTpye();
		// Only a store type equal to "file", ignoring case, uses an on-disk index under the
		// staffIndex name; null or any other value keeps the index in memory.
		if ("file".equals(null == storeType ? "" : storeType.toLowerCase(Locale.getDefault())))
		{
			directory = LuceneUtil.getFSDirectory(Env.formatFileName("staffIndex", "lucene"));
		}
		else
		{
			directory = new RAMDirectory();
		}
		// The directory is handed to LuceneTool before the full index build on the next line,
		// which relies on it.
		LuceneTool.getInstance().init(directory);

        // 初始化lucene索引
        LuceneOperator.initAllStaffLuceneIndex(EgroupCommonQuery.getAllStaffAndDeptBean());

        // 增量更新定时器
        incrementTimerId = timer.schedule(this, null, 1000L);
        // 全量初始化定时器
        fullTimerId = timer.schedule(this, null, getNextInitDateByHour(3));
       
    }
    
    

    /**
     * 定时器
     */
    @Override
    public void onTimer(Object param, long timerID)
    {
        // 增量更新定时器
        if (timerID == incrementTimerId)
        {
            try
            {
                // 获取当前更新标记，若不一致，则更新同步时间
                String newSynMask = ServiceCommonQuery.getTSysConfigValueByName("luceneSynMark");
                // A blank mark or an unchanged one skips the query, so records are only read again
                // after the mark in the configuration changes.
                if (!StringTool.isEmpty(newSynMask) && !synMark.equals(newSynMask))
                {
                    // 获取从同步时间起至此的所有联系人信息
                    List<Object> list = EgroupCommonQuery.getStaffAndDeptBeanListByModifyTime(synTime);
                    // The query result is read as a pair: element 0 is the new sync time and
                    // element 1 the list of changed beans. A result with fewer than two elements
                    // leaves synTime as it is, but the mark is still updated just after.
                    if (null != list && list.size() > 1)
                    {
                        // 重置同步时间
                        synTime = (String) list.get(0);
                        // 依次更新索引
                        @SuppressWarnings("unchecked")
                        List<StaffAndDeptBean> retList = (List<StaffAndDeptBean>) list.get(1);
                        // Only the changed records are re-indexed; the rest of the index is
                        // unchanged.
                        LuceneOperator.modifyStaffLuceneIndex(retList);
                        IMEnv.log(30000, "update lucene index size() = " + retList.size());
                    }

                    // 重置更新标记
                    synMark = newSynMask;
                }

            }
            catch (Exception e)
            {
                IMEnv.log(40000, " incrementTimerId onTimer error. ", e);
            }

            // Scheduled again even after an error, and the stored id is replaced so that the next
            // callback matches this branch.
            incrementTimerId = timer.schedule(this, null, 1000L);
        	
        }
        // 全量初始化定时器
        else if (timerID == fullTimerId)
        {
            // synTime is reset before the rebuild, so later incremental runs only look at changes
            // made after this full load started.
            try
            {
                // 全量更新，重置同步时间
                synTime = EGroup.getInstance().getDBTime();

                // 执行全量初始化构建lucene索引
                LuceneOperator.initAllStaffLuceneIndex(EgroupCommonQuery.getAllStaffAndDeptBean());

            }
            catch (Exception e)
            {
                IMEnv.log(40000, " fullTimerId onTimer error. ", e);
            }

            // The follow-up rebuilds are set for 02:00 on the next day, while init schedules the
            // first one for 03:00.
            fullTimerId = timer.schedule(this, null, getNextInitDateByHour(2));
            IMEnv.log(30000, "full init Lucene Index. Timer have executed.");
        }
        else
        {
            // Ids that match neither stored timer are only logged and are not rescheduled.
            IMEnv.log(40000, "onTimer error. unknow timerId.");
        }

    }

    /**
     * 获取下一次更新时间(次日指定整点)
     * 
     * @param hour 小时
     * @return
     */
    private Date getNextInitDateByHour(int hour)
    {
        // Moves to the next calendar day at the given hour with minutes and seconds set to zero.
        // For example, a call at 15:20 with hour 3 gives 03:00:00 tomorrow; milliseconds keep
        // their current value.
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.DATE, 1);
        ca.set(Calendar.HOUR_OF_DAY, hour); // 时
        ca.set(Calendar.MINUTE, 0); // 分
        ca.set(Calendar.SECOND, 0); // 秒

        return ca.getTime();
    }

}
