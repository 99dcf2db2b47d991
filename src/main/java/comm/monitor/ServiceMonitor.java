/*
 * Singleton that registers this process with a UOA agent through UoaTools and sends alarms to it.
 * start(type) records whether the process runs as IMServer or IMGServer and fills a UoaBean with
 * matching module identifiers. After a successful UoaTools.init, it starts the memory check and
 * the database check that fits the type. sendUoaAlarm turns an error kind, together with the
 * stored type, into an alarm code and name, then sends it with this instance's GUID as location
 * info. Before start runs, type keeps its default of 1, so alarms are mapped as IMServer alarms.
 */
package comm.monitor;

import com.huawei.ecs.uoa.UoaTools;
import com.huawei.ecs.uoa.bean.UoaBean;

import comm.env.Env;

import data.cache.CommonCache;

import garneza.IMGDatabaseCheck;

import imserver.DatabaseCheck;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class ServiceMonitor
{
    private static volatile ServiceMonitor instance = null;
    
    /**
     * The constructor replaces this default with the GUID from the Env config map.
     */
    private String guid = "IMServer" + "127.0.0.1";
    
    /**
     * Holds IMServer or IMGServer; the default 1 equals IMServer until start() sets it.
     */
    private byte type = 1;
    
    private String localIP = "127.0.0.1";
    
    public static final byte IMServer = 0x01;
    
    public static final byte IMGServer = 0x02;
    
    /* 内存告警id */
    public static final byte ERROR_MEMORY = 0x01;
    
    public static final String ERROR_MEMORY_ALARMNAME = "IMServer memory usage is high";
    
    public static final String ERROR_IMGMEMORY_ALARMNAME = "IMGServer memory usage is high";
    
    public static final byte ERROR_DATABASE = 0x02;
    
    public static final String ERROR_DATABASE_ALARMNAME = "IMServer database connection failed";
    
    public static final String ERROR_IMGDATABASE_ALARMNAME = "IMGServer database connection failed";
    
    private static final Logger logger = Logger.getLogger(ServiceMonitor.class);
    
    private ServiceMonitor()
    {
        this.guid = Env.getValueByKey(Env.cfgMap, "GUID");
        try
        {
            this.localIP = InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException e)
        {
            logger.error("fail to get localIpAddress");
        }
    }
    
    /**
     * The instance is created lazily on the first call and reused after that.
     */
    public static ServiceMonitor getInstance()
    {
        if (null == instance)
        {
            synchronized (ServiceMonitor.class)
            {
                instance = new ServiceMonitor();
            }
        }
        return instance;
    }
    
    public void start(byte _type)
    {
        this.type = _type;
        logger.info(
                "ServiceMonitor start , guid = " + guid + " ,type = " + type + " ,localIP = " + this.localIP);
        UoaBean bean = new UoaBean();
        bean.agentAddr = CommonCache.getInstance().getConfigValue("UoaAgentAddr");
        bean.localIP = this.localIP;
        // For a type other than the two constants, the module name, type and network element ID
        // stay unset on the bean.
        switch (_type)
        {
            case IMServer:
            {
                bean.moduleName = "IMServer";
                bean.moduleType = "3163001";
                bean.netEleID = "31630";
                break;
            }
            case IMGServer:
            {
                bean.moduleName = "IMGServer";
                bean.moduleType = "3163002";
                bean.netEleID = "31630";
                break;
            }
            default:
            {
                break;
            }
        }
        
        // The config directory is taken from the working directory, so this depends on where the
        // process was launched; the log path is relative as well.
        String proPath = System.getProperty("user.dir") + "/cfg";
        boolean initResult = UoaTools.init(proPath, bean, "../../Logs/eServer/oamilb.log");
        // The periodic memory and database checks start only when UOA init succeeds; if it fails,
        // none of them run and so none of their alarms are raised.
        if (initResult)
        {
            MemoryCheck.getInstance().init();
            
            switch (_type)
            {
                case IMServer:
                {
                    DatabaseCheck.getInstance().init(true);
                    break;
                }
                case IMGServer:
                {
                    IMGDatabaseCheck.getInstance().init(true);
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        else
        {
            logger.error("UOA Init Failure!");
        }
    }
    
    /**
     * sendUoaAlarm:(发送错误告警).
     * 
     * @param _type 告警类型
     */
    
    public void sendUoaAlarm(byte _type)
    {
        // Every branch sends one alarm code for each combination of error kind and process type,
        // e.g. ERROR_MEMORY on an IMGServer sends 316300202. If the stored type matches neither
        // server, nothing is sent or logged.
        switch (_type)
        {
            case ERROR_MEMORY:
            {
                if (this.type == IMServer)
                {
                    // The location text reads, e.g., "location=IMServer memory usage is high
                    // GUID = <guid>".
                    UoaTools.sendAlarm("316300102",
                            ERROR_MEMORY_ALARMNAME,
                            1,
                            "location=" + ERROR_MEMORY_ALARMNAME + getLocationInfo());
                    logger.error(ERROR_MEMORY_ALARMNAME);
                }
                else if (this.type == IMGServer)
                {
                    UoaTools.sendAlarm("316300202",
                            ERROR_IMGMEMORY_ALARMNAME,
                            1,
                            "location=" + ERROR_IMGMEMORY_ALARMNAME + getLocationInfo());
                    logger.error(ERROR_IMGMEMORY_ALARMNAME);
                }
                break;
            }
            case ERROR_DATABASE:
            {
                if (this.type == IMServer)
                {
                    UoaTools.sendAlarm("316300101",
                            ERROR_DATABASE_ALARMNAME,
                            1,
                            "location=" + ERROR_DATABASE_ALARMNAME + getLocationInfo());
                    logger.error(ERROR_DATABASE_ALARMNAME);
                }
                else if (this.type == IMGServer)
                {
                    UoaTools.sendAlarm("316300201",
                            ERROR_IMGDATABASE_ALARMNAME,
                            1,
                            "location=" + ERROR_IMGDATABASE_ALARMNAME + getLocationInfo());
                    logger.error(ERROR_IMGDATABASE_ALARMNAME);
                }
                break;
            }
            
            default:
            {
                logger.error("sendUoaAlarm error: type is unKnow!");
                break;
            }
        }
    }
    
    /**
     * 获取定位信息
     */
    public String getLocationInfo()
    {
        // The leading spaces separate the GUID from the alarm name it is appended to.
        return "   GUID = " + this.guid;
    }
    
}
