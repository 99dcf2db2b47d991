/*
 * Keeps one channel connector to a list of message servers and sends service messages through it.
 * init picks the server list for this server's group, builds and starts the connector on the first
 * call only, and schedules the refresh timer. Each onTimer calls connect2Channel, which compares
 * the new list with the connected one, connects the added servers, disconnects the removed ones,
 * and then schedules the next run. The fields currentConnectServer, scheduleGetServer, serverGroup
 * and connector are shared by these methods. init must run before connect2Channel,
 * sendMsgToChannel or destory, since only init sets serverGroup and connector.
 */
package s2s;

import com.google.common.base.Strings;
import com.google.common.util.concurrent.Service;
import com.huawei.ecs.echannel.common.Channel;
import com.huawei.ecs.echannel.common.ChannelMsgAgent;
import com.huawei.ecs.echannel.common.MessageService;
import com.huawei.ecs.echannel.connector.ChannelConnector;
import com.huawei.ecs.echannel.connector.ChannelConnectorBuilder;
import com.huawei.ecs.ems.DefaultMsgCallbackFactory;
import com.huawei.ecs.ems.MsgHeader;
import com.huawei.ecs.ems.Protocol;
import mtk.log.Log4jLogger;
import mtk.log.LogLevel;
import mtk.log.Logger;

import comm.codec.BaseMessage;
import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.ServerData;
import data.cache.CommonCache;
import data.cache.ServerAddrCache;

import imserver.IMEnv;
import imserver.ServerItem;
import imserver.UserManager;

import java.util.ArrayList;
import java.util.List;

import message.ServiceData;
import message.ServiceDataAck;
import message.ServiceNotify;

/**
 *  功能描述: 为了服务之间内部交流集成的通道
 */
public class ChannelManager implements IfTimer {
	public static final String TAG = "ECL.CMG";

	/**
	 * Schedules onTimer. The interval defaults to TIMER_INTERVAL, 30 000 ms.
	 */
	private JDKTimer timer = new JDKTimer("GetServerAddressTimer");
	private static final int TIMER_INTERVAL = 30 * 1000;

	/**
	 * The servers the connector has been told to use. connect2Channel compares it with
	 * scheduleGetServer.
	 */
	List<ServerData> currentConnectServer = new ArrayList<ServerData>();
	List<ServerData> scheduleGetServer = new ArrayList<ServerData>();

	ServerItem serverItem = null;
	String serverGroup = null;
    String allowBetaConnectToProEsf = null;

	private static final String ALLOW_BETA_CONNECT_TO_PRO_ESF = "0";

	private ChannelConnector connector;

	/**
	 * Holder idiom: the JVM creates the single instance when getInstance first loads this class.
	 */
	private static class ChannelManagerHolder
	{
		private static ChannelManager instance = new ChannelManager();
	}

	public static ChannelManager getInstance()
	{
		return ChannelManagerHolder.instance;
	}
	
	private ChannelManager() {

	}
	
	public String getServerGroup() {
	    
	    // The alpha map is checked first, so a server found in both the alpha and beta maps counts
	    // as alpha. A server found in neither counts as production.
	    if (IMEnv.getAlphaIMServerMap().containsValue(serverItem))
        {
            return "alpha";
        }
        if (IMEnv.getBetaIMServerMap().containsValue(serverItem))
        {
            return "beta";
        }

        return "production";
	}

	public void init(UserManager m) {
		Logger.setLogger(new Log4jLogger());
		Logger.setLogLevel(LogLevel.DEBUG);
		serverItem = IMEnv.getLocalServer();
		serverGroup = getServerGroup();

		ChannelConnectorBuilder builder = ChannelConnectorBuilder.create();

		// Production servers always use the ESF list. Any other group uses the same list only when
		// the config value equals "0"; a missing or different value selects the beta list.
		if (serverGroup.equals("production")) {
			scheduleGetServer = ServerAddrCache.getInstance()
					.getESFServers();
		} else {
            allowBetaConnectToProEsf = CommonCache.getInstance().getConfigValue("allowBetaConnectToProEsf");
            if (allowBetaConnectToProEsf != null && allowBetaConnectToProEsf.equals(ALLOW_BETA_CONNECT_TO_PRO_ESF)) {
                scheduleGetServer = ServerAddrCache.getInstance().getESFServers();
            } else {
				scheduleGetServer = ServerAddrCache.getInstance()
						.getBetaESFServers();
            }
		}

		// Heartbeat is switched on only when the "isNeedHeartBeat" config value equals "0".
		String IS_NEED_HEART_BEAT = "0";

		// The connector is built only while no server is recorded as connected. A later init call
		// skips this block and only schedules the timer again.
		if (currentConnectServer.isEmpty())
		{
			Logger.info("first connect to server list");
			ArrayList<MessageService> services = new ArrayList<MessageService>();

			// This assigns the cache's list object itself. connect2Channel later replaces it with
			// a copy.
			currentConnectServer = scheduleGetServer;

			for (ServerData sv : currentConnectServer)
			{
				// Each server becomes service type 97 on port 10280. connect2Channel uses the same
				// values, and sendMsgToChannel picks channels by type 97.
				MessageService service = new MessageService(97, sv.name, sv.ip, 10280);
				services.add(service);
			}

			ServerItem s = IMEnv.getLocalServer();
			// Without a named local server, init returns here. No connector is built and no
			// refresh timer is scheduled.
			if(null != s && !Strings.isNullOrEmpty(s.name))
			{
				builder.withLocalService(new MessageService(0, s.name));
			}else {
				Logger.warn(TAG,"Local Server is not in T_SERVER db config");
				return;
			}

			builder.withServerServices(services);
			ChannelMsgAgent agent = new ChannelMsgAgent(new DefaultMsgCallbackFactory());
			builder.withPkgAgent(new ChannelPkgAgent(m));
			builder.wtithMsgAgent(agent);

			String isNeedHeartBeat = CommonCache.getInstance().getConfigValue(
					"isNeedHeartBeat");

			if (isNeedHeartBeat != null && isNeedHeartBeat.equals(IS_NEED_HEART_BEAT))
			{
				builder.setNeedHeartBeat(true);
			}

			connector = builder.build();

			connector.startAsync();
			// startAsync does not wait for the service to start, so this check only catches a
			// failure that has already happened. A later failure is not logged here.
			if (connector.state() == Service.State.FAILED)
			{
				Logger.error("Channel init error", connector.failureCause());
			}
		}

		String timer_interval = CommonCache.getInstance().getConfigValue(
				"RefreshServerListTimerInterval");

		// The value is read as milliseconds. A missing value gives 30 000; a non-numeric value
		// makes Integer.valueOf throw.
		int refreshTime = timer_interval == null ? TIMER_INTERVAL : Integer
				.valueOf(timer_interval);
		timer.schedule(this, null, refreshTime);
	}

	public void connect2Channel()
	{
		Logger.info("refresh server address list");
		if (serverGroup.equals("production")) {
			scheduleGetServer = ServerAddrCache.getInstance()
					.getESFServers();
		} else {
            allowBetaConnectToProEsf = CommonCache.getInstance().getConfigValue("allowBetaConnectToProEsf");
            if (allowBetaConnectToProEsf != null && allowBetaConnectToProEsf.equals(ALLOW_BETA_CONNECT_TO_PRO_ESF)) {
                scheduleGetServer = ServerAddrCache.getInstance().getESFServers();
            } else {
				scheduleGetServer = ServerAddrCache.getInstance().getBetaESFServers();
            }
        }

		// The two containsAll checks compare the lists as sets, using ServerData equality, so
		// order and duplicates are ignored. For example, with current [A,B] and new [B,C], C is
		// connected, A is disconnected, and current becomes [B,C].
		if (!currentConnectServer.containsAll(scheduleGetServer)
				|| !scheduleGetServer.containsAll(currentConnectServer))
		{
			for (ServerData sv : scheduleGetServer)
			{
				if (!currentConnectServer.contains(sv))
				{
					MessageService ms = new MessageService(97, sv.name, sv.ip, 10280);

					Logger.info("connect to server:" + sv.ip);
					connector.connect(ms);
				}
			}

			for (ServerData sv : currentConnectServer)
			{
				if (!scheduleGetServer.contains(sv))
				{
					MessageService ms = new MessageService(97, sv.name, sv.ip, 10280);

					Logger.info("disconnect server:" + sv.ip);
					connector.disconnect(ms);
				}
			}

			// A copy, so later changes to the cache's list do not change the recorded connected
			// set.
			currentConnectServer = new ArrayList<ServerData>(scheduleGetServer);
		} else {
			Logger.info("server list has not changed");
		}
	}
	
	public void destory()
	{
		// stopAsync returns before the connector has stopped. The logger is then closed.
		connector.stopAsync();
		Logger.close();
		Logger.out("end.");
	}
	
	public boolean sendMsgToChannel(UserManager m, BaseMessage message)
	{
		// Picks any channel of service type 97. It is null when no channel of that type is
		// available, and the message is then dropped with a false result.
		Channel channel = connector.getChannelByRandom(97);
		if(channel == null)
		{
			Logger.warn(TAG, "channel is null, can't send BaseMessage" + message);
			return false;
		}
		
		String user = null;
		byte []body = null;
		com.huawei.ecs.echannel.common.Package pkg = null;
		long sno = message.sno;
		
		int msgId = 0;
		
		// Only these three message types can be sent. Each one supplies its user, body bytes and
		// msgId.
		if(message instanceof ServiceData)
		{
			ServiceData data = (ServiceData) message;
			user = data.user;
			body = data.data;
			msgId = data.msgId;
		}
		else if (message instanceof ServiceDataAck)
		{
			ServiceDataAck data = (ServiceDataAck)message;
			user = data.user;
			body = data.data;
			msgId = data.msgId;
		}
		else if(message instanceof ServiceNotify)
		{
			ServiceNotify data = (ServiceNotify)message;
			user = data.user;
			body = data.data;
			msgId = data.msgId;
		}
		else {
			Logger.warn(TAG, "Can't send BaseMessage" + message);
			return false;
		}

		pkg = new com.huawei.ecs.echannel.common.Package(sno, msgId, body);
		// The same user is given as both arguments of the header.
		MsgHeader header = new MsgHeader(user, user);
		// The package is sent with the JSON protocol. true means it was handed to the channel, not
		// that it was delivered.
		channel.sendPkg(Protocol.JSON, header, pkg);

		return true;

	}

	@Override
	public void onTimer(Object data, long timerID) {
		try
		{
			connect2Channel();
		} catch (Throwable e)
		{
			IMEnv.sysLog(40000, "schedule connect to server address failed", e);
		}

		String timer_interval = CommonCache.getInstance().getConfigValue(
				"RefreshServerListTimerInterval");

		int refreshTime = timer_interval == null ? TIMER_INTERVAL : Integer
				.valueOf(timer_interval);
		timer.schedule(this, null, refreshTime);

	}

}
