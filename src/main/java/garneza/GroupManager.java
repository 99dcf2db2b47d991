/*
 * Keeps this server's share of groups in memory as UserGroup objects keyed by group id, and
 * dispatches incoming UDP messages to them through onMsg, which decodes each body by message code
 * and hands it to a per-group handler or to the group-file request handlers. Group-file requests
 * arrive wrapped in GroupFile and are decoded by sub-code. Each is checked against membership and
 * space limits, recorded in the database, and answered with an ack that may be deflated, after
 * which a notice goes to every relay server. Each cached group's in-memory used-space counter is
 * adjusted in step with every successful database change. A single shared timer drives six jobs
 * that schedule their next run in onTimer: a full reload, an incremental reload after account
 * changes, and several daily cleanups. The constructor arms the timers, but init must be called to
 * fill the map.
 */
package garneza;

import com.google.common.primitives.Ints;
import com.huawei.ecs.egroup.bean.GroupFileBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.DeleteFileTaskEntity;
import com.huawei.ecs.egroup.entity.GroupFileEntity;
import com.huawei.ecs.egroup.entity.JoinGroupMessageEntity;
import com.huawei.ecs.egroup.entity.StaffEntity;
import com.huawei.ecs.egroup.entity.UploadFileTaskEntity;
import com.huawei.ecs.egroup.process.impl.EGroup;

import comm.codec.BaseMessage;
import comm.env.Env;
import comm.timer.IfTimer;
import comm.timer.JDKTimer;
import comm.udp.UDPMsg;

import data.Gang;
import data.cache.CommonCache;
import data.egroup.EgroupCommonQuery;
import data.groupdata.msg.GroupDataAck;
import data.groupdata.msg.GroupDataReq;
import data.groupdata.msg.GroupFileDeleteResult;
import data.groupdata.msg.GroupFileDeleteResultAck;
import data.groupdata.msg.GroupFilePreDelete;
import data.groupdata.msg.GroupFilePreDeleteACK;
import data.groupdata.msg.GroupFilePreUpload;
import data.groupdata.msg.GroupFilePreUploadAck;
import data.groupdata.msg.GroupFileQuery;
import data.groupdata.msg.GroupFileQueryAck;
import data.groupdata.msg.GroupFileRoaming;
import data.groupdata.msg.GroupFileRoamingAck;
import data.groupdata.msg.GroupFileUploadResult;
import data.groupdata.msg.GroupFileUploadResultAck;
import data.impl.StringTool;
import data.userdata.basic.GroupMembers;

import imserver.IMEnv;
import imserver.utils.Compress;
import imserver.utils.DateTimeTools;
import imserver.utils.TimeUtils;

import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import message.Chat;
import message.DiscussOperation;
import message.Group;
import message.GroupAck;
import message.GroupFile;
import message.GroupNotice;
import message.JoinGroup;
import message.JoinGroupAck;
import message.LeaveGroup;
import message.ManageGroup;
import message.MsgFactory;
import message.UserGroupMemberQuery;
import message.UserGroupMemberQueryAck;
import message.UserGroupState;
import message.UserGroupStateAck;
import message.UserState;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

/**
 * Implements IfTimer so the shared timer calls back onTimer with the id that the matching schedule
 * call returned; comparing those ids is how onTimer tells the six jobs apart.
 */
public class GroupManager implements IfTimer
{
	/**
	 * Group id string to live group. It is filled by the loader threads in parallel, replaced by
	 * the reload paths and read by every handler, hence the concurrent map. A group absent here
	 * counts as not hosted: messages to it are only logged, membership checks fail and notices
	 * carry no targets.
	 */
	protected ConcurrentHashMap<String, UserGroup> groupMap = new ConcurrentHashMap<String, UserGroup>();

	/**
	 * Static, so every GroupManager instance schedules on the same timer; onTimer schedules each
	 * job's next run itself.
	 */
	private static JDKTimer timer = new JDKTimer("GroupManagerTimer");

	/**
	 * Each timer id starts at -1, is set by the constructor and is overwritten by every reschedule
	 * in onTimer; a fired id that matches none of them is ignored.
	 */
	private long fullTimerID = -1;

	private long incrementTimerID = -1;

	private long clearDiscussGroupID = -1;

	private long groupFileSpaceReleaseID = -1;

	private long clearExpireFileTaskID = -1;

	private long clearGroupMsgReadTableID = -1;

	/**
	 * Watermark for the incremental reload. It is passed to the account-change query and replaced
	 * by the database time that query returns. Starting from the database time at construction
	 * means the first run sees only changes made after startup.
	 */
	private String synTime = EGroup.getInstance().getDBTime();

	/**
	 * Pending join-group messages mirrored from the database. Every access synchronizes on the set
	 * itself because HashSet is not thread-safe, and equal entries collapse into one.
	 */
	private Set<JoinGroupMessageEntity> joinGroupMessageSet = new HashSet<JoinGroupMessageEntity>();

	/**
	 * Arms all six jobs: the full reload at the next midnight, the incremental reload after the
	 * configured number of minutes, and the cleanups at 02:00 or 03:00 tomorrow. Three jobs share
	 * the 02:00 start.
	 */
	public GroupManager()
	{
		// 定制全量定时器
		fullTimerID = timer.schedule(this, null, getNextInitDate());

		// 定制增量定时器[帐号变更]
		incrementTimerID = timer.schedule(this, null, getNextInitTime());

		// 定制清理群定时器
		clearDiscussGroupID = timer.schedule(this, null, getNextInitDateByHour(2));

		// 定制群信息已读表信息清理定时器
		clearGroupMsgReadTableID = timer.schedule(this, null, getNextInitDateByHour(3));

		// 定制清理群空间使用量定时器
		groupFileSpaceReleaseID = timer.schedule(this, null, getNextInitDateByHour(2));

		// 定制清除过期上传/下载任务的定时器
		clearExpireFileTaskID = timer.schedule(this, null, getNextInitDateByHour(2));
	}

	/**
	 * Loads pending join messages before building the groups. The result is always true, because
	 * the build reports no failure.
	 */
	public boolean init()
	{
		loadJoinMessageFromDB();

		return buildAllIMGroupByThread();
	}

	/**
	 * Called by the midnight timer and by manage flag 2. Map entries are replaced by id through
	 * put, and join messages are added to the set again, where duplicates collapse.
	 */
	public boolean reInit()
	{
		return init();
	}

	/**
	 * Writes to the database first and to the in-memory set second, so loadJoinMessageFromDB
	 * recovers after a restart what was saved here.
	 */
	public void saveJoinGroupMessage(JoinGroupMessageEntity bean)
	{
		IMEnv.log(20000, "begin to add JoinGroupMessage, msg is:" + bean);

		// 保存DB消息 (请勿删除)
		IMGEnv.getData().addJoinGroupMessage(bean);

		synchronized (joinGroupMessageSet)
		{
			joinGroupMessageSet.add(bean);

			IMEnv.log(20000, "after add, joinGroupMessageSet is:" + joinGroupMessageSet);
		}
	}

	/**
	 * The result is true when the entry was in memory or the database removed at least one row, so
	 * a message known to only one side still counts as deleted. The database call runs even when
	 * the set lacks the entry.
	 */
	public boolean delJoinGroupMessage(JoinGroupMessageEntity bean)
	{
		IMEnv.log(20000, "begin to remove JoinGroupMessage, msg is:" + bean);

		// 删除DB消息 (请勿删除)
		int count = IMGEnv.getData().delJoinGroupMessage(bean);

		IMEnv.log(20000, "count of remove from DB is:" + count);

		boolean result = false;
		synchronized (joinGroupMessageSet)
		{
			result = joinGroupMessageSet.remove(bean) || (count > 0);

			IMEnv.log(20000, "after remove, joinGroupMessageSet is:" + joinGroupMessageSet);
		}

		return result;
	}

	/**
	 * Adds rather than replaces, so entries already in the set survive a reload.
	 */
	private void loadJoinMessageFromDB()
	{
		IMEnv.log(20000, "begin to load JoinGroupMessage");

		List<JoinGroupMessageEntity> joinGroupMessgeList = IMGEnv.getData().queryJoinGroupMessage();

		synchronized (joinGroupMessageSet)
		{
			joinGroupMessageSet.addAll(joinGroupMessgeList);

			IMEnv.log(20000, "after load, joinGroupMessageSet is:" + joinGroupMessageSet);
		}
	}

	/**
	 * Closes every group before clearing the map. If an exception is thrown, it is printed, and
	 * the groups not yet reached are neither closed nor cleared.
	 */
	public void stop()
	{
		try
		{
			Iterator<UserGroup> it = groupMap.values().iterator();
			UserGroup group;
			while (it.hasNext())
			{
				group = it.next();
				if (group != null)
					group.close();
			}
			groupMap.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Sends one copy to every known server that has a relay address and skips servers without one.
	 * The body is encoded again for each copy, and the group id travels as the UDP target.
	 */
	public void relayGroupMsgToAllIMServer(BaseMessage msg, String groupId)
	{
		Set<ServerItem> serverList = IMGEnv.getAllServerList();
		UDPMsg udpMsg;
		for (ServerItem serveritem : serverList)
		{
			SocketAddress addr = serveritem.relayAddr;
			if (null == addr)
				continue;

			udpMsg = new UDPMsg(addr, groupId, msg.code, (byte) 1, msg.sno, msg.encodeMessage(), msg
					.getPriorityLevel());
			IMGEnv.getUdp().send(udpMsg);
		}
	}

	/**
	 * Looks up the server address for the target account; when none is known, the message is
	 * dropped silently.
	 */
	public void relayGroupMsg(BaseMessage msg, String target)
	{
		SocketAddress addr = IMGEnv.getServerAddr(target);
		if (null == addr)
			return;

		UDPMsg udpMsg = new UDPMsg(addr, target, msg.code, (byte) 1, msg.sno, msg.encodeMessage(), msg
				.getPriorityLevel(), target);

		IMGEnv.getUdp().send(udpMsg);
	}

	/**
	 * Same as the lookup variant but with the address supplied, as handleUserGroupMemberQuery does
	 * with the request's source address; a null address drops the message.
	 */
	public void relayGroupMsg(BaseMessage msg, String target, SocketAddress addr)
	{
		if (null == addr)
			return;

		UDPMsg udpMsg = new UDPMsg(addr, target, msg.code, (byte) 1, msg.sno, msg.encodeMessage(), msg
				.getPriorityLevel(), target);

		IMGEnv.getUdp().send(udpMsg);
	}

	/**
	 * Carries a session id in the UDP header. handGroupFile passes back the session id of the
	 * incoming request for every group-file reply.
	 */
	public void relayGroupMsgWithSessionId(BaseMessage msg, String target, SocketAddress addr,
			long sessionId)
	{
		if (null == addr)
			return;

		UDPMsg udpMsg = new UDPMsg(addr, target, msg.code, (byte) 1, msg.sno, msg.encodeMessage(),
				sessionId, msg.getPriorityLevel(), target);

		IMGEnv.getUdp().send(udpMsg);
		if (IMGEnv.isDebugEnabled())
		{
			IMGEnv.log(10000, "GroupManager::relayGroupMsgWithSessionId to IMServer msg is = "
					+ msg + " target = " + target + " addr = " + addr);
		}
	}

	/**
	 * Builds one GroupNotice for a group-file change and sends it to every relay server. Targets
	 * are the cached member list joined with ';', so members a and b give "a;b;", and an uncached
	 * group gives an empty target string. Sizes follow the same quota rules as
	 * isEnoughGroupFileSpace.
	 */
	public void sendGroupNoticeToAllIMServer(String origin, String groupId, String fileId, byte type,
			String timeStamp)
	{

		if (IMGEnv.isDebugEnabled())
			IMGEnv.log(10000, "GroupManager::begin sendNoticeToAllIMServer to IMServer.");
		GroupNotice msg = new GroupNotice();

		List<String> groupMemberList = null;
		UserGroup group = groupMap.get(groupId);
		if (null != group)
		{
			groupMemberList = group.getMemberList();
		}

		StringBuffer targetList = new StringBuffer("");
		if (null != groupMemberList && groupMemberList.size() > 0)
		{
			for (int i = 0; i < groupMemberList.size(); i++)
			{
				targetList.append(groupMemberList.get(i)).append(";");
			}
		}

		msg.origin = origin;
		msg.target = targetList.toString();
		msg.groupId = groupId;
		msg.type = 0;
		msg.fileId = fileId;
		msg.opttype = type;
		msg.timeStamp = timeStamp;

		// Default quota before the scaling by 1024 below: 5 * 1024 * 1024 = 5242880. The version
		// flag from CommonCache switches it to -1 (unlimited), and a non-empty groupFileTotalSize
		// setting overrides both.
		long configSize = 5 * 1024 * 1024;
		if (CommonCache.getInstance().isVersionForHuaweiUC())
		{
			configSize = -1;
		}

		String groupFileTotalSize = CommonCache.getInstance().getConfigValue(
				"groupFileTotalSize");
		if (!StringTool.isEmpty(groupFileTotalSize))
		{
			configSize = Long.parseLong(groupFileTotalSize);
		}

		// -1 is passed through as both total and remaining, so receivers see the unlimited marker
		// unchanged.
		if (configSize == -1)
		{
			msg.totalSize = configSize;
			msg.remainSize = configSize;
		}
		else
		{
			// With the default 5242880 the total is 5368709120. The remaining size subtracts the
			// cached used space, or the database figure for an uncached group, or nothing when
			// neither is found.
			msg.totalSize = configSize * 1024;

			Long useSpace = null;
			UserGroup usergroup = groupMap.get(groupId);
			if (null != usergroup)
			{
				useSpace = usergroup.getUsedspace();
			}
			else
			{
				List<Long> results = IMGEnv.getData().getGroupFileUseSpaceByGroupId(
						Long.parseLong(groupId));
				if (results != null && results.size() > 0)
				{
					useSpace = results.get(0);
				}
			}
			msg.remainSize = msg.totalSize - (useSpace == null ? 0 : useSpace);
		}

		if (IMGEnv.isDebugEnabled())
		{
			IMGEnv.log(10000,
					"GroupManager::sendGroupNoticeToAllIMServer, notice msg is: " + msg);
		}

		Set<ServerItem> serverList = IMGEnv.getAllServerList();
		UDPMsg udpMsg;
		for (ServerItem serveritem : serverList)
		{
			SocketAddress addr = serveritem.relayAddr;
			if (null == addr)
				continue;

			udpMsg = new UDPMsg(addr, msg.origin, msg.code, (byte) 1, msg.sno, msg.encodeMessage(),
					msg.getPriorityLevel());
			if (IMGEnv.isDebugEnabled())
			{
				IMGEnv.log(10000,
						"GroupManager::sendNoticeToAllIMServer to IMServer,  udpMsg is: "
								+ udpMsg.toString());
			}
			IMGEnv.getUdp().send(udpMsg);
		}
	}

	/**
	 * Splits this server's groups into 16 segments and loads each segment's gang list from the
	 * database on the calling thread. It then builds the UserGroup objects on a pool of 4 threads.
	 * The server count passed to the query comes from the alpha, beta or general server list,
	 * depending on this server's group, and is passed together with the server id and segment
	 * index.
	 */
	public boolean buildAllIMGroupByThread()
	{
		int threadPoolSize = 4;
		final int indexSeg = 16;
		ExecutorService exec = Executors.newFixedThreadPool(threadPoolSize);
		List<InitUtilTask> taskList = new ArrayList<InitUtilTask>();
		int size = 0;
		String serverGroup = IMGEnv.getServerGroup();

		if ("alpha".equals(serverGroup))
		{
			size = IMGEnv.getAlphaGroupServerList().size();
		}
		else if ("beta".equals(serverGroup))
		{
			size = IMGEnv.getBetaGroupServerList().size();
		}
		else
		{
			size = IMGEnv.getGroupServerList().size();
		}

		// All 16 database loads finish before any task starts, so the pool runs only the UserGroup
		// construction in parallel.
		for (int i = 0; i < indexSeg; i++)
		{
			taskList.add(new InitUtilTask(IMGEnv.getData().getGangListByThread(IMGEnv.getServerID(),
					size, i, indexSeg, IMGEnv.getServerGroup())));
		}

		try
		{
			// invokeAll blocks until every task has finished, so groupMap is complete when init
			// returns. On interruption the unfinished tasks are cancelled and the method still
			// returns true.
			exec.invokeAll(taskList);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// The pool is created on every call, so shutting it down here releases its threads after
		// each full load.
		exec.shutdown();
		return true;
	}

	/**
	 * Builds and registers the groups of one segment. The try sits inside the loop, so an
	 * exception on one gang is printed and the next gang still loads.
	 */
	private class InitUtilTask implements Callable<Void>
	{
		private ArrayList<Gang> list = null;

		public InitUtilTask(ArrayList<Gang> list)
		{
			this.list = list;
		}

		public Void call() throws Exception
		{
			if (list != null)
			{
				IMGEnv.sysLog(20000, Thread.currentThread().getName()
						+ " GroupManager::buildAllGroup() gangList size " + list.size());
				long startTimer = System.currentTimeMillis();

				for (int i = 0; i < list.size(); i++)
				try
				{
					// Progress is logged every 10000 entries (i = 0, 10000, 20000, ...), with the
					// whole seconds elapsed since the previous log.
					int index = Math.abs(i % 10000);
					if (index == 0)
					{
						long current = System.currentTimeMillis();

						IMGEnv.sysLog(
								20000,
								Thread.currentThread().getName()
										+ " GroupManager::buildAllGroup() already loaded "
										+ i + " using time " + (current - startTimer) / 1000);
						startTimer = current;
					}

					Gang gang = list.get(i);
					UserGroup group;

					// Only gangs with an owner become groups. A group whose init fails is cleared
					// and never enters the map, so it stays unreachable until a later reload
					// succeeds.
					if (null != gang && null != gang.owner)
					{
						group = new UserGroup(gang, GroupManager.this);
						if (group.init())
						{
							// put replaces any existing entry with the same id, which is how
							// reInit refreshes groups already hosted.
							groupMap.put(gang.id, group);
						}
						else
						{
							group.clear();
						}

					}
					else if (null != gang)
					{
						IMEnv.log(40000, "gang.owner of gang.id[" + gang.id + "] is null!");
					}
					else
					{
						IMEnv.log(40000, "gang is null!");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * Decodes the body by message code and hands it to the matching handler; a code not listed
	 * gets only the debug log. Only CodecException is caught here, so decode failures are logged
	 * while other exceptions propagate to the caller.
	 */
	public void onMsg(byte code, UDPMsg udpMsg)
	{
		try
		{
			BaseMessage baseMsg = MsgFactory.newMessage(code);
			// The trace receives a fresh, undecoded instance from MsgFactory, because the body is
			// decoded only inside the switch.
			IMGLogTraceManager.getInstance().trace(udpMsg.staffAccount, udpMsg, baseMsg, "", false);

			switch (code)
			{
				// Group, JoinGroup, JoinGroupAck and LeaveGroup all go through handleGroupMsg,
				// keyed by their own group id.
				case 46:
					Group msg = new Group();
					msg.decodeMessage(udpMsg.body);
					handleGroupMsg(msg.groupID, msg);
					break;
				case 31:
					ManageGroup msg_manage = new ManageGroup();
					msg_manage.decodeMessage(udpMsg.body);
					handleManageGroup(msg_manage);
					break;
				case 7:
					UserState userState = new UserState();
					userState.decodeMessage(udpMsg.body);
					handleUserState(userState);
					break;

				case 90:
					DiscussOperation dismsg = new DiscussOperation();
					dismsg.decodeMessage(udpMsg.body);
					handleDiscussOperation(dismsg);
					break;

				case 5:
					Chat chat = new Chat();
					chat.decodeMessage(udpMsg.body);
					// The chat is tracked before it is handled, so the track entry exists even
					// when the group is unknown.
					IMGEnv.trackChatFlow(chat, false);
					handleChat(chat);
					break;
				case 25:
					JoinGroup joinMsg = new JoinGroup();
					joinMsg.decodeMessage(udpMsg.body);
					handleGroupMsg(joinMsg.groupID, joinMsg);
					break;
				case 26:
					JoinGroupAck JoinGroupAckMsg = new JoinGroupAck();
					JoinGroupAckMsg.decodeMessage(udpMsg.body);
					handleGroupMsg(JoinGroupAckMsg.groupID, JoinGroupAckMsg);
					break;
				case 27:
					LeaveGroup leaveMsg = new LeaveGroup();
					leaveMsg.decodeMessage(udpMsg.body);
					handleGroupMsg(leaveMsg.groupID, leaveMsg);
					break;
				case 98:
					UserGroupState userGroupState = new UserGroupState();
					userGroupState.decodeMessage(udpMsg.body);
					handleUserGroupState(userGroupState);
					break;
				case 119:
					UserGroupMemberQuery userGroupMemberQuery = new UserGroupMemberQuery();
					userGroupMemberQuery.decodeMessage(udpMsg.body);
					handleUserGroupMemberQuery(userGroupMemberQuery, udpMsg.addr);
					break;
				case -121:
					GroupFile gfile = new GroupFile();
					gfile.decodeMessage(udpMsg.body);
					// The account from the UDP header is copied into the request; every file
					// handler uses it as the acting user.
					gfile.userAccount = udpMsg.userAccount;
					handGroupFile(udpMsg.isInner, gfile, udpMsg.addr, udpMsg.sessionId);
					break;
			}
			if (IMGEnv.isDebugEnabled())
			{
				IMGEnv.log(10000, "GroupManager::onMsg() " + udpMsg.toString());
			}

		}
		catch (CodecException e)
		{
			IMGEnv.log(40000, "GroupManager::onMsg() exception = " + e.getMessage());
		}

	}

	/**
	 * Handles one group-file request. It decodes the inner request by dataCode, runs its handler
	 * and wraps the ack in a GroupFile whose code is the request code plus one (3 gives 4). It
	 * replies to the sender with its session id and, after replying, announces successful uploads
	 * and deletes to every relay server.
	 */
	private void handGroupFile(byte isInner, GroupFile groupfile, SocketAddress addr, long sessionId)
	{
		// track log trace
		IMGLogTraceManager.getInstance().trace(groupfile.userAccount, groupfile, true, ""); // userAccount视为source

		IMGEnv.log(10000, "GroupManager::handGroupFile receive msg from IMServer"
				+ ", addr is: " + addr + " and userAccount is: " + groupfile.userAccount + " msg is: "
				+ groupfile.toString() + " isInner is: " + isInner);

		// Requests whose isInner flag is 0 are dropped with no reply at all.
		if (0 == isInner)
		{
			return;
		}

		GroupDataReq req = null;
		GroupDataAck ack = null;
		BinaryOutStream os_ = new BinaryOutStream();

		// Each case sets the reply code before reading its body, so a decode failure still replies
		// with the matching code.
		byte ack_dataCode = -128;

		// 是否需要给IMserver发通知消息标识
		boolean isNeedNotice = false;
		// 如果需要通知, fileId 的值
		String fileId = null;
		// 如果需要通知, type 的值
		byte noticeType = -128;
		// One timestamp is shared by the database records written below and by the notice sent
		// afterwards, so both carry the same time.
		String timeStamp = String.valueOf(DateTimeTools.getCurrentTimeStamp());

		try
		{
			BinaryInStream is_ = new BinaryInStream(groupfile.data);
			switch (groupfile.dataCode)
			{
				case 1:
					ack_dataCode = 2;
					req = new GroupFilePreUpload();
					is_.read(req);
					ack = handleGroupFilePreUpload((GroupFilePreUpload) req, groupfile.groupId,
							groupfile.userAccount);
					break;
				case 3:
					ack_dataCode = 4;
					req = new GroupFileUploadResult();
					is_.read(req);
					ack = handleGroupFileUploadResult((GroupFileUploadResult) req,
							groupfile.groupId, groupfile.userAccount, timeStamp);
					// A notice is sent only when the database step succeeded and the client
					// reported result 0; result 1 gives back the reserved space and announces
					// nothing.
					if (ack.resultCode == 0)
					{
						// 配上传成功需要向IMServer发送通知消息
						if (((GroupFileUploadResult) req).result == 0)
						{
							isNeedNotice = true;
							// The instanceof check guards the cast. The handler always returns a
							// GroupFileUploadResultAck, so fileId is the new id or null.
							if (ack instanceof GroupFileUploadResultAck)
							{
								fileId = ((GroupFileUploadResultAck) ack).fileId;
							}
							noticeType = 0;
						}
					}
					break;
				case 5:
					ack_dataCode = 6;
					req = new GroupFileDeleteResult();
					is_.read(req);
					ack = handleGroupFileDeleteResult((GroupFileDeleteResult) req,
							groupfile.groupId, groupfile.userAccount, timeStamp);
					if (ack.resultCode == 0)
					{
						// 配置删除附件成功需要向IMServer发送通知消息
						isNeedNotice = true;
						// The deleted file's id comes from the request, because the delete ack
						// carries none.
						fileId = ((GroupFileDeleteResult) req).fileId;
						noticeType = 1;
					}
					break;
				case 7:
					ack_dataCode = 8;
					req = new GroupFileQuery();
					is_.read(req);
					ack = handleGroupFileQuery((GroupFileQuery) req, groupfile.groupId,
							groupfile.userAccount);
					break;
				case 9:
					ack_dataCode = 10;
					req = new GroupFileRoaming();
					is_.read(req);
					ack = handleGroupFileRoam((GroupFileRoaming) req, groupfile.groupId,
							groupfile.userAccount);
					break;
				case 11:
					ack_dataCode = 12;
					req = new GroupFilePreDelete();
					is_.read(req);
					ack = handGroupFilePreDelete((GroupFilePreDelete) req, groupfile.groupId,
							groupfile.userAccount);
					break;
				// An unknown sub-code is echoed back as the reply code with result 1004.
				default:
					ack_dataCode = groupfile.dataCode;
					ack = new GroupDataAck();
					ack.resultCode = 1004;
					break;
			}
		}
		catch (CodecException codeEx)
		{
			// A decode failure replies 1004, using the reply code the case had already chosen.
			ack = new GroupDataAck();
			ack.resultCode = 1004;
		}
		// Encoding happens outside the try, so every path, failures included, produces exactly one
		// reply.
		os_.write(ack);
		byte[] ackData = os_.getBytes();

		GroupFile groupFileAck = new GroupFile();
		groupFileAck.sno = groupfile.sno;
		groupFileAck.groupId = groupfile.groupId;
		groupFileAck.data = ackData;
		groupFileAck.dataCode = ack_dataCode;
		groupFileAck.userAccount = groupfile.userAccount;
		// The reply starts uncompressed. It is deflated only when the requester marked its own
		// message as compressed, the ack is at least 800 bytes, and deflating makes it smaller.
		// uncompressSize keeps the original length: a 2000-byte ack deflated to 600 bytes is sent
		// as 600 bytes with uncompressSize 2000.
		groupFileAck.isCompress = 0;

		// 配置响应消息采用压缩算法
		if (groupfile.isCompress == 1)
		{
			// 配置响应消息数据长度超过800采用压缩算法
			if (ackData.length >= 800)
			{
				// 采用压缩算法, 进行数据压缩
				byte[] compressedData = Compress.deflater(ackData);
				if (compressedData.length < ackData.length)
				{
					groupFileAck.uncompressSize = ackData.length;
					groupFileAck.data = compressedData;
					groupFileAck.isCompress = 1;
				}
			}
		}

		// The reply goes to the address the request came from, not to a looked-up server.
		relayGroupMsgWithSessionId(groupFileAck, groupFileAck.userAccount, addr, sessionId);

		// track log trace
		IMGLogTraceManager.getInstance().trace(groupfile.userAccount, groupFileAck, false, "");

		// The ack is sent before the notice, so the requester is answered before the members are
		// told of the change.
		if (isNeedNotice)
		{
			sendGroupNoticeToAllIMServer(groupfile.userAccount, groupfile.groupId, fileId, noticeType,
					timeStamp);
		}
	}

	/**
	 * Validates an upload request and opens an upload task. The checks run in a fixed order and
	 * the first failure decides the code: 1003 bad input, 1008 quota, 1009 single-file limit, 1007
	 * non-member, 1001 token failure; otherwise the database result is returned. On success the
	 * file size is reserved in the cached used space at once, so back-to-back pre-uploads count
	 * each other against the quota before any upload finishes.
	 */
	private GroupDataAck handleGroupFilePreUpload(GroupFilePreUpload req, String groupId,
			String staffAccount)
	{
		GroupFilePreUploadAck ack = new GroupFilePreUploadAck();
		// 1 is a placeholder; every return path below overwrites it.
		ack.resultCode = 1;

		// null check,返回错误码:1003, Incorrect parameter
		if (null == req)
		{
			IMGEnv.log(40000, "GroupFilePreUpload req is null. ");
			ack.resultCode = 1003;
			return ack;
		}

		// 入参合法性检查, 返回错误码:1003, Incorrect parameter
		if (StringTool.isEmpty(req.fileName) || StringTool.isEmpty(groupId))
		{
			IMGEnv.log(40000, staffAccount + " PreUpload failed: fileName = " + req.fileName
					+ " groupId = " + groupId);
			ack.resultCode = 1003;
			return ack;
		}

		// 配置群空间不足, 返回错误码:1008, Not enough groupfile space
		if (!isEnoughGroupFileSpace(groupId, req.fileSize))
		{
			IMGEnv.log(40000, staffAccount + " PreUpload failed: fileSize = " + req.fileSize
					+ ", group(" + groupId + ") has not enough space.");
			ack.resultCode = 1008;
			return ack;
		}

		// 单个文件超出单个文件使用限额, 返回错误码:1009, Single File size outlimited
		if (!isSingleFileSizeOutlimited(groupId, req.fileSize))
		{
			IMGEnv.log(40000, staffAccount + " PreUpload failed: fileSize = "
					+ req.fileSize + " " + "is bigger than singleFileSize of group(" + groupId + ")");
			ack.resultCode = 1009;
			return ack;
		}

		// 用户非群成员, 返回错误码:1007, User not a group member
		if (!isValidGroupUser(Long.parseLong(groupId), staffAccount))
		{
			IMGEnv.log(40000, staffAccount + " PreUpload failed: user is not group("
					+ groupId + ") member.");
			ack.resultCode = 1007;
			return ack;
		}

		// 生成token, 生成失败则返回错误码:1001, Failed
		String preUploadFileId = generateToken();
		if (StringTool.isEmpty(preUploadFileId))
		{
			IMGEnv.log(40000, staffAccount + " PreUpload failed: generateToken failed.");
			ack.resultCode = 1001;
			return ack;
		}

		String taskExpireConfig = CommonCache.getInstance().getConfigValue(
				"maxFileOperationTaskValidity");
		// Validity defaults to 120 when maxFileOperationTaskValidity is unset and is passed as the
		// fourth argument of getExcursionTime to get the expiry time. A non-numeric setting makes
		// Integer.parseInt throw NumberFormatException.
		int tokenExpire = taskExpireConfig == null ? 120 : Integer.parseInt(taskExpireConfig);
		String eTime = TimeUtils.getExcursionTime(0, 0, 0, tokenExpire, 0);
		// 生成对应的上传任务, 存入数据库, 设置上传任务状态为未上传
		UploadFileTaskEntity uploadFileTask = new UploadFileTaskEntity();
		uploadFileTask.setPreFileId(preUploadFileId);
		uploadFileTask.setSrvID("1");
		uploadFileTask.setGroupId(Long.parseLong(groupId));
		uploadFileTask.seteTime(eTime);
		uploadFileTask.setfName(req.fileName);
		uploadFileTask.setfSize(req.fileSize);
		uploadFileTask.setState("0");

		// 结果码取自DB执行结果
		ack.resultCode = IMGEnv.getData().setPreUploadTask(uploadFileTask);
		if (ack.resultCode == 0)
		{
			UserGroup usergroup = groupMap.get(groupId);
			if (null != usergroup)
			{
				// Reserves the full requested size now; the reservation is given back when the
				// upload result reports 1.
				usergroup.setUsedspace(usergroup.getUsedspace() + req.fileSize);
			}
			ack.preFileId = preUploadFileId;
		}
		else
		{
			IMGEnv.log(40000, staffAccount + " PreUpload failed: DB failed");
		}
		return ack;
	}

	/**
	 * Completes the upload task found by preFileId. Result 1 gives back the reserved space: the
	 * stored use space drops by the task's size and, on success, so does the cached counter.
	 * Result 0 turns the task into a group-file record with a new id from the chat id generator, a
	 * name and suffix split from the task's file name, and a type from getFileType. fileId and
	 * uploadTime are set in the ack only after the insert succeeds.
	 */
	private GroupDataAck handleGroupFileUploadResult(GroupFileUploadResult req, String groupId,
			String staffAccount, String currentTime)
	{
		GroupFileUploadResultAck ack = new GroupFileUploadResultAck();
		ack.resultCode = 1;
		ack.fileId = null;

		// null check,返回错误码:1003, Incorrect parameter
		if (null == req)
		{
			IMGEnv.log(40000, "GroupFileUploadResult req is null. ");
			ack.resultCode = 1003;
			return ack;
		}

		// 入参合法性检查, 返回错误码:1003, Incorrect parameter
		if (StringTool.isEmpty(req.preFileId) || StringTool.isEmpty(req.fileURL)
				|| StringTool.isEmpty(req.groupId) || StringTool.isEmpty(staffAccount))
		{
			IMGEnv.log(40000, staffAccount + " UploadResult failed: fileId = "
					+ req.preFileId + " fileURL = " + req.fileURL + " groupId = " + req.groupId);
			ack.resultCode = 1003;
			return ack;
		}

		// 用户非群成员, 返回错误码:1007, User not a group member
		if (!isValidGroupUser(Long.parseLong(groupId), staffAccount))
		{
			IMGEnv.log(40000, staffAccount + " UploadResult failed: user is not group("
					+ groupId + ") member.");
			ack.resultCode = 1007;
			return ack;
		}

		// 配置result的值只能为0/1, 否则不合法, 返回错误码:1003, Incorrect parameter
		if ((1 != req.result) && (0 != req.result))
		{
			IMGEnv.log(40000, staffAccount + " UploadResult failed: req.result = "
					+ req.result);
			ack.resultCode = 1003;
			return ack;
		}

		// 检查,是否有未失效的上传记录, 没有返回错误码:1005, 上传token验证失败
		List<UploadFileTaskEntity> taskList = IMGEnv.getData().getUploadFileTaskByPreFileId(
				req.preFileId);
		// Only the first matching task is used; with no task the answer is 1005, whatever result
		// was reported.
		if ((null != taskList) && (taskList.size() > 0))
		{
			UploadFileTaskEntity uploadFileTask = taskList.get(0);
			if (req.result == 1)
			{
				Long fileSize = uploadFileTask.getfSize();
				// The size is negated so the database call subtracts it: a 1048576-byte task
				// lowers the use space by 1048576.
				ack.resultCode = IMGEnv.getData().addGroupUseSpaceByGroupId(-fileSize,
						Long.parseLong(groupId), req.preFileId, "2");

				// 更新已用空间错误, 返回DB的结果码
				if (ack.resultCode != 0)
				{
					IMGEnv.log(40000, staffAccount
							+ " UploadResult failed: updateUseSpace by preFileId failed, "
							+ "preFileId = " + req.preFileId + " groupId = " + groupId + " result = "
							+ req.result);
					return ack;
				}
				else
				{
					UserGroup usergroup = groupMap.get(groupId);
					if (null != usergroup)
					{
						usergroup.setUsedspace(usergroup.getUsedspace() - fileSize);
					}
				}
			}
			else
			{
				// 获取用户名称
				StaffEntity staffEntity = EgroupCommonQuery.getStaffByAccount(staffAccount);
				// A missing staff record is reported as 1003, and no group-file record is written.
				if (null == staffEntity)
				{
					IMGEnv.log(40000, staffAccount
							+ " UploadResult failed: fail to get username from DB.");
					ack.resultCode = 1003;

					return ack;
				}
				String staffName = staffEntity.getStaffname();
				String fileId = String.valueOf(IMEnv.getChatIDGenerator().getNextLongID());

				// Splits at the last dot: "a.b.pdf" gives name "a.b", suffix "pdf" and the type
				// for "pdf". A name without a dot keeps the whole name, an empty suffix and type
				// "3".
				String fileName = uploadFileTask.getfName();
				String fileSuffix = "";
				String fileType = "3";
				int fileSuffixIndex = fileName.lastIndexOf('.');
				if (fileSuffixIndex != -1)
				{
					fileName = uploadFileTask.getfName().substring(0, fileSuffixIndex);
					fileSuffix = uploadFileTask.getfName().substring(fileSuffixIndex + 1);
					fileType = getFileType(fileSuffix);
				}

				GroupFileEntity groupFile = new GroupFileEntity();
				groupFile.setPreFileId(req.preFileId);
				groupFile.setFileId(fileId);
				groupFile.setGroupId(Long.parseLong(groupId));
				groupFile.setStaffAccount(staffAccount);
				groupFile.setStaffName(staffName);
				groupFile.setFileURL(req.fileURL);
				groupFile.setFileSize(uploadFileTask.getfSize());
				groupFile.setFileName(fileName);
				groupFile.setFileSuffix(fileSuffix);
				groupFile.setFileType(fileType);
				// Upload and modify time both use the timestamp from handGroupFile, which the
				// notice also carries.
				groupFile.setUploadTime(currentTime);
				groupFile.setModifyTime(currentTime);
				groupFile.setState("0");

				// 添加群文件记录, 如果失败, 返回DB的结果码
				ack.resultCode = IMGEnv.getData().addGroupFile(groupFile);
				if (ack.resultCode != 0)
				{
					IMGEnv.log(40000, staffAccount
							+ " UploadResult failed: updateUseSpace by preFileId failed, "
							+ "preFileId = " + req.preFileId + " groupId = " + groupId + " result = "
							+ req.result);
					return ack;
				}

				ack.fileId = fileId;
				ack.uploadTime = currentTime;
			}
		}
		else
		{
			IMGEnv.log(40000, staffAccount
					+ " UploadResult failed: getUploadFileTaskByPreFileId noRecord, "
					+ "preFileId = " + req.preFileId + " groupId = " + groupId);
			ack.resultCode = 1005;
		}
		return ack;
	}

	/**
	 * Deletes a file after the membership check and a deleter check (group owner or uploader). The
	 * stored size is read first and passed negated, so the file removal and the space reduction
	 * are requested in one database call. The cached counter follows only on success, and a file
	 * with no size record gives 1005.
	 */
	private GroupDataAck handleGroupFileDeleteResult(GroupFileDeleteResult req, String groupId,
			String staffAccount, String currentTime)
	{
		GroupFileDeleteResultAck ack = new GroupFileDeleteResultAck();
		ack.resultCode = 1;

		// null check,返回错误码:1003, Incorrect parameter
		if (null == req)
		{
			IMGEnv.log(40000, "GroupFileDeleteResult req is null. ");
			ack.resultCode = 1003;
			return ack;
		}

		// 入参合法性检查, 返回错误码:1003, Incorrect parameter
		if (StringTool.isEmpty(req.fileId) || StringTool.isEmpty(req.groupId))
		{
			IMGEnv.log(40000, staffAccount + " DeleteResult failed: fileId = " + req.fileId
					+ " groupId = " + req.groupId);
			ack.resultCode = 1003;
			return ack;
		}

		// 用户非群成员, 返回错误码:1007, User not a group member
		if (!isValidGroupUser(Long.parseLong(groupId), staffAccount))
		{
			IMGEnv.log(40000, staffAccount + " DeleteResult failed: user is not group("
					+ groupId + ") member.");
			ack.resultCode = 1007;
			return ack;
		}

		// 用户非群主或者文件上传人, 返回错误码:1007, User not a group member
		if (!isValidDeleter(Long.parseLong(groupId), staffAccount, req.fileId))
		{
			IMGEnv.log(40000, staffAccount + " DeleteResult failed: user is not group("
					+ groupId + ") valid deleter.");
			ack.resultCode = 1007;
			return ack;
		}

		// 获取文件size, 没有记录返回错误码:1005
		List<Long> fileSizeList = IMGEnv.getData().getFileSizeByFileId(req.fileId,
				Long.parseLong(groupId));
		if ((null != fileSizeList) && (fileSizeList.size() > 0))
		{
			Long fileSize = fileSizeList.get(0);
			ack.resultCode = IMGEnv.getData().deleteGroupFileByFileIdAndGroupId(req.fileId,
					Long.parseLong(groupId), "3", -fileSize,
					currentTime);

			// 更新已用空间错误, 返回DB的结果码
			if (ack.resultCode == 0)
			{
				UserGroup usergroup = groupMap.get(groupId);
				if (null != usergroup)
				{
					usergroup.setUsedspace(usergroup.getUsedspace() - fileSize);
				}
			}
			else
			{
				IMGEnv.log(40000, staffAccount
						+ " DeleteResult failed: updateUseSpace by FileId failed, " + "FileId = "
						+ req.fileId + " groupId = " + groupId);
			}
		}
		else
		{
			IMGEnv.log(40000, staffAccount
					+ " DeleteResult failed: getFileSize by FileId noRecord, " + "FileId = "
					+ req.fileId + " groupId = " + groupId);
			ack.resultCode = 1005;
		}
		return ack;
	}

	/**
	 * Pages through the group's files, filtered by an optional key. A count of 0 defaults to 20,
	 * and a negative offset or count is rejected. The total comes from a separate count query:
	 * when it is 0 or less the ack reports 0 records with a null list; otherwise the page rows are
	 * copied field by field, preFileId included.
	 */
	private GroupDataAck handleGroupFileQuery(GroupFileQuery req, String groupId, String staffAccount)
	{
		GroupFileQueryAck ack = new GroupFileQueryAck();
		ack.resultCode = 1;

		// null check,返回错误码:1003, Incorrect parameter
		if (null == req)
		{
			IMGEnv.log(40000, "GroupFileQuery req is null. ");
			ack.resultCode = 1003;
			return ack;
		}

		// 入参合法性检查, 返回错误码:1003, Incorrect parameter
		if (StringTool.isEmpty(req.groupId) || (req.offset < 0) || (req.count < 0))
		{
			IMGEnv.log(40000, staffAccount + " FileQuery failed: groupId = " + req.groupId
					+ " offset = " + req.offset + " querykey = " + req.queryKey + " count = "
					+ req.count);
			ack.resultCode = 1003;
			return ack;
		}

		req.count = (req.count == 0) ? 20 : req.count;

		// 查询关键字不为空且筛选类型不为0/1, 返回错误码:1003, Incorrect parameter
		if (!StringTool.isEmpty(req.queryKey)
				&& (req.queryType != 0)
				&& (req.queryType != 1))
		{
			IMGEnv.log(40000, staffAccount + " FileQuery failed: FileType = "
					+ req.queryType + " queryKey = " + req.queryKey);
			ack.resultCode = 1003;
			return ack;
		}

		// 用户非群成员, 返回错误码:1007, User not a group member
		if (!isValidGroupUser(Long.parseLong(groupId), staffAccount))
		{
			IMGEnv.log(40000, staffAccount + " GroupFileQuery failed: user is not group("
					+ groupId + ") member.");
			ack.resultCode = 1007;
			return ack;
		}

		int recordAmount = IMGEnv.getData().getTotalGroupFileByQueryKey(
				Long.parseLong(groupId), req.queryType, req.queryKey);
		if (recordAmount <= 0)
		{
			ack.resultCode = 0;
			ack.recordAmount = 0;
			ack.groupFileList = null;
			return ack;
		}
		List<GroupFileBean> groupFileBeanList = IMGEnv.getData().getGroupFileListByQueryKey(
				Long.parseLong(groupId), req.offset, req.queryType, req.queryKey, req.count);

		// The list stays empty rather than null when the count query found rows but the page query
		// returned none.
		List<data.groupdata.basic.GroupFile> groupFileList = new LinkedList<data.groupdata.basic.GroupFile>();

		if ((null != groupFileBeanList) && (groupFileBeanList.size() > 0))
		{
			Iterator<GroupFileBean> iter = groupFileBeanList.iterator();
			GroupFileBean bean = null;

			while (iter.hasNext())
			{
				bean = iter.next();
				data.groupdata.basic.GroupFile groupFile = new data.groupdata.basic.GroupFile();
				groupFile.fileId = bean.getFileId();
				groupFile.fileName = bean.getFileName();
				groupFile.fileSize = bean.getFileSize();
				groupFile.fileURL = bean.getFileURL();
				groupFile.uploadTime = bean.getUploadTime();
				groupFile.uploadUserAccount = bean.getStaffAccount();
				groupFile.uploadUserName = bean.getStaffName();
				groupFile.preFileId = bean.getPrefileId();
				groupFileList.add(groupFile);
			}
		}

		ack.resultCode = 0;
		ack.groupFileList = groupFileList;
		ack.recordAmount = recordAmount;
		return ack;
	}

	/**
	 * Returns up to count files starting from req.id, with a count of 0 meaning 20, together with
	 * the group's total.
	 */
	private GroupFileRoamingAck handleGroupFileRoam(GroupFileRoaming req, String groupId,
			String staffAccount)
	{
		GroupFileRoamingAck ack = new GroupFileRoamingAck();
		ack.resultCode = 1;

		// null check,返回错误码:1003, Incorrect parameter
		if (null == req)
		{
			IMGEnv.log(40000, "GroupFileRoaming req is null");
			ack.resultCode = 1003;
			return ack;
		}

		// 入参合法性检查, 返回错误码:1003, Incorrect parameter
		if (StringTool.isEmpty(req.groupId) || (req.count < 0))
		{
			IMGEnv.log(40000, staffAccount + " GroupFileRoam failed: groupId = "
					+ req.groupId + " count = " + req.count);
			ack.resultCode = 1003;
			return ack;
		}

		// 用户非群成员, 返回错误码:1007, User not a group member
		if (!isValidGroupUser(Long.parseLong(groupId), staffAccount))
		{
			IMGEnv.log(40000, staffAccount + " GroupFileRoam failed: user is not group("
					+ groupId + ") member.");
			ack.resultCode = 1007;
			return ack;
		}

		req.count = (req.count == 0) ? 20 : req.count;

		ack.total = IMGEnv.getData().getTotalGroupFileRoamById(Long.parseLong(groupId));
		List<GroupFileBean> groupFileBeanList = IMGEnv.getData().getGroupFileListForRoam(req.id,
				Long.parseLong(groupId), req.count);
		List<data.groupdata.basic.GroupFile> groupFileList = new LinkedList<data.groupdata.basic.GroupFile>();

		if ((null != groupFileBeanList) && (groupFileBeanList.size() > 0))
		{
			// startFileId and endFileId are parsed from the first and last rows returned. With no
			// rows they are left unset and the list is empty rather than null.
			ack.startFileId = Long.parseLong(groupFileBeanList.get(0).getFileId());
			ack.endFileId = Long.parseLong(groupFileBeanList.get(groupFileBeanList.size() - 1)
					.getFileId());
			Iterator<GroupFileBean> iter = groupFileBeanList.iterator();
			GroupFileBean bean = null;

			while (iter.hasNext())
			{
				bean = iter.next();
				data.groupdata.basic.GroupFile groupFile = new data.groupdata.basic.GroupFile();
				groupFile.fileId = bean.getFileId();
				groupFile.fileName = bean.getFileName();
				groupFile.fileSize = bean.getFileSize();
				groupFile.fileURL = bean.getFileURL();
				groupFile.uploadTime = bean.getUploadTime();
				groupFile.uploadUserAccount = bean.getStaffAccount();
				groupFile.uploadUserName = bean.getStaffName();
				groupFileList.add(groupFile);
			}
		}

		ack.groupFileList = groupFileList;
		ack.resultCode = 0;
		return ack;
	}

	/**
	 * Issues a delete token after checking the group id, membership and deleter rights, then
	 * stores a delete task with the same expiry rule as pre-upload. The stored task records the
	 * group but not the file id.
	 */
	private GroupFilePreDeleteACK handGroupFilePreDelete(GroupFilePreDelete req, String groupId,
			String staffAccount)
	{
		GroupFilePreDeleteACK ack = new GroupFilePreDeleteACK();
		ack.resultCode = 1;

		// null check,返回错误码:1003, Incorrect parameter
		if (null == req)
		{
			IMGEnv.log(40000, "handGroupFilePreDelete req is null");
			ack.resultCode = 1003;
			return ack;
		}

		// 入参合法性检查, 返回错误码:1003, Incorrect parameter
		if (StringTool.isEmpty(groupId))
		{
			IMGEnv.log(40000, staffAccount
					+ " handGroupFilePreDelete failed for groupId is empty.");
			ack.resultCode = 1003;
			return ack;
		}

		// 用户非群成员, 返回错误码:1007, User not a group member
		if (!isValidGroupUser(Long.parseLong(groupId), staffAccount))
		{
			IMGEnv.log(40000, staffAccount
					+ " handGroupFilePreDelete failed: user is not group(" + groupId + ") member.");
			ack.resultCode = 1007;
			return ack;
		}

		// 用户非群主或者文件上传人, 返回错误码:1007, User not a group member
		if (!isValidDeleter(Long.parseLong(groupId), staffAccount, req.fileId))
		{
			IMGEnv.log(40000, staffAccount + " PreDelete failed: user is not group("
					+ groupId + ") valid deleter.");
			ack.resultCode = 1007;
			return ack;
		}

		// 生成token, 生成失败则返回错误码:1001, Failed
		String preDeleteFileId = generateToken();
		if (StringTool.isEmpty(preDeleteFileId))
		{
			IMGEnv.log(40000, staffAccount + " PreDelete failed: generateToken failed.");
			ack.resultCode = 1001;
			return ack;
		}

		String taskExpireConfig = CommonCache.getInstance().getConfigValue(
				"maxFileOperationTaskValidity");
		int tokenExpire = taskExpireConfig == null ? 120 : Integer.parseInt(taskExpireConfig);
		String eTime = TimeUtils.getExcursionTime(0, 0, 0, tokenExpire, 0);
		// 生成对应的删除任务, 存入数据库, 设置删除任务状态为未完成
		DeleteFileTaskEntity deleteFileTask = new DeleteFileTaskEntity();
		deleteFileTask.setDeleteTaskId(preDeleteFileId);
		deleteFileTask.setSrvID("1");
		deleteFileTask.setGroupId(Long.parseLong(groupId));
		deleteFileTask.seteTime(eTime);
		deleteFileTask.setState("0");

		// 结果码取自DB执行结果
		ack.resultCode = IMGEnv.getData().setPreDeleteTask(deleteFileTask);
		if (ack.resultCode == 0)
		{
			ack.preDeleteFileId = preDeleteFileId;
		}
		else
		{
			IMGEnv.log(40000, staffAccount + " handGroupFilePreDelete failed. "
					+ " groupId = " + groupId + "eTime = " + eTime);
		}
		return ack;
	}

	/**
	 * Answers with the member lists of the listed groups that are hosted here, skipping null or
	 * unknown ids. An empty or missing list gets no reply at all, and the reply goes back to the
	 * request's source address.
	 */
	private void handleUserGroupMemberQuery(UserGroupMemberQuery msg, SocketAddress addr)
	{
		if ((null == msg) || (null == msg.groupList) || (msg.groupList.size() == 0))
		{
			return;
		}
		List<GroupMembers> groupMemberList = new ArrayList<GroupMembers>();
		for (String groupID : msg.groupList)
		{
			if (null == groupID)
			{
				continue;
			}
			UserGroup group = groupMap.get(groupID);
			if (null == group)
			{
				continue;
			}
			GroupMembers groupMember = new GroupMembers();
			groupMember.groupID = groupID;
			groupMember.members = group.getMemberList();
			groupMemberList.add(groupMember);
		}
		UserGroupMemberQueryAck ack = new UserGroupMemberQueryAck();
		ack.user = msg.user;
		ack.memberList = groupMemberList;
		relayGroupMsg(ack, ack.user, addr);
	}

	/**
	 * Collects the lists the same way as the member query. The ack copies the request and its
	 * isOnlyQueryState flag and is routed by looking up the user's server rather than by the
	 * source address.
	 */
	private void handleUserGroupState(UserGroupState msg)
	{
		if ((null == msg) || (null == msg.groupList) || (msg.groupList.size() == 0))
		{
			return;
		}
		List<GroupMembers> groupMemberList = new ArrayList<GroupMembers>();
		for (String groupID : msg.groupList)
		{
			if (null == groupID)
			{
				continue;
			}
			UserGroup group = groupMap.get(groupID);
			if (null == group)
			{
				continue;
			}
			GroupMembers groupMember = new GroupMembers();
			groupMember.groupID = groupID;
			groupMember.members = group.getMemberList();
			groupMemberList.add(groupMember);
		}
		UserGroupStateAck ack = new UserGroupStateAck(msg);
		ack.user = msg.user;
		ack.isOnlyQueryState = msg.isOnlyQueryState;
		ack.memberList = groupMemberList;
		relayGroupMsg(ack, ack.user);
	}

	/**
	 * Flag 0 reloads one group from the database and notifies the differences, 1 removes the
	 * group, 2 reloads everything and 3 reloads one group with no notices. Any other flag is only
	 * logged.
	 */
	public void handleManageGroup(ManageGroup msg)
	{
		if (0 == msg.flag)
		{
			// 在群组服务器集群中以此服务器为基准抽取群，
			// 如果存在于自身服务器则重新load群数据
			// 如果不存于自身服务器则判断本服务器是否存在此群，如果存在则删除群，不存在不作任何处理
			UserGroup group = loadGroup(msg.groupID);

			UserGroup oldGroup = groupMap.get(msg.groupID);
			String oldOwner;
			String newOwner = null;

			if (null != group)
			{
				// The new object replaces the old one in the map before any notice, so messages
				// that arrive meanwhile reach the new membership.
				groupMap.put(msg.groupID, group);
				newOwner = group.getOwner();
				if (null != oldGroup)
				{
					// 群加载或修改时，状态通知(管理员通知，群通知)都要发原来的member
					oldOwner = oldGroup.getOwner();

					// 收集被删除的成员列表
					Iterator<String> oldUserIterator = oldGroup.getUserSet().iterator();
					Set<String> newUserSet = group.getUserSet();
					List<String> delUserList = new ArrayList<String>();

					String tmpUser = null;
					while (oldUserIterator.hasNext())
					{
						tmpUser = oldUserIterator.next();
						if (!newUserSet.contains(tmpUser))
						{
							delUserList.add(tmpUser);
						}
					}

					// 通知给原群成员被添加的列表，再次对其进行群通知
					Set<String> addUserList = new HashSet<String>();

					Set<String> oldUserSet = oldGroup.getUserSet();

					for (String user : newUserSet)
					{
						if ((user != null) && !oldUserSet.contains(user))
						{
							addUserList.add(user);
						}
					}

					if (!addUserList.isEmpty())
					{
						// Up to getGroupBatchNotifyNum added users are announced one by one with
						// code 0. Above that, a single code 8 notice names only the last non-empty
						// user, while each added user still gets its own code 5 notice from the
						// new group. With a limit of 10 and 12 additions, that is 1 batch notice
						// plus 12 single-person notices.
						if (addUserList.size() <= CommonCache.getInstance().getGroupBatchNotifyNum())
						{
							for (String addUser : addUserList)
							{
								oldGroup.sendNotifyGroup(addUser, (byte) 0);

								group.sendNotifyGroupToSinglePerson(addUser,
										(byte) 5);
							}
						}
						else
						{
							String addUserForNotify = null;// 配置批量通知成员，只取任意一个成员添加通知即可
							for (String addUser : addUserList)
							{
								if (!StringTool.isEmpty(addUser))
								{
									addUserForNotify = addUser;
								}
								group.sendNotifyGroupToSinglePerson(addUser,
										(byte) 5);
							}
							oldGroup.sendNotifyGroup(addUserForNotify, (byte) 8);
						}
					}
					if (!delUserList.isEmpty())
					{
						String delUserForNotify = null;
						// Removals follow the same rule: one code 1 notice per user up to the
						// limit, otherwise a single code 9 notice naming the last non-empty user.
						if (delUserList.size() <= CommonCache.getInstance().getGroupBatchNotifyNum())
						{
							for (String delUser : delUserList)
							{
								oldGroup.sendNotifyGroup(delUser, (byte) 1);
							}
						}
						else
						{
							for (String delUser : delUserList)
							{
								if (!StringTool.isEmpty(delUser))
								{
									delUserForNotify = delUser;
								}
							}
							oldGroup.sendNotifyGroup(delUserForNotify, (byte) 9);
						}
					}

					// When the owner changes, the new group sends code 4 to the previous owner; a
					// null new owner sends nothing.
					if ((null != newOwner) && (!newOwner.equals(oldOwner)))
					{
						group.sendNotifyGroup(oldOwner, (byte) 4);
					}
					// The old object is closed only after every notice that uses its membership
					// has gone out.
					oldGroup.close();
				}
				else
				{
					// With no previous object there is nothing to compare, so a single code 5
					// notice with no named user is sent instead.
					group.sendNotifyGroup(null, (byte) 5, true);
				}
				// Every successful load ends with a code 3 notice and a code 4 manage message to
				// all relay servers.
				group.sendNotifyGroup("", (byte) 3, true);
				group.sendManageGroupToAllIMServer(msg.groupID, (byte) 4);

			}
			else
			{
				// The database no longer has the group: it is dropped from the map, notified with
				// code 2, announced to the relay servers with code 5 and closed. If it was not
				// hosted, nothing happens.
				if (null != oldGroup)
				{
					groupMap.remove(msg.groupID);
					oldGroup.sendNotifyGroup(null, (byte) 2);
					oldGroup.sendManageGroupToAllIMServer(msg.groupID, (byte) 5);
					oldGroup.close();
				}
			}
		}
		else if (2 == msg.flag)
		{
			reInit();

		}
		else if (3 == msg.flag)
		{
			// 重新加载某一个群
			String groupID = msg.groupID;
			reloadGroup(groupID);
		}
		else if (1 == msg.flag)
		{
			// 删除群
			UserGroup group = groupMap.remove(msg.groupID);
			if (null != group)
			{
				// 通知所有群成员群删除
				group.sendNotifyGroup("", (byte) 2);
				group.sendManageGroupToAllIMServer(msg.groupID, (byte) 5);
				group.close();
			}
		}
		else
		{
			IMGEnv.log(30000,
					"GroupManager::handleManageGroup msg.flag is illegal! msg.flag = " + msg.flag
							+ msg.toString());
		}
	}

	/**
	 * Builds a fresh UserGroup from the database record, or returns null when the id is unknown;
	 * the caller decides whether to replace the map entry.
	 */
	private UserGroup loadGroup(String groupID)
	{
		Gang gang = IMGEnv.getData().getGangByID(groupID);
		if (null != gang)
		{
			UserGroup group = new UserGroup(gang, this);
			group.init();
			return group;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Swaps in a freshly loaded group without any notices and carries over the old object's active
	 * flag. When the database no longer has the id, the cached group is removed and closed.
	 * Returns whether the group now exists.
	 */
	public boolean reloadGroup(String groupID)
	{
		UserGroup group = loadGroup(groupID);
		UserGroup oldGroup = groupMap.get(groupID);
		if (null != group)
		{
			groupMap.put(groupID, group);
			if (null != oldGroup)
			{
				group.setActive(oldGroup.isActive());
				oldGroup.close();
			}
			return true;
		}
		else
		{
			if (null != oldGroup)
			{
				groupMap.remove(groupID);
				oldGroup.close();
			}
			return false;
		}
	}

	/**
	 * Group type 1 goes to onDiscussGMsg and every other type to onMsg. For an unknown group, only
	 * a Group message gets an answer, a GroupAck with result 3 sent to its origin; join, join-ack
	 * and leave messages are only logged.
	 */
	private void handleGroupMsg(String groupID, BaseMessage msg)
	{
		if (IMGEnv.isDebugEnabled())
		{
			IMGEnv.log(10000, "GroupManager::handleGroupMsg receive " + msg.toString());
		}
		UserGroup group = groupMap.get(groupID);
		if (group != null)
		{
			if (1 == group.getGroupType())
			{
				group.onDiscussGMsg(msg);
			}
			else
			{
				group.onMsg(msg);
			}
		}
		else
		{
			IMGEnv.log(30000,
					"GroupManager::handleGroupMsg group is not existed! groupID = " + groupID
							+ msg.toString());

			if (msg instanceof Group)
			{
				Group tmpMsg = (Group) msg;
				GroupAck ack = new GroupAck();
				ack.sno = tmpMsg.sno;
				ack.groupID = tmpMsg.groupID;
				ack.target = tmpMsg.origin;
				ack.opType = tmpMsg.opType;
				// 群不存在时要给用户回复消息
				ack.result = 3;

				relayGroupMsg(ack, tmpMsg.origin);
			}
		}
	}

	private void handleUserState(UserState msg)
	{
		// UserState is routed by its target field, which is looked up as a group id.
		UserGroup group = groupMap.get(msg.target);
		if (group != null)
		{
			group.onMsg(msg);
		}
		else
		{
			IMGEnv.log(30000,
					"GroupManager::handleUserState group is not existed! groupID = " + msg.target
							+ msg.toString());
		}
	}

	// 只处理群成员发起的讨论组操作
	private void handleDiscussOperation(DiscussOperation msg)
	{
		UserGroup group = groupMap.get(msg.groupID);
		if (group != null)
		{
			// The sender must be in the cached member list; anyone else is logged and ignored.
			if (group.getMemberList().contains(msg.origin))
			{
				group.onMsg(msg);
			}
			else
			{
				IMGEnv.log(30000,
						"GroupManager::handleDiscussOperation msg.origin in not in GroupMemberList, msg.origin="
								+ msg.origin);
			}
		}
		else
		{
			IMGEnv.log(30000,
					"GroupManager::handleDiscussOperation group is not existed! groupID = "
							+ msg.groupID + msg);
		}
	}

	private void handleChat(Chat chat)
	{
		// An unknown group is only logged; the chat gets no reply.
		UserGroup group = groupMap.get(chat.groupID);
		if (group != null)
		{
			group.onMsg(chat);
		}
		else
		{
			IMGEnv.log(30000,
					"GroupManager::handleChat group is not existed! groupID = " + chat.groupID
							+ chat.toString());
		}
	}

	@Override
	public String toString()
	{
		// Appends each group's own string after a header line, so the output grows with every
		// hosted group.
		StringBuilder dispStr = new StringBuilder(128);
		dispStr.append("GroupManager : ").append(Env.lineSeparator);
		Iterator<UserGroup> it = groupMap.values().iterator();
		UserGroup group;
		while (it.hasNext())
		{
			group = it.next();
			if (group != null)
				dispStr.append(group);
		}
		return dispStr.toString();
	}

	/**
	 * Dispatches by the id the timer fired with. Each job runs in its own try, so a failure is
	 * logged and the job is still rescheduled. Each job's next run is scheduled only here, so
	 * skipping the reschedule would stop that job for good.
	 */
	public void onTimer(Object param, long timerID)
	{
		if (timerID == fullTimerID)
		{
			// 全量定时器
			try
			{
				reInit();
			}
			catch (Exception e)
			{
				IMGEnv.log(40000, "GroupManager::onTimer fullTimerID exception:", e);
			}
			fullTimerID = timer.schedule(this, null, getNextInitDate());
		}
		else if (timerID == incrementTimerID)
		{
			// 增量定时器[帐号变更]
			try
			{
				String systime = reloadGroupForChangeStaffAccount();
				// The watermark advances only when the query returned a time, so after a failure
				// the next run repeats from the same point.
				if (!StringTool.isEmpty(systime))
					synTime = systime;
			}
			catch (Exception e)
			{
				IMGEnv.log(40000, "GroupManager::onTimer incrementTimerID exception:", e);
			}
			incrementTimerID = timer.schedule(this, null, getNextInitTime());
		}
		else if (timerID == clearDiscussGroupID)
		{
			// 清理讨论组定时器
			try
			{
				clearDiscussGroup();
			}
			catch (Exception e)
			{
				IMGEnv.log(40000, "GroupManager::onTimer clearDiscussGroupID exception:",
						e);
			}
			clearDiscussGroupID = timer.schedule(this, null, getNextInitDateByHour(2));
		}
		else if (timerID == groupFileSpaceReleaseID)
		{
			// 释放群文件占用空间
			try
			{
				groupFileSpaceRelease();
			}
			catch (Exception e)
			{
				IMGEnv.log(40000,
						"GroupManager::onTimer groupFileSpaceReleaseID exception:", e);
			}
			groupFileSpaceReleaseID = timer.schedule(this, null, getNextInitDateByHour(2));
		}
		else if (timerID == clearExpireFileTaskID)
		{
			// 清理过期的删除任务记录
			try
			{
				clearExpirePreDeleteTask();
			}
			catch (Exception e)
			{
				IMGEnv.log(40000,
						"GroupManager::onTimer clearExpireFileTokenID exception:", e);
			}
			clearExpireFileTaskID = timer.schedule(this, null, getNextInitDateByHour(2));
		}
		else if (timerID == clearGroupMsgReadTableID)
		{
			// 定制群信息已读表信息清理定时器
			try
			{
				clearGroupMsgReadTable();
			}
			catch (Exception e)
			{
				IMGEnv.log(40000, "GroupManager::onTimer clearGroupMsgReadTableID exception:", e);
			}
			clearGroupMsgReadTableID = timer.schedule(this, null, getNextInitDateByHour(3));
		}
	}

	private void clearExpirePreDeleteTask()
	{
		// Passes the current time as the expiry cutoff, along with the server id and group server
		// count. A non-zero result is logged, and the work is only tried again at the next run.
		String expireTime = TimeUtils.getCurrentTime();
		if (IMEnv.getData().clearExpirePreDeleteTask(IMGEnv.getServerID(),
				IMGEnv.getGroupServerList().size(), expireTime, "1") != 0)
		{
			IMEnv.log(40000, "clearExpirePreDeleteTask error.");
		}
		IMGEnv.log(30000, "clearExpirePreDeleteTask end , systime: "
				+ DateTimeTools.getCurrentDateTime(5));
	}

	/**
	 * Asks the database how much space to give back per group, as of now. Each amount is
	 * subtracted in the database and, on success, from the cached group; a group not hosted here
	 * has only its stored figure changed. An entry 42 -> 1048576 lowers group 42's use space by
	 * 1048576.
	 */
	private void groupFileSpaceRelease()
	{
		String currentTime = TimeUtils.getCurrentTime();
		Map<Long, Long> groupSpaceReleaseMap = IMGEnv.getData().getNeedReleaseGroupSpace(
				IMGEnv.getServerID(), IMGEnv.getGroupServerList().size(), currentTime, "1");

		if ((null != groupSpaceReleaseMap) && (groupSpaceReleaseMap.size() > 0))
		{
			for (Map.Entry<Long, Long> entry : groupSpaceReleaseMap.entrySet())
			{
				int resultCode = IMGEnv.getData().increUpdateGroupUseSpaceByGroupId(-entry.getValue(),
						entry.getKey());
				if (resultCode == 0)
				{
					UserGroup usergroup = groupMap.get(String.valueOf(entry.getKey()));
					if (null != usergroup)
					{
						usergroup.setUsedspace(usergroup.getUsedspace() - entry.getValue());
					}
				}
				else
				{
					IMGEnv.log(40000, "groupSpaceRelease error. groupId = "
							+ entry.getKey());
				}
			}
		}
		IMGEnv.log(30000, "groupFileSpaceRelease end, realseMap size:"
				+ (groupSpaceReleaseMap == null ? 0 : groupSpaceReleaseMap.size()) + ", systime: "
				+ DateTimeTools.getCurrentDateTime(5));
	}

	/**
	 * 任务调度执行的方法，清理过期的讨论组
	 */
	public void clearDiscussGroup()
	{
		// Each returned discussion group is deleted in the database first. Only when that returns
		// 0 is the hosted copy notified with code 2, announced to the relay servers with code 5,
		// closed and removed. A failed delete leaves the group running until the next run.
		List<String> groupIdList = getNeedClearDiscussGroupIDList();
		IMGEnv.log(30000, "clearDiscussGroup groupIdList size = "
				+ (groupIdList == null ? 0 : groupIdList.size()));
		if ((null != groupIdList) && (!groupIdList.isEmpty()))
		{

			UserGroup temp;
			for (String tempId : groupIdList)
			{
				if (null != groupMap)
				{
					int ret = IMGEnv.getData().delGang(tempId);
					if (0 == ret)
					{
						temp = groupMap.get(tempId);
						if (null != temp)
						{
							temp.sendNotifyGroup("", (byte) 2);
							temp.sendManageGroupToAllIMServer(tempId,
									(byte) 5);
							temp.close();
							groupMap.remove(tempId);
						}
					}
					else
					{
						IMGEnv.log(40000, "clearDiscussGroup error. groupId = " + tempId);
					}
				}
			}
		}
	}

	/**
	 * 任务调度执行的方法，清理不在本服务器内存中的群的已读表信息
	 */
	public void clearGroupMsgReadTable()
	{
		int successCount = 0;
		int failCount = 0;
		List<String> groupIdList = getNeedClearGroupIdList();
		IMGEnv.log(30000, "clearGroupMsgReadTable groupIdList size = "
				+ (groupIdList == null ? 0 : groupIdList.size()));
		if ((null != groupIdList) && (!groupIdList.isEmpty()))
		{
			for (String tempId : groupIdList)
			{
				if (null != groupMap)
				{
					UserGroup temp = groupMap.get(tempId);
					// Groups hosted here are skipped; only ids missing from the map have their
					// read table cleared, and only those are counted.
					if (null == temp)
					{
						int ret = IMGEnv.getData().clearGroupMsgReadTable(tempId);
						if (0 != ret)
						{
							IMGEnv.log(40000, "clearGroupMsgReadTable error. groupId = "
									+ tempId);
							failCount ++;
						}
						else
						{
							successCount ++;
						}
					}
				}
			}
		}
		IMGEnv.log(30000, "clearGroupMsgReadTable end. Total size = "
				+ (groupIdList == null ? 0 : groupIdList.size())
				+ ", Success size = " + successCount + ", Fail size = " + failCount);
	}
	
	public List<String> getNeedClearGroupIdList()
	{
		// The cutoff from getClearGroupMsgTableTime is passed along with the server id and group
		// server count. A negative return code or a null result gives null, which the caller
		// treats as nothing to do.
		IfResult ret = EGroup.getInstance().getIfIMGroup().getNeedClearGroupIdList(
				IMGEnv.getServerID(), IMGEnv.getGroupServerList().size(), getClearGroupMsgTableTime());
		if ((null != ret) && (ret.getRetCode() >= 0))
		{
			return (List<String>) ret.getRetVal();
		}
		return null;
	}

	public List<String> getNeedClearDiscussGroupIDList()
	{
		// Same pattern, with the discussion group cutoff from getClearDiscussGroupTime.
		IfResult ret = EGroup.getInstance().getIfIMGroup().getNeedClearDiscussGroupIDList(
				IMGEnv.getServerID(), IMGEnv.getGroupServerList().size(),
				getClearDiscussGroupTime());
		if ((null != ret) && (ret.getRetCode() >= 0))
		{
			return (List<String>) ret.getRetVal();
		}
		return null;
	}

	public String reloadGroupForChangeStaffAccount()
	{
		return reloadGroupForChangeStaffAccount(synTime);
	}

	/**
	 * The result value is a two-element list: element 0 is the database time for the next
	 * watermark, and element 1 holds the ids of groups with changed accounts, each reloaded
	 * through reloadGroup. Returns null on error, so the caller keeps its watermark.
	 */
	public String reloadGroupForChangeStaffAccount(String timeStamp)
	{
		if (IMGEnv.isDebugEnabled())
		{
			IMGEnv.log(10000, "reloadGroupForChangeStaffAccount. timestamp = " + timeStamp);
		}
		IfResult ret = EGroup.getInstance().getIfIMGroup()
				.getIMGroupIdForChangeAccountByModifyTime(timeStamp);
		String sysTime = null;
		if ((null != ret) && (ret.getRetCode() >= 0))
		{
			sysTime = ((List<String>) ret.getRetVal()).get(0);
			List<Long> ids = (List<Long>) (((List) ret.getRetVal()).get(1));
			if ((null != ids) && !ids.isEmpty())
			{
				IMGEnv.log(30000, "reloadGroupForChangeStaffAccount. groupIds = " + ids);
				for (Long id : ids)
				{
					reloadGroup(String.valueOf(id));
				}
			}
		}
		else
		{
			IMGEnv.log(40000, "getIMGroupIdForChangeAccountByModifyTime error");
		}
		return sysTime;
	}

	private Date getNextInitDate()
	{
		// Tomorrow at 00:00:00 in the default time zone; the milliseconds keep their current
		// value.
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.DATE, 1);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		return ca.getTime();
	}

	private Date getNextInitDateByHour(int hour)
	{
		// Tomorrow at the given hour: 2 gives 02:00:00 tomorrow, even when called at 01:00 today.
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.DATE, 1);
		ca.set(Calendar.HOUR_OF_DAY, hour);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		return ca.getTime();
	}

	private Date getNextInitTime()
	{
		// Now plus the incrementLoadGroup minutes, which is 10 minutes when the setting is missing
		// or not an integer.
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.MINUTE, getTimerInterval());
		return ca.getTime();
	}

	private int getTimerInterval()
	{
		String interval = CommonCache.getInstance().getConfigValue("incrementLoadGroup");
		if (StringTool.isEmpty(interval))
		{
			return 10;
		}
		Integer temp = Ints.tryParse(interval);
		return (temp == null) ? 10 : temp.intValue();
	}

	/**
	 * Discussion group cutoff: midnight N days ago, formatted yyyyMMddHHmmss, with N from
	 * clearDiscussGroupTime, or 7 when unset or not an integer. A value of 3 gives midnight three
	 * days before today.
	 */
	private String getClearDiscussGroupTime()
	{
		String clearDiscussGroupTime = CommonCache.getInstance().getConfigValue(
				"clearDiscussGroupTime");
		Integer temp = null;
		if (StringTool.isEmpty(clearDiscussGroupTime))
		{
			temp = 7;
		}
		else
		{
			temp = Ints.tryParse(clearDiscussGroupTime);
		}
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.DATE, (null == temp) ? -7 : -temp.intValue());
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		return new SimpleDateFormat("yyyyMMddHHmmss").format(ca.getTime());
	}

	/**
	 * Same rule for the read table cleanup, defaulting to 1 day, which is midnight at the start of
	 * yesterday.
	 */
	private String getClearGroupMsgTableTime()
	{
		String clearGroupMsgTableTime = CommonCache.getInstance().getConfigValue(
				"clearGroupMsgTableTime");
		Integer temp = null;
		if (StringTool.isEmpty(clearGroupMsgTableTime))
		{
			temp = 1;
		}
		else
		{
			temp = Ints.tryParse(clearGroupMsgTableTime);
		}
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.DATE, (null == temp) ? -1 : -temp.intValue());
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		return new SimpleDateFormat("yyyyMMddHHmmss").format(ca.getTime());
	}

	/**
	 * Maps a suffix to a one-character type using groupFileType, a ';'-separated list whose
	 * entries begin with the type character and a separator, followed from position 2 by the
	 * suffixes. The first entry whose text contains the lower-cased suffix wins, and the test is
	 * substring-based, so entry "1-jpg,png" matches "PNG" and also "pn". Falls back to "3" when
	 * nothing matches or the setting is missing.
	 */
	private String getFileType(String fileSuffix)
	{
		// default value : 3, other
		String fileType = "3";

		String configValue = CommonCache.getInstance().getConfigValue(
				"groupFileType");
		if (null == configValue)
		{
			IMGEnv.log(40000, "fail to get groupFileType from DB");
			return fileType;
		}

		String[] fileTypes = configValue.split(";");
		if (fileTypes.length <= 0)
		{
			IMGEnv.log(40000, "fail to split groupFileType");
			return fileType;
		}

		for (String type : fileTypes)
		{
			// "0-"
			if (type.length() >= 2)
			{
				String fileTypeDetails = type.substring(2);
				if (fileTypeDetails.contains(fileSuffix.toLowerCase(Locale.getDefault())))
				{
					fileType = type.substring(0, 1);
					break;
				}
			}
		}
		return fileType;
	}

	/**
	 * True when the cached or stored use plus the new size stays within the quota times 1024. With
	 * the default 5242880 the limit is 5368709120, so 5368709000 used plus 200 fails. -1 means
	 * unlimited; a null argument, or a missing database row for a group not hosted here, gives
	 * false.
	 */
	private boolean isEnoughGroupFileSpace(String groupId, Long preUploadSpace)
	{
		if ((null != groupId) && (null != preUploadSpace))
		{
			long configSize = 5 * 1024 * 1024;
			if (CommonCache.getInstance().isVersionForHuaweiUC())
			{
				configSize = -1;
			}

			String groupFileTotalSize = CommonCache.getInstance().getConfigValue(
					"groupFileTotalSize");
			if (!StringTool.isEmpty(groupFileTotalSize))
			{
				configSize = Long.parseLong(groupFileTotalSize);
			}
			if (configSize == -1)
			{
				return true;
			}

			Long useSpace = null;
			UserGroup usergroup = groupMap.get(groupId);
			if (null != usergroup)
			{
				useSpace = usergroup.getUsedspace();
			}
			else
			{
				List<Long> results = IMGEnv.getData().getGroupFileUseSpaceByGroupId(
						Long.parseLong(groupId));
				if (results != null && results.size() > 0)
				{
					useSpace = results.get(0);
				}
				else
				{
					IMGEnv.log(40000,
							"GroupManager::isEnoughGroupFileSpace() failed to get groupusespace from DB.");
					return false;
				}
			}
			return ((useSpace == null ? 0 : useSpace) + preUploadSpace) <= (configSize * 1024);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns true when the size is within the limit. The limit is the hosted group's own value or
	 * the stored one for other groups, falling back to 52428800 (104857600 under the version flag)
	 * when neither is available.
	 */
	private boolean isSingleFileSizeOutlimited(String groupId, Long preUploadSpace)
	{
		if ((null != groupId) && (null != preUploadSpace))
		{
			long deaultSize = 50 * 1024 * 1024;
			if (CommonCache.getInstance().isVersionForHuaweiUC())
			{
				deaultSize = 100 * 1024 * 1024;
			}


			Long singleFileLimited = deaultSize;
			UserGroup usergroup = groupMap.get(groupId);
			if (null != usergroup)
			{
				singleFileLimited = usergroup.getSinglefilespace();
			}
			else
			{
				List<Long> results = IMGEnv.getData().getGroupFileSingleLimited(
						Long.parseLong(groupId));
				if (results != null && results.size() > 0)
				{
					singleFileLimited = results.get(0);
				}
				else
				{
					IMGEnv.log(40000,
							"GroupManager::isSingleFileSizeOutlimited() failed to get groupfilesinglelimited from DB.");
				}
			}
			return preUploadSpace <= (singleFileLimited == null ? deaultSize : singleFileLimited);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Only hosted groups count; an id not in the map is never valid, whatever the database holds.
	 */
	private boolean isValidGroupUser(Long groupId, String staffAccount)
	{
		UserGroup usergroup = groupMap.get(String.valueOf(groupId));
		if (null == usergroup)
		{
			return false;
		}
		List<String> memberList = usergroup.getMemberList();
		return (memberList.contains(staffAccount));
	}

	/**
	 * The hosted group's owner may delete any file; otherwise the file's stored uploader must
	 * equal the account. An empty account or file id gives false, and the owner check is skipped
	 * for a group not hosted here.
	 */
	private boolean isValidDeleter(Long groupId, String staffaccount, String fileId)
	{
		if ((null == groupId) || (StringTool.isEmpty(staffaccount)) || (StringTool.isEmpty(fileId)))
		{
			return false;
		}

		UserGroup usergroup = groupMap.get(String.valueOf(groupId));
		if ((null != usergroup) && (staffaccount.equals(usergroup.getOwner())))
		{
			return true;
		}

		List<String> results = IMGEnv.getData().getOwnerOfGroupFile(groupId, fileId);
		if (results != null && results.size() > 0)
		{
			return staffaccount.equals(results.get(0));
		}

		return false;
	}

	/**
	 * A random UUID without its four hyphens is exactly 32 hex characters, so the substring keeps
	 * it whole.
	 */
	private String generateToken()
	{
		return UUID.randomUUID().toString().replaceAll("-", "").substring(0, 32);
	}
}
