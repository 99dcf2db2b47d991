package imserver;

import data.impl.StringTool;
import com.huawei.ecs.egroup.entity.MAARegisterPushInfoEntity;

import comm.timer.IfTimer;
import comm.timer.JDKTimer;
import comm.udp.UDPMsg;

import data.cache.CommonCache;
import data.egroup.EGroupdata;
import data.egroup.EgroupCommonQuery;

import imserver.utils.DateTimeTools;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import message.Chat;
import message.MAAPushNotice;
import message.MAARegisterPush;

public class MAAPushManager implements IfTimer
{
	private static MAAPushManager instance = new MAAPushManager();
	
	// staffaccount<->MAARegisterPush
	private ConcurrentHashMap<String, MAARegisterPush> pushMap = new ConcurrentHashMap<String, MAARegisterPush>();
	
	private ConcurrentHashMap<String, AtomicLong> pushCounter = new ConcurrentHashMap<String, AtomicLong>();
	private ConcurrentHashMap<String, Long> lastPushNoticeCounter = new ConcurrentHashMap<String, Long>();
	private ConcurrentHashMap<String, MAAPushNotice> lastNoticeMap = new ConcurrentHashMap<String, MAAPushNotice>();
	
	// deviceToken<->staffaccount
	private ConcurrentHashMap<String, String> deviceTokenMap = new ConcurrentHashMap<String, String>();
	// maaIp<-->last modify time
	private ConcurrentHashMap<String, String> maaIPMap = new ConcurrentHashMap<String, String>();
	
	private JDKTimer timer = new JDKTimer("MAAPushManagerTimer");

	private MAAPushManager()
	{
	}

	
	public static MAAPushManager getInstance()
	{
		return instance;
	}

	/**
	 * Initialization.
	 */
	public void init()
	{
		loadPushMapAndMaaIPList();
		// start imTimer
		timer.schedule(this, null, getNextInitDate());
	}
	
	private int getMAAPort()
	{
		// default MAA port
		int maaPort = 7802;
		String maaPortStr = CommonCache.getInstance().getConfigValue(
				"MAAPort");
		if (StringTool.isEmpty(maaPortStr) == false)
		{
			try
			{
				maaPort = Integer.parseInt(maaPortStr);
			}
			catch (NumberFormatException e)
			{

			}
		}
		return maaPort;
	}
	
	private void loadPushMapAndMaaIPList()
	{
		List<MAARegisterPushInfoEntity> list = EgroupCommonQuery.getMAARegisterNeedPushInfo();
		
		ConcurrentHashMap<String, MAARegisterPush> tempPushMap = new ConcurrentHashMap<String, MAARegisterPush>();
		ConcurrentHashMap<String, String> tempMaaIPMap = new ConcurrentHashMap<String, String>();
		ConcurrentHashMap<String, String> tempDeviceTokenMap = new ConcurrentHashMap<String, String>();
		if(null != list && list.isEmpty() == false)
		{
			MAARegisterPush value = null;
			for(MAARegisterPushInfoEntity entity:list)
			{
				value = new MAARegisterPush();
				//pushinfo
				value.user = entity.getStaffaccount();
				value.deviceToken = entity.getDevicetoken();
				value.flag = entity.getFlag();
				value.pushType = entity.getPushtype();
				value.maaIp = entity.getMaaip();
				
                value.noPushStartTime = entity.getNopushstarttime();
                value.noPushEndTime = entity.getNopushendtime();
                value.modifyTime = entity.getModifytime();
                value.apnsserver = entity.getApnsserver();
                value.apnscer = entity.getApnscer();
                value.pushByTimeSwitch = entity.getPushbytimeswitch();
				
				tempPushMap.put(value.user, value);
				
				if(StringTool.isEmpty(value.maaIp) == false && null != entity.getModifytime())
				{
					tempMaaIPMap.put(value.maaIp, entity.getModifytime());
				}
				
				if(StringTool.isEmpty(value.deviceToken) == false)
				{
					tempDeviceTokenMap.put(value.deviceToken, value.user);
				}
			}
			
		}
		
		pushMap = tempPushMap;
		maaIPMap = tempMaaIPMap;
		deviceTokenMap = tempDeviceTokenMap;
	}
	
	
	public void handleMaaPushInfo(MAARegisterPush info,byte isInner)
	{
		switch (info.flag)
		{
		case (byte) 1:
		{
			// 注册maa推送
			registerMaaPush(info);
			break;
		}
		case (byte) 2:
		{
			// 接口注销
			cancelMaaPush(info,isInner);
			break;
		}
		case (byte) 3:
		{
			// 单纯注销，consumer来的注销
			 cancelMaaPush(info,isInner);          
			break;
		}
		case (byte) 4:
		{
			// andriod后台超时后回连
			registerMaaBackAddPush(info);
			break;
		}
        case (byte) 5:
        {
            // 接口注销
            cancelMaaPush(info,isInner);          
            break;
        }
        case (byte) 6:
        {
            // maa心跳超时
           recordTimeOut(info);
            break;
        }
		}
	}
	
	
	/**
	 * andriod re-registration
	 * @param info 
	 */
	private void registerMaaBackAddPush(MAARegisterPush info)
	{
		if(StringTool.isEmpty(info.user))
		{
			IMEnv.log(40000,"param error."+info);
			return;
		}
		
		MAARegisterPush old = pushMap.get(info.user);
		if(null == old || null == old.deviceToken || old.deviceToken.equals(info.deviceToken) == false)
		{
			IMEnv.log(30000,"andriod back reg is error. old:"+old+" back reg:"+info);
			return;
		}
		
		info.language = old.language;
        info.noPushStartTime = old.noPushStartTime;
        info.noPushEndTime = old.noPushEndTime;
		
		registerMaaPush(info);
	}
	
	/**
	 * register
	 * @param info
	 */
	public void registerMaaPush(MAARegisterPush info)
	{
		if(StringTool.isEmpty(info.user))
		{
			IMEnv.log(40000, "param error." + info);
			return;
		}
		info.modifyTime = DateTimeTools.getCurrentDateTime(3);
		switch (info.pushType)
		{
			case (byte) 1:
			case (byte) 2:
			{
				if(EGroupdata.getInstance().registerMAAPushInfo(info.user, info.deviceToken, info.pushType, info.flag, info.maaIp, info.language,
                        info.noPushStartTime, info.noPushEndTime, info.modifyTime, info.apnsserver, info.apnscer, info.pushByTimeSwitch, info.hwmobiletmid) == 0)
				{
					
					String oldUser = deviceTokenMap.put(info.deviceToken, info.user);
					if(StringTool.isEmpty(oldUser) == false)
					{
						pushMap.remove(oldUser);
					}
					
					MAARegisterPush oldPushinfo = pushMap.put(info.user, info);
					String oldModifytime = "19900000";
					if(null != oldPushinfo)
					{
						oldModifytime = oldPushinfo.modifyTime;
					}
					
					EGroupdata.getInstance().registerMAAPushInfoHistory(info.user, info.deviceToken, info.pushType, info.flag, info.maaIp, info.language,
                            info.noPushStartTime, info.noPushEndTime, info.modifyTime, info.apnsserver, info.apnscer, info.pushByTimeSwitch, info.hwmobiletmid);
					
					if(info.flag == (byte)4)
					{
						long time = DateTimeTools.getTime(oldModifytime);
						//need notice
						int unreadCount = 0;
						unreadCount += UnreadMsgManager.getInstance().getUnreadMsgCount(info.user, time, (byte)0);
						unreadCount += UnreadMsgManager.getInstance().getUnreadMsgCount(info.user, time, (byte)1);
						
						IMEnv.log(10000, "andriod back connect user = "+info.user+"unreadMsgCount = "+unreadCount);
						if(unreadCount > 0)
						{
							// send immediate
							MAAPushNotice notice = new MAAPushNotice();
							
							notice.user = info.user;
							notice.deviceToken = info.deviceToken;
							notice.pushType = info.pushType;
							notice.pushCounter = unreadCount;
							
							AtomicLong counter = new AtomicLong();
							counter.set(unreadCount);
							pushCounter.put(info.user, counter);
							
							notice.language = info.language;
							
							Chat temp = new Chat();
							temp.originName = info.user;
							temp.target = info.user;
							temp.isNeedNotice = "1";
							temp.flag = 0;
							temp.contentTypeForMobile = 0;
							
							notice.chatList.add(temp);

							sendPushNotice(notice, info.maaIp);
						}
					}
				}else 
				{
					IMEnv.log(40000, "register Maa push error."+info);
				}
				break;
			}
			
			//apns, wp等预留
			default:
				IMEnv.log(40000, "unknow push type.");

		}

	}
	
	/**
	 * cancel
	 * @param info
	 * @param isInner
	 */
	public void cancelMaaPush(MAARegisterPush info,byte isInner)
	{
		switch (info.pushType)
		{
			case (byte) 1:
			case (byte) 2:
			{
				if(StringTool.isEmpty(info.deviceToken) == false)
				{
					//安卓
					String staffAccount = deviceTokenMap.get(info.deviceToken);
					if(StringTool.isEmpty(staffAccount) == false)
					{
						if(isInner != 1)
                        {
	                        if(EGroupdata.getInstance().cancelMaaPush(staffAccount, info.flag) != 0)
		                    {
		                        IMEnv.log(40000, "cancel Maa push error." + info);
		                        break;
		                    }
		                }
						deviceTokenMap.remove(info.deviceToken);
						pushMap.remove(staffAccount);
						EGroupdata.getInstance().registerMAAPushInfoHistory(info.user, info.deviceToken, info.pushType, info.flag, info.maaIp, info.language,
                                info.noPushStartTime, info.noPushEndTime, info.hearttimeout, info.apnsserver, info.apnscer, info.pushByTimeSwitch, info.hwmobiletmid);
					}
				}
				break;
			}
			
			//apns, wp等预留
			default:

		}

	}
	
	/**
	 * for interface register arrt cancel reset
	 * @param user	
	 * @param pushCounter
	 */
	private void sendPushNotice(String user,long pushCounter)
	{
		if (IMEnv.isDebugEnabled())
		{
			IMEnv.log(10000, "resetPushCounter:" + user + " "
					+ pushCounter);
		}
		
		MAARegisterPush info = pushMap.get(user);
		if(null != info && info.flag == (byte)1 && info.pushType == (byte)1)
		{
		    // send immediate
			MAAPushNotice notice = new MAAPushNotice();
			notice.user = user;
			notice.deviceToken = info.deviceToken;
			notice.pushType = info.pushType;
			notice.pushCounter = pushCounter;
			
			notice.language = info.language;
			
			notice.apnsserver = info.apnsserver;
			notice.apnscer = info.apnscer;
			
			sendPushNotice(notice, info.maaIp);
			if (IMEnv.isDebugEnabled())
	        {
	            IMEnv.log(10000, "resetPushCounter:" + user + " "
	                    + pushCounter);
	        }
		}
	}
	
	private boolean isAt(Chat chatMsg, String user){
        if (chatMsg.flag == 2 || chatMsg.flag == 6) {
            if (chatMsg.atUserList != null) {
                for (String tmpUser : chatMsg.atUserList) {
                    if ((tmpUser != null) && user.equals(tmpUser)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	
	public void sendPushNotice(String user, Chat msg, boolean isOffline)
	{
	    // system notices are not pushed
	    if(10 == msg.flag || 11 == msg.flag)
        {
            if (IMEnv.isDebugEnabled())
            {
                IMEnv.log(10000, "system notice push drop !");
            }
            return;
        }
        
		MAARegisterPush info = pushMap.get(user); 
		if(null != info && ((info.flag == (byte)1 && info.pushType == (byte)1) || info.flag == (byte)4) 
		        && isNeedPush(info.pushByTimeSwitch, info.noPushStartTime, info.noPushEndTime) != false
		        && getOverDueTime().compareTo(info.modifyTime) < 0)
        {
            // send immediate
			MAAPushNotice notice = null;
			switch (info.pushType) {
			case 1:
				notice = parseRegisInfo2PushNotice(info, user, msg);
				sendPushNotice(notice, info.maaIp);
				break;
			case 2:
				if (info.flag == 4) {
					notice = parseRegisInfo2PushNotice(info, user, msg);
					notice.isOffline = isOffline;
					sendPushNotice(notice, info.maaIp);
					lastNoticeMap.put(notice.user, notice);
				}
				break;
			}	
		}else
		{
			if (IMEnv.isDebugEnabled())
			{
				IMEnv.log(10000, (null == info)?(user+" no register push."):("register is invalided. "+info));
			}
		}  	    
		
	}
	
	private MAAPushNotice parseRegisInfo2PushNotice(MAARegisterPush info, String user,
			Chat msg){
		MAAPushNotice notice = new MAAPushNotice();
		short IS_NOT_AT = 0;
        short IS_AT = 1;
		notice.user = user;
		notice.deviceToken = info.deviceToken;
		notice.pushType = info.pushType;
		notice.pushCounter = getPushCounter(user);
		notice.language = info.language;

		notice.apnsserver = info.apnsserver;
		notice.apnscer = info.apnscer;

		// do not send content
		Chat temp = new Chat(msg);
		temp.content = null;
		if (IS_NOT_AT == notice.isAt && isAt(temp, user)){
			notice.isAt = IS_AT;
		}
		notice.chatList.add(temp);
		return notice;
	}
	
	private long getPushCounter(String user)
	{
		AtomicLong aLong = pushCounter.get(user);
		if(null == aLong)
		{
			aLong = new AtomicLong(0);
			pushCounter.putIfAbsent(user, aLong);
			aLong = pushCounter.get(user);
		}
		return aLong.incrementAndGet();
	}
	
	public void resetPushCounter(String user)
	{
	    lastNoticeMap.remove(user);
		lastPushNoticeCounter.remove(user);
		pushCounter.remove(user);
		sendPushNotice(user,(long)-1);
		if (IMEnv.isDebugEnabled())
		{
			IMEnv.log(10000, "resetPushCounter:" + user);
		}
	}
	
	private void sendPushNotice(MAAPushNotice notice,String maaIP)
    {
	    try
        {
            if (IMEnv.isDebugEnabled())
            {
                IMEnv.log(10000, "Push notice to MAA."
                        + notice);
            }
            
            SocketAddress addr = new InetSocketAddress(maaIP,getMAAPort());
            UDPMsg udpMsg = new UDPMsg(addr, notice.user, notice.code, (byte) 1, notice.sno,
                                       notice.encodeMessage(), notice.getPriorityLevel());
            IMEnv.getRelayUDP().send(udpMsg);
        }
        catch (Exception e)
        {
            IMEnv.log(40000, "Push notice for android error.", e);
        }

    }
	
	
	public void resendPushNotice(MAAPushNotice notice,String oldMaaIP)
	{
		if(maaIPMap.isEmpty())
		{
			return;
		}
		
		if(maaIPMap.size() == 1)
		{
			String maaAddr = maaIPMap.keySet().iterator().next();
			if(StringTool.isEmpty(maaAddr) == false)
			{
				if(maaAddr.equals(oldMaaIP) == false)
				{
					sendPushNotice(notice, maaAddr);
				}
			}
			
			return;
		}
		
		Map.Entry<String, String>[] temp = getSortedMapByValue(maaIPMap);
		
		for(int i = 0;i < temp.length;i++)
		{
			if(temp[i].getKey().equals(oldMaaIP) == false)
			{
				notice.resendCounter++;
				sendPushNotice(notice, temp[i].getKey());
				break;
			}
		}
	}
	
	public static Map.Entry<String, String>[] getSortedMapByValue(Map<String, String> target)
	{
	    Set<Map.Entry<String, String>> set = target.entrySet();
	    @SuppressWarnings("unchecked")
	    Map.Entry<String, String>[] entries = new Map.Entry[set.size()];
	    set.toArray(entries);
	    Arrays.sort(entries, new MapValueComparator());
	    return entries;
	}	
	
	/**
	 * for MapValueComparator
	 */
	private static class MapValueComparator implements Comparator<Map.Entry<String, String>>,
	        Serializable
	{
	    private static final long serialVersionUID = 4423234961983807820L;
	
	    public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2)
	    {
	        return o2.getValue().compareTo(o1.getValue());
	    }
	}
	
	private Date getNextInitDate()
	{
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.DAY_OF_MONTH, 1);
		ca.set(Calendar.HOUR_OF_DAY, 2);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		return ca.getTime();
	}
	
	@Override
	public void onTimer(Object param, long timerID) 
	{
		//load pushMap And MaaIPMap
		try 
		{
			loadPushMapAndMaaIPList();
		} catch (Exception e) 
		{
		}
		// start imTimer
		timer.schedule(this, null, getNextInitDate());
	}
	
	public boolean isNeedPush(byte pushByTimeSwitch, String noPushStartTime, String noPushEndTime)
	{
	    // 0-不按时推送 1-按时推送
	    if(0 == pushByTimeSwitch)
	    {
	        return true;
	    }
	    
	    // no time need
	    if(StringTool.isEmpty(noPushStartTime) || StringTool.isEmpty(noPushEndTime))
	    {
	        return true;
	    }
	    Calendar cal = Calendar.getInstance();
	    int temp = cal.get(Calendar.ZONE_OFFSET);
	    long gmtTime = System.currentTimeMillis() - temp;
    	cal.setTimeInMillis(gmtTime);
    	SimpleDateFormat format = new SimpleDateFormat("HH:mm");
	    String currentTime = format.format(cal.getTime());
	    
	    if(noPushStartTime.compareTo(noPushEndTime) < 0)
	    {
	        if((currentTime.compareTo(noPushStartTime) > 0) && (currentTime.compareTo(noPushEndTime) < 0))
    	    {
    	        return false;
    	    }
	    }else if(noPushStartTime.compareTo(noPushEndTime) > 0)
	    {
	        if((currentTime.compareTo(noPushStartTime) > 0) || (currentTime.compareTo(noPushEndTime) < 0))
            {
                return false;
            }
	    }
	    
	    
	    return true;
	}
	
	public String getOverDueTime()
	{
	    // default timeout = 7
	    int timeout = 7;
        String timeoutStr = CommonCache.getInstance().getConfigValue("maaPushTimeout");
        if (StringTool.isEmpty(timeoutStr) == false) {
            try {
                timeout = Integer.parseInt(timeoutStr);
            } catch (NumberFormatException e) {
            }
        }

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -timeout);
        return DateTimeTools.getCurrentDateTime(3, c.getTimeInMillis());	    
	}
	
	private void recordTimeOut(MAARegisterPush info)
	{
		switch (info.pushType)
        {
            case (byte) 1:
            case (byte) 2:
            {
                if (StringTool.isEmpty(info.deviceToken) == false)
                {
                    // 安卓
                    String staffAccount = deviceTokenMap.get(info.deviceToken);
                    if (StringTool.isEmpty(staffAccount))
	                {
	                    IMEnv.log(40000, "record Maa push timeout error." + info);
	                    break;
	                }
                    EGroupdata.getInstance().registerMAAPushInfoHistory(info.user, info.deviceToken, info.pushType,
                                                                        info.flag, info.maaIp, info.language,
                                                                        info.noPushStartTime, info.noPushEndTime,
                                                                        info.hearttimeout, info.apnsserver,
                                                                        info.apnscer, info.pushByTimeSwitch,
                                                                        info.hwmobiletmid);
                }
                break;
            }

            // apns, wp等预留
            default:
                break;
        }
	}
}
