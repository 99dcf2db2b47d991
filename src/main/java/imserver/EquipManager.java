/*
 * Receives management packets on the equipment UDP port, queues them, and handles them one at a
 * time on its own thread. A second entry point takes client messages from the IM side and forwards
 * them outward. Each inner packet is decoded as an EquipMsg and routed by contentType. Depending
 * on the type, the handler replies to the sender, asks UserManager to deliver to a local user,
 * forwards to the user's home IM server, or relays to a group server. The client-message path
 * repackages SMM, UCData, AppData and status messages as EquipMsg for the AppAgent or MsgAgent
 * addresses. init() must run before start() or any sending entry point, because it creates the UDP
 * endpoint and resolves both agent addresses that the send paths read.
 */
package imserver;

import b2s.BmuManager;

import comm.codec.BaseMessage;
import comm.env.Env;
import comm.udp.IfUDP;
import comm.udp.IfUDPContainer;
import comm.udp.UDP;
import comm.udp.UDPMsg;

import data.cache.CommonCache;
import data.cache.ServerAddrCache;
import data.egroup.EgroupCommonQuery;
import data.impl.StringTool;
import data.userdata.basic.CommandContent;
import data.userdata.basic.HelperUsersInfo;
import data.userdata.basic.HotlineState;
import data.userdata.basic.MMSMessage;
import data.userdata.basic.SMSMessage;
import data.userdata.basic.UserinfoForeConsole;
import data.userdata.basic.WorkThreadState;

import imserver.equipcommand.CommandFatory;
import imserver.equipcommand.EquipCommand;
import imserver.equipcommand.Parameter;
import imserver.pwdservice.PwdRetryManager;
import imserver.utils.Compress;
import imserver.utils.ToolUtil;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import message.AppData;
import message.Auth;
import message.Chat;
import message.GetUserState;
import message.Kickout;
import message.ManageGroup;
import message.Notify;
import message.OnlineUserNotify;
import message.RecycleAppMessage;
import message.RegisterCafAddress;
import message.RegisterCafAddressAck;
import message.SMM;
import message.SendIMStatusMessage;
import message.UCData;
import message.UpdateState;

import mtk.nbr.CodecException;

import record.SMMRecord;

import sapi.EquipMsg;

import statics.HPCounter;

/**
 * 实时消息指令处理类
 */
public class EquipManager extends Thread implements IfUDPContainer {
	/**
	 * Created in init(); every reply and forward in this class goes through it, except the alarm
	 * relay, which uses IMEnv.getRelayUDP().
	 */
	private IfUDP udp;
	private UserManager userManager;
	/**
	 * MsgAgent address built by initOutAddr(); only handleClientSMM sends to it, and only when the
	 * CommonCache version check passes.
	 */
	private SocketAddress meAddr;
	/**
	 * AppAgent address; used by sendToAppAgent() and as the fixed reply destination of the unlock,
	 * hotline and user-info queries.
	 */
	private SocketAddress appAgentAddr;
	/**
	 * Checked by the run loop on every pass; close() clears it and the loop exits within one poll
	 * timeout.
	 */
	private boolean isRunning = true; // 开关
	/**
	 * Unbounded hand-off queue: the UDP receive callback offers packets and the run() thread polls
	 * them, so handlers never run on the receive thread.
	 */
	private LinkedBlockingQueue<UDPMsg> queue = new LinkedBlockingQueue<UDPMsg>();

	/**
	 * 构造函数
	 * 
	 * @param userManager
	 */
	public EquipManager(UserManager userManager) {
		// Only names the thread; the caller still has to call init() and then start().
		super("EquipManager");
		this.userManager = userManager;
	}

	/**
	 * 初始化UDP及外部地址
	 * 
	 * @return
	 */
	public boolean init() {
		boolean ret = true;
		// Passing this as the container routes received packets to onMsg(UDPMsg) and delivery
		// outcomes to recycleMsg/successMsg.
		udp = new UDP(this, IMEnv.logger);
		// The returned flag reflects only the UDP initialisation; address setup below runs either
		// way and its result is ignored.
		ret = udp.init(IMEnv.getEquipIP(), IMEnv.getEquipPort(),
				IMEnv.getBufferSize(), IMEnv.getMaxSliceSize(),
				IMEnv.isNeedResend(), IMEnv.getResendInterval(),
				IMEnv.getResendTimes(), 0);
		this.initOutAddr();
		// Set here as well as at construction, so the run loop can proceed after an earlier
		// close() once init() is called again.
		isRunning = true;
		return ret;
	}

	/**
	 * 初始化MsgAgent和AppAgent的地址
	 */
	public boolean initOutAddr() {
		String tmpAddr = null;
		// These IP defaults are always overwritten by parseIPFromAddr, which supplies its own
		// loopback fallback; the port defaults survive only when the configured port fails to
		// parse.
		String msgAgentIP = "127.0.0.1";
		int msgAgentPort = 8099;
		String appAgentIP = "127.0.0.1";
		int appAgentPort = 8098;
		String tmpInt = null;

		// init meAddr
		tmpAddr = ServerAddrCache.getInstance().getMsgAgentAddr();
		msgAgentIP = this.parseIPFromAddr(tmpAddr);

		try {
			tmpInt = CommonCache.getInstance().getMsgAgentPort();
			// Integer.parseInt throws NumberFormatException for null or non-numeric text, so a
			// missing port logs the error and keeps 8099.
			msgAgentPort = Integer.parseInt(tmpInt);
		} catch (Exception e) {
			IMEnv.log(
					30000,
					"EquipManager::initOutAddr() MsgAgentUdpPortWithIM config error:"
							+ tmpInt, null, null, e);

		}
		// InetSocketAddress tries to resolve a host name at construction; an unresolved name still
		// builds an address object.
		meAddr = new InetSocketAddress(msgAgentIP, msgAgentPort);

		// init AppAgentAddr
		tmpAddr = ServerAddrCache.getInstance().getAppAgentAddr();
		appAgentIP = this.parseIPFromAddr(tmpAddr);
		try {
			tmpInt = CommonCache.getInstance().getAppAgentPort();
			// Same fallback as above: on a bad or missing port the error is logged and 8098 is
			// kept.
			appAgentPort = Integer.parseInt(tmpInt);
		} catch (Exception e) {
			IMEnv.log(
					30000,
					"EquipManager::initOutAddr() AppAgentUdpPortWithIM config error:"
							+ tmpInt, null, null, e);
		}

		appAgentAddr = new InetSocketAddress(appAgentIP, appAgentPort);
		return true;
	}

	/** 取IP串*/
	private String parseIPFromAddr(String addr) {
		// Null or whitespace-only input falls back to loopback instead of throwing.
		if (null != addr && !"".equals(addr.trim())) {
			String result = addr.trim();
			int index = result.indexOf("//");
			if (index >= 0) {
				result = result.substring(index + "//".length());
			}
			// The index must be greater than 0, so a leading ':' is kept; otherwise everything
			// from the first colon on, including the port, is cut off.
			index = result.indexOf(':');
			if (index > 0) {
				result = result.substring(0, index);
			}
			return result;
		} else {
			return "127.0.0.1";
		}
	}

	public void close() {
		isRunning = false;
		// Packets still queued are discarded without processing.
		queue.clear();
		udp.close();
	}

	/**
	 * Description: 消息接收入口<br>
	 * 
	 * @param udpMsg
	 */
	@Override
	public void onMsg(UDPMsg udpMsg) {
		// Only enqueues; a null packet is ignored, and offer on this unbounded queue does not
		// reject.
		if (null != udpMsg) {
			if (queue.offer(udpMsg)) {
				return;
			}
		}
	}

	/**
	 * 实时消息处理方法
	 */
	@Override
	public void run() {
		UDPMsg udpMsg = null;
		while (isRunning) {
			try {
				// The one-second timeout lets the loop re-check isRunning even when no traffic
				// arrives.
				udpMsg = queue.poll(1L,
						TimeUnit.SECONDS);
				if (null == udpMsg) {
					continue;
				}

				if (IMEnv.isDebugEnabled()) {
					IMEnv.log(
							10000,
							"EquipManager::onMsg() begin: " + udpMsg.toString(),
							null, udpMsg.getClass().getSimpleName());
				}
				// Only packets flagged isInner == 1 are decoded; any other packet is dropped after
				// the debug log.
				if (udpMsg.isInner == 1) {
					handleEquipMsg(udpMsg);
				}

			} catch (Exception e) {
				// Any handler exception is logged here and the loop continues, so one bad packet
				// does not stop the thread.
				IMEnv.log(30000,
						"EquipManager::onMsg exception = " + e.toString(),
						null, udpMsg.getClass().getSimpleName(), e);
			}

			if (IMEnv.isDebugEnabled()) {
				IMEnv.log(10000,
						"EquipManager::onMsg() end:" + udpMsg.toString(), null,
						udpMsg.getClass().getSimpleName());
			}
		}
	}

	/**
	 * 消息异步处理方法
	 * 
	 * @param msg
	 */
	public void onMsg(BaseMessage msg) {
		// Runs on the caller's thread, not the queue thread. Each code is paired with an
		// instanceof check, so a message whose class does not match its code is skipped, as is any
		// unlisted code.
		switch (msg.code) {
		case 22:
			if (msg instanceof SMM)
				handleClientSMM((SMM) msg);
			break;

		case 38:
			if (msg instanceof UCData)
				handleClientUCData((UCData) msg);
			break;
		case 39:
			if (msg instanceof AppData)
				handleClientAppData((AppData) msg);
			break;
		case 40: {
			if (msg instanceof Auth) {
				handleAuth((Auth) msg);
			}
			break;
		}
		case 41:
			if (msg instanceof GetUserState)
				handleGetUserState((GetUserState) msg);
			break;
		case 68: {
			if (msg instanceof SendIMStatusMessage) {
				handleSendToAppServerStatusMessage((SendIMStatusMessage) msg);
			}
			break;
		}
		case 115: {
			if (msg instanceof RegisterCafAddress) {
				// The whole RegisterCafAddress is encoded into content_bytes as contentType 26,
				// with the account as both origin and target; the matching reply returns as
				// contentType 27 in handleEquipMsg.
				EquipMsg eMsg = new EquipMsg();
				eMsg.sno = msg.sno;
				eMsg.contentType = 26;
				eMsg.origin = ((RegisterCafAddress) msg).userAccount;
				eMsg.target = eMsg.origin;
				eMsg.content_bytes = msg.encodeMessage();
				sendToAppAgent(eMsg);
			}
			break;
		}
		default:
			break;
		}
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000,
					"End EquipManager::onMsg() " + msg.toString(), null, null);
		}
	}

	/**处理发送到APPServer的状态*/
	private void handleSendToAppServerStatusMessage(
			SendIMStatusMessage sendToAppServerStatusMessage) {
		// Wraps the encoded status message whole as contentType 14, with the user account as both
		// origin and target, and sends it to AppAgent.
		EquipMsg msg = new EquipMsg();
		msg.sno = sendToAppServerStatusMessage.sno;
		msg.contentType = 14;
		msg.origin = sendToAppServerStatusMessage.userAccount;
		msg.target = sendToAppServerStatusMessage.userAccount;
		msg.content_bytes = sendToAppServerStatusMessage.encodeMessage();
		sendToAppAgent(msg);
	}

	/**
	 * 响应查询用户状态指令
	 */
	private void handleGetUserState(GetUserState state) {
		// Answers a state query that another IM server forwarded from
		// handleGetUserState(EquipMsg); the reply goes straight to the original requester's
		// ip/port carried in the message, with the state as a decimal string.
		EquipMsg msg = new EquipMsg();
		msg.sno = state.sno;
		msg.contentType = 10;
		msg.origin = state.user;
		msg.target = state.user;
		msg.content = getUserState(state.user);
		SocketAddress addr = new InetSocketAddress(state.ip, state.port);
		UDPMsg uMsg = new UDPMsg(addr, msg.target, msg.code,
				(byte) 1, msg.sno, msg.encodeMessage(),
				msg.getPriorityLevel());
		udp.send(uMsg);
	}

	/**
	 * 响应认证指令
	 * 
	 * @param auth
	 */
	private void handleAuth(Auth auth) {
		// Answers an auth check that another IM server forwarded; result 0 means the token matched
		// this server's session and 1 means it did not, and the reply goes to the original
		// requester's ip/port.
		EquipMsg msg = new EquipMsg();
		msg.sno = auth.sno;
		msg.contentType = 9;
		msg.origin = auth.user;
		msg.target = auth.user;
		msg.content = auth.token;

		if (auth(auth.user, auth.token)) {
			msg.result = 0;
		} else {
			msg.result = 1;
		}

		SocketAddress addr = new InetSocketAddress(auth.ip, auth.port);
		UDPMsg uMsg = new UDPMsg(addr, msg.target, msg.code,
				(byte) 1, msg.sno, msg.encodeMessage(),
				msg.getPriorityLevel());
		udp.send(uMsg);
	}

	/**
	 * 将客户端UCDATA转发给AppAgent
	 */
	private void handleClientUCData(UCData data) {
		// Client UCData leaves as contentType 7 with no target set; only the origin user and data
		// are carried.
		EquipMsg msg = new EquipMsg();
		msg.sno = data.sno;
		msg.contentType = 7;
		msg.origin = data.user;
		msg.content = data.data;
		sendToAppAgent(msg);
	}

	/**
	 * 将客户端APPDATA转发给AppAgent
	 */
	private void handleClientAppData(AppData data) {
		// Client AppData leaves as contentType 8, with the appID in target so AppAgent can route
		// it.
		EquipMsg msg = new EquipMsg();
		msg.sno = data.sno;
		msg.contentType = 8;
		msg.origin = data.user;
		msg.target = data.appID;
		msg.content = data.data;
		sendToAppAgent(msg);
	}

	/**
	 * 异步消息处理方法，由消息处理线程触发
	 */
	private void handleEquipMsg(UDPMsg udpMsg) {
		// A body that fails to decode is logged and dropped. Unlisted contentTypes, including 14
		// and 26, which this class only sends out, are ignored.
		EquipMsg msg = new EquipMsg();
		try {
			msg.decodeMessage(udpMsg.body);
		} catch (CodecException e1) {
			IMEnv.log(30000,
					"CodecException EquipManager::handleEquipMsg() "
							+ e1.toString(), null, UDPMsg.class
							.getSimpleName(), e1);
			return;
		}

		switch (msg.contentType) {
		// contentTypes 0, 1 and 30 build the same system Chat and differ only in flag (11, 10 and
		// 5); handleSysMsg broadcasts it and then executes it locally.
		case 0: { // 0 系统参数化消息
			Chat chat = new Chat();
			chat.origin = "eConsoleSytemMessage";
			chat.stamp = msg.stamp;
			chat.flag = 11;
			chat.content = msg.content;
			handleSysMsg(chat);
			break;
		}
		case 1: {	// 1 系统操作消息
			Chat chat = new Chat();
			chat.origin = "eConsoleSytemMessage";
			chat.stamp = msg.stamp;
			chat.flag = 10;
			chat.content = msg.content;
			handleSysMsg(chat);
			break;
		}
		// contentType 2 is SMS and 3 is MMS; handleEquipSMM branches on the same value.
		case 2:
		case 3:
			// sms/mms消息
			handleEquipSMM(msg, udpMsg.addr);
			break;

		// These four types map to ManageGroup flags inside handleManageGroupMsg.
		case 4:
		case 5:
		case 21:
		case 22: {
			// 管理讨论组消息
			handleManageGroupMsg(msg);
			break;
		}
		// Merchant chat with flag 5: it is delivered in-process when the target is local,
		// otherwise it is encoded and forwarded to the target's IM server along with the original
		// sender address.
		case 6: {
			// 商户消息
			Chat chat = new Chat();
			chat.stamp = msg.stamp;
			chat.origin = msg.origin;
			chat.target = msg.target;
			chat.flag = 5;
			chat.content = msg.content;
			// 发送到目标服务器
			if (IMEnv.isLocalUser(chat.target)) {
				userManager.onMsg(chat);
			} else {
				// 获取目标IP地址
				SocketAddress addr = IMEnv.getServerAddr(chat.target);
				// 构造发送UDP包
				UDPMsg tmpMsg = new UDPMsg(addr, chat.target, chat.code,
						(byte) 1, chat.sno, chat.encodeMessage(),
						chat.getPriorityLevel());
				userManager.sendToOtherIMServer(tmpMsg, false, udpMsg.addr);
			}
			break;
		}
		case 7: {
			// UCDATA消息
			handleUCData(msg, udpMsg.addr);
			break;
		}
		case 8: {
			// APPDATA消息
			handleAppData(msg, udpMsg.addr);
			break;
		}
		case 9: {
			// 验证网络密码
			handleAuth(msg, udpMsg.addr);
			break;
		}
		case 10: {
			// 获取用户状态消息
			handleGetUserState(msg, udpMsg.addr);
			break;
		}
		case 11: {
			// 获取在线用户数
			handleGetUserNum(msg, udpMsg.addr);
			break;
		}
		case 12: {
			// 断开某个用户
			handleKickOut(msg);
			break;
		}
		case 13: {
			// 程序回收的消息处理
			handleRecycleMessage(msg);
			break;
		}
		case 15: {
			// 获取IMS的运行时信息
			handleGetIMServerStatus(msg, udpMsg.addr);
			break;
		}
		case 16: { // 鉴权信息
			// Flag 10 marks this Notify as the configuration push; the EquipMsg content becomes
			// its description.
			Notify notify = new Notify();
			notify.flag = 10;
			notify.desc = msg.content;
			this.handleESpaceframeworkConfig(notify);
			break;
		}
		case 17: { // econsole指令
			handleEquipCommand(msg, udpMsg.addr);
			break;
		}
		case 18: { // 获取用户信息mager查询
			handleGetUserinfo(msg, udpMsg.addr);
			break;
		}
		case 19: { // 获取当前热线组状态
			handleGetHotlineState(msg, udpMsg.addr);
			break;
		}
		case 20: {// 查询hi计数器的worker线程的消息处理情况
			handleGetWorkThreadState(msg, udpMsg.addr);
			break;
		}
		case 23: { // 指定账号解锁
			handleUnlockPwdErrorUser(msg, udpMsg.addr);
			break;
		}

		case 24: { // 查询已被锁定账号列表（密码登陆）
			handleSearchLockedUsers(msg, udpMsg.addr);
			break;
		}

		case 25: { // 全部解锁
			handleUnlockAllUsers(msg, udpMsg.addr);
			break;
		}
		case 27: { // 注册CAF地址应答，转给用户
			// An undecodable ack is dropped silently; a decoded one is pushed to every current
			// session of the account, and is lost if the account has none.
			RegisterCafAddressAck ack = new RegisterCafAddressAck();
			try {
				ack.decodeMessage(msg.content_bytes);
			} catch (CodecException e) {
				break;
			}
			Collection<UserSession> sessions = userManager.getUserSession(ack.userAccount);
			if (null != sessions) {
				for (UserSession session : sessions) {
					session.sendMessage(ack, true);
				}
			}
			break;
		}
		case 29: {
			handleAlarmChat(msg);
			break;
		}
		case 30: {
			Chat chat = new Chat();
			chat.origin = "eConsoleSytemMessage";
			chat.stamp = msg.stamp;
			chat.flag = 5;
			chat.content = msg.content;
			handleSysMsg(chat);
			break;
		}
		default:
			break;
		}
	}

	public void handleAlarmChat(EquipMsg msg) {
		// The first byte of content_bytes selects a level that maps to both a sending account and
		// a group, so content_bytes must hold at least one byte; an empty array throws and run()
		// logs it. If either lookup is empty the alarm is dropped. The group Chat with flag 2 goes
		// to the group server over the relay UDP, not this class's endpoint.
		String origin = CommonCache.getInstance().getOriginAccountByLevel(
				msg.content_bytes[0]);
		String groupId = CommonCache.getInstance().getOriginGroupByLevel(
				msg.content_bytes[0]);
		if (StringTool.isEmpty(origin) || StringTool.isEmpty(groupId)) {
			return;
		}
		// 数据处理
		Chat chat = new Chat();
		chat.stamp = msg.stamp;
		chat.origin = origin;
		chat.flag = 2;
		chat.contentType = 0;
		chat.content = msg.content;
		chat.groupID = groupId;
		UDPMsg udpMsg = new UDPMsg(IMEnv.getGroupServerAddr(chat.groupID),
				chat.groupID, chat.code, (byte) 1, chat.sno,
				chat.encodeMessage(), chat.getPriorityLevel());
		IMEnv.getRelayUDP().send(udpMsg);
	}

	/**
	 * 处理全部解锁
	 * 
	 * @param msg
	 * @param addr
	 */
	private void handleUnlockAllUsers(EquipMsg msg, SocketAddress addr) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000,
					"EquipManager::handleUnlockAllUsers: " + msg, null, msg
							.getClass().getSimpleName());
		}

		// The reply reuses the request: content becomes "true" or "false", and target and sno are
		// echoed back to the sending address.
		boolean ret = PwdRetryManager.getInstance().unlockAllAccount();

		msg.content = String.valueOf(ret);
		UDPMsg uMsg = new UDPMsg(addr, msg.target, msg.code,
				(byte) 1, msg.sno, msg.encodeMessage(),
				msg.getPriorityLevel());
		udp.send(uMsg);
	}

	/**
	 * 处理查询已被锁定账号列表
	 * 
	 * @param msg
	 * @param addr
	 */
	private void handleSearchLockedUsers(EquipMsg msg, SocketAddress addr) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000,
					"EquipManager::handleSearchLockedUsers: " + msg, null, msg
							.getClass().getSimpleName());
		}
		Collection<String> userList = PwdRetryManager.getInstance()
				.getAllLockAccount();
		// For a standard collection whose toString is "[a, b]", the substring leaves "a, b", and
		// an empty "[]" leaves an empty string.
		String result = userList.toString();
		// []去掉
		msg.content = result.substring(1, result.length() - 1);

		UDPMsg uMsg = new UDPMsg(addr, msg.target, msg.code,
				(byte) 1, msg.sno, msg.encodeMessage(),
				msg.getPriorityLevel());
		udp.send(uMsg);
	}

	/**
	 * 处理指定用户解锁
	 * 
	 * @param msg
	 * @param addr
	 */
	private void handleUnlockPwdErrorUser(EquipMsg msg, SocketAddress addr) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000,
					"EquipManager::handleUnlockPwdErrorUser: " + msg.toString(), null, msg
							.getClass().getSimpleName());
		}
		// 非本地用户转发到其所在服务器
		if (!IMEnv.isLocalUser(msg.target)) {
			SocketAddress sAddr = IMEnv.getEquipServerAddr(msg.target);
			UDPMsg tmpMsg = new UDPMsg(sAddr, null, msg.code,
					(byte) 1, msg.sno, msg.encodeMessage(),
					msg.getPriorityLevel());
			userManager.sendToOtherIMServer(tmpMsg, false, addr);
			return;
		}
		boolean ret = false;
		String sessionKey = null;

		// content为空时按账号解锁，否则按sessionkey解锁
		if (StringTool.isEmpty(msg.content)) {
			ret = PwdRetryManager.getInstance().removeSessionByAccount(
					msg.target);
		} else {
			sessionKey = PwdRetryManager.getInstance()
					.getPasswdStrategySessionkey(msg.content, msg.target);
			ret = PwdRetryManager.getInstance().removeSession(sessionKey);
		}
		msg.content = String.valueOf(ret);
		// The result goes to the AppAgent address rather than to the packet's sender.
		UDPMsg uMsg = new UDPMsg(appAgentAddr, msg.target, msg.code,
				(byte) 1, msg.sno, msg.encodeMessage(),
				msg.getPriorityLevel());
		udp.send(uMsg);
	}

	/**
	 * 处理查询hi计数器的worker线程的消息处理情况的消息
	 * 
	 * @param msg
	 * @param addr
	 */
	private void handleGetWorkThreadState(EquipMsg msg, SocketAddress addr) {
		IMEnv.log(10000,
				"EquipManager::handleGetWorkThreadState: " + msg.toString(),
				null, msg.getClass().getSimpleName());
		WorkThreadState workThreadState = new WorkThreadState();

		// 获取worker线程的消息处理情况
		workThreadState.counts = HPCounter.getCountsByThread(Worker.class);
		// 获取worker线程当前的处理的消息msgCode
		workThreadState.currentMsgCodes = Worker.getCurrentMsgCodes();

		// workThreadState
		msg.content_bytes = workThreadState.encodeMessage();
		UDPMsg uMsg = new UDPMsg(addr, msg.target, msg.code,
				(byte) 1, msg.sno, msg.encodeMessage(),
				msg.getPriorityLevel());
		udp.send(uMsg);
	}

	/**
	 * 获取当前热线组状态
	 * 
	 * @param msg
	 * @param addr
	 */
	private void handleGetHotlineState(EquipMsg msg, SocketAddress addr) {
		IMEnv.log(10000,
				"EquipManager::handleGetHotlineState: " + msg.toString(), null,
				msg.getClass().getSimpleName());

		// Here content holds the hotline group id, and it decides routing; a non-numeric id makes
		// Long.parseLong throw, run() logs it, and no reply is sent.
		if (!IMEnv.isLocalUser(msg.content)) {
			SocketAddress sAddr = IMEnv.getEquipServerAddr(msg.content);
			UDPMsg tmpMsg = new UDPMsg(sAddr, null, msg.code,
					(byte) 1, msg.sno, msg.encodeMessage(),
					msg.getPriorityLevel());
			userManager.sendToOtherIMServer(tmpMsg, false, addr);
			return;
		}
		String hotlineGroupId = msg.content;
		HotlineState hotlineState = new HotlineState();
		long hotlineGroupIdLong = Long.parseLong(hotlineGroupId);

		HelpManager helpManager = userManager.getHelpManager();
		HelpReqDealer helpReqDealer = HelpReqDealer.getInstance();

		// 获取帮助人员状态信息--------------------------------------------------------
		List<HelpManager.HelperInfo> helperInfoList = helpManager
				.getHelperInfoList(hotlineGroupIdLong);
		if (null != helperInfoList) {
			Map<String, Byte> helperInfos = new HashMap<>();
			Map<String, Long> serviceTimeMap = new HashMap<>();
			for (HelpManager.HelperInfo helperInfo : helperInfoList) {
				// Service time is milliseconds since check-in; e.g. a helper who checked in 90000
				// ms ago reports 90000.
				long serviceTime = System.currentTimeMillis()
						- helperInfo.checkInTime;
				helperInfos.put(helperInfo.userAccount, helperInfo.state);
				serviceTimeMap.put(helperInfo.userAccount, serviceTime);
			}
			// Both helper maps are set only when the group has a helper list; otherwise they keep
			// HotlineState's defaults.
			hotlineState.serviceTimeMap = serviceTimeMap;
			hotlineState.helperInfo = helperInfos;
		}
		// 获取热线组等待队列--------------------------------------------------------
		Map<Long, Queue<HelpReqDealer.HelperReqInfo>> queueMap = helpReqDealer
				.getReqQueueMap();
		// Waiting accounts are copied in queue iteration order; a group with no queue reports an
		// empty list.
		Queue<HelpReqDealer.HelperReqInfo> queue = queueMap.get(hotlineGroupIdLong);

		List<String> users = new ArrayList<String>();
		if (null != queue) {
			for (HelpReqDealer.HelperReqInfo helperReqInfo : queue) {
				users.add(helperReqInfo.userAccount);
			}
		}
		hotlineState.users = users;

		// 获取当前热线组呼叫情况----------------------------------------------------

		// 当前帮助会话MAP<会话ID,<用户列表>>
		Map<String, Set<String>> helperUsersMap = helpReqDealer
				.getHelperUsersMap();
		List<HelperUsersInfo> list = new ArrayList<HelperUsersInfo>();

		// 遍历会话ID
		for (Map.Entry<String, Set<String>> entry : helperUsersMap.entrySet()) {
			// conversationId
			HelperUsersInfo helperUsersInfo = new HelperUsersInfo(
					entry.getKey(), entry.getValue());
			list.add(helperUsersInfo);
		}
		hotlineState.helperUsersMap = list;
		hotlineState.helperUsersMapSize = helperUsersMap.size();
		msg.content_bytes = hotlineState.encodeMessage();

		// Like the other console queries, the encoded state goes to AppAgent, with target and sno
		// echoed.
		UDPMsg uMsg = new UDPMsg(appAgentAddr, msg.target, msg.code,
				(byte) 1, msg.sno, msg.encodeMessage(),
				msg.getPriorityLevel());
		udp.send(uMsg);
	}

	/**
	 * mager查询获取用户信息，取第一个非空会话
	 * 
	 * @param msg
	 * @param addr
	 */
	private void handleGetUserinfo(EquipMsg msg, SocketAddress addr) {
		IMEnv.log(10000,
				"EquipManager::handleGetHotlineState: " + msg.toString(), null,
				msg.getClass().getSimpleName());
		// content carries the queried account; a non-local account is forwarded unchanged to its
		// home server's equipment port.
		if (!IMEnv.isLocalUser(msg.content)) {
			SocketAddress sAddr = IMEnv.getEquipServerAddr(msg.content);
			UDPMsg tmpMsg = new UDPMsg(sAddr, null, msg.code,
					(byte) 1, msg.sno, msg.encodeMessage(),
					msg.getPriorityLevel());
			userManager.sendToOtherIMServer(tmpMsg, false, addr);
			return;
		}
		UserinfoForeConsole user = new UserinfoForeConsole();
		String account = msg.content;

		// Only the first non-null session fills the record (see the break below); with no session
		// an empty UserinfoForeConsole is still encoded and sent.
		Collection<UserSession> sessions = userManager.getUserSession(account);
		UserStateManager manager = UserStateManager.instance();
		if (null != sessions && !sessions.isEmpty()) {
			for (UserSession session : sessions) {
				if (null == session) {
					continue;
				}
				String ip = session.getLoginIp(); // 登陆IP
				String reportIp = session.getReportIp();
				String region = null;
				// Region is looked up from the reported IP when present, otherwise from the login
				// IP; reportIP is sent as "" when absent.
				if (null != reportIp && !reportIp.isEmpty()) {
					region = ServerAddrCache.getInstance().getRegionName(
							reportIp);
					user.reportIP = reportIp;
				} else {
					region = ServerAddrCache.getInstance().getRegionName(ip);
					user.reportIP = "";
				}
				String area = session.getArea(); // 登陆归属地
				String version = session.getVersion(); // 使用版本
				List<String> subscribeList = new ArrayList<>(
						manager.querySubscribeList(account));
				UpdateState state = manager.queryState(account);

				user.userAccount = account;
				user.ip = ip;
				user.region = region;
				user.area = area;
				user.version = version;
				// The IP of the account's home IM server, as text.
				user.serverip = ((InetSocketAddress) IMEnv
						.getServerAddr(account)).getAddress().getHostAddress();
				user.subscribeList = subscribeList;
				user.newState = state.newState;
				user.newStateDesc = state.newStateDesc;
				user.clientType = state.clientType;
				user.clientDesc = state.clientDesc;
				user.updateTime = state.updateTime;
				user.loginTime = session.getLoginTime();
				user.staffname = session.getName();
				user.registerAddress = session.getRegisterAddress();
				break;
			}
		}
		msg.content_bytes = user.encodeMessage();
		UDPMsg uMsg = new UDPMsg(appAgentAddr, msg.target, msg.code,
				(byte) 1, msg.sno, msg.encodeMessage(),
				msg.getPriorityLevel());
		udp.send(uMsg);

	}

	/**
	 * Description: eConsole指令，后台操作----------------------------------------------
	 * 
	 * @param msg
	 *            <br>
	 */
	private void handleEquipCommand(EquipMsg msg, SocketAddress addr) {
		IMEnv.log(10000,
				"EquipManager::handleGetHotlineState: " + msg.toString(), null,
				msg.getClass().getSimpleName());
		// A decode failure is only logged; processing continues with whatever the CommandContent
		// holds, so the factory lookup may get default values.
		CommandContent content = new CommandContent();
		try {
			content.decodeMessage(msg.content_bytes);
		} catch (CodecException e) {
			IMEnv.log(40000,
					"EquipManager.handleEquipCommand: CodecException " + msg,
					null, null, e);
		}
		try {

			// When no command matches, the content is re-encoded and sent back without a result
			// string.
			EquipCommand command = CommandFatory.getCommand(content.type,
					content.parameter, content.parameterBean);
			Parameter parameter = null;
			if (command != null) {
				command.execute();
				// 获取返回的参数
				parameter = command.getParameter();
				// The command's output parameter replaces parameterBean so the caller receives it
				// in the reply.
				if (null != parameter) {
					content.parameterBean = parameter.encodeMessage();
				}
				content.ret = command.getReturnStr();
			}

			msg.content_bytes = content.encodeMessage();
			UDPMsg uMsg = new UDPMsg(addr, msg.target, msg.code,
					(byte) 1, msg.sno, msg.encodeMessage(),
					msg.getPriorityLevel());
			udp.send(uMsg);
		} catch (java.lang.NullPointerException e) {
			IMEnv.log(40000,
					"EquipManager.handleEquipCommand: CodecException " + msg,
					null, null, e);
		}
	}

	private void handleESpaceframeworkConfig(Notify notify) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(
					10000,
					"EquipManager::handleESpaceframeworkConfig(notify) begin:"
							+ notify.toString(), null, notify.getClass()
							.getSimpleName());
		}
		// Broadcast to the other IM servers first, then applied on this one.
		userManager.sendToOhterIMS(notify);
		userManager.onMsg(notify);

		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(
					10000,
					"EquipManager::handleESpaceframeworkConfig(notify) end:"
							+ notify.toString(), null, notify.getClass()
							.getSimpleName());
		}
	}

	/**
	 * 
	 * Description: 处理内部消息类<br>
	 * 
	 * <br>
	 */
	private void handleRecycleMessage(EquipMsg msg) {
		IMEnv.log(10000,
				"EquipManager::handleRecycleMessage: " + msg.toString(), null,
				msg.getClass().getSimpleName());
		try {
			RecycleAppMessage recycleMsg = new RecycleAppMessage();
			// A body that fails to decode is dropped without logging.
			recycleMsg.decodeMessage(msg.content_bytes);
			userManager.onMsg(recycleMsg);
		} catch (CodecException e) {
			return;
		}
	}

	/**
	 * Description: 踢出指定用户<br>
	 * 
	 * @param msg
	 */
	private void handleKickOut(EquipMsg msg) {
		try {
			Kickout kickout = new Kickout();
			kickout.user = msg.target;
			// content must be the text of a byte, e.g. "1" gives 1; non-numeric text or a value
			// outside -128..127 is logged and no kickout happens.
			kickout.kickFlag = Byte.parseByte(msg.content);
			userManager.onMsg(kickout);
		} catch (NumberFormatException e) {
			IMEnv.log(40000,
					"EquipManager::handleKickOut: " + msg.toString() + e, null,
					msg.getClass().getSimpleName(), e);
		}
	}

	/**
	 * 获取在线用户数并回执
	 * 
	 * @param msg
	 * @param addr
	 *            <br>
	 */
	private void handleGetUserNum(EquipMsg msg, SocketAddress addr) {
		OnlineUserNotify notify = new OnlineUserNotify();
		notify.userNum = userManager.getUserNumCache().getUserNumTotal();

		int mobTotal = userManager.getUserNumCache().getTotalMobUserNum();
		int padTotal = userManager.getUserNumCache().getTotalPadUserNum();
		int webTotal = userManager.getUserNumCache().getTotalWebUserNum();

		// Negative per-type counts are reported as 0; the overall total is passed through
		// unchanged.
		notify.mobUserNum = mobTotal < 0 ? 0 : mobTotal;
		notify.padUserNum = padTotal < 0 ? 0 : padTotal;
		notify.webUserNum = webTotal < 0 ? 0 : webTotal;
		msg.content_bytes = notify.encodeMessage();

		UDPMsg uMsg = new UDPMsg(addr, msg.target, msg.code,
				(byte) 1, msg.sno, msg.encodeMessage(),
				msg.getPriorityLevel());
		udp.send(uMsg);

	}

	/**
	 * Description: 获取IMS的运行时信息并回执<br>
	 */
	private void handleGetIMServerStatus(EquipMsg msg, SocketAddress addr) {
		IMEnv.log(10000,
				"EquipManager::handleGetIMServerStatus: " + msg.toString(),
				null, msg.getClass().getSimpleName());
		// The runtime counter text is sent as plain content in the echoed EquipMsg.
		StringBuilder buffer = new StringBuilder(10240);
		HPCounter.appendInfo(buffer, false);
		msg.content = buffer.toString();

		UDPMsg uMsg = new UDPMsg(addr, msg.target, msg.code,
				(byte) 1, msg.sno, msg.encodeMessage(),
				msg.getPriorityLevel());
		udp.send(uMsg);
	}

	/**
	 * 查询用户在线状况并回执
	 * 
	 * @param msg
	 * @param addr
	 */
	private void handleGetUserState(EquipMsg msg, SocketAddress addr) {
		// Here origin is the queried user. A local user is answered directly with a decimal state
		// string. A remote user's query is forwarded as GetUserState carrying the requester's
		// ip/port, so the owning server can reply straight to the requester.
		if (IMEnv.isLocalUser(msg.origin)) {
			// 当前IM服务器管理
			msg.content = getUserState(msg.origin);
			UDPMsg uMsg = new UDPMsg(addr, msg.target, msg.code,
					(byte) 1, msg.sno, msg.encodeMessage(),
					msg.getPriorityLevel());
			udp.send(uMsg);
		} else {// 其他IM服务器管理
				// IMServer需要的参数
			String ip = ((InetSocketAddress) addr).getAddress()
					.getHostAddress();
			int port = ((InetSocketAddress) addr).getPort();
			GetUserState state = new GetUserState();
			state.sno = msg.sno;
			state.ip = ip;
			state.port = port;
			state.user = msg.origin;
			// 获取目标IMServer的地址
			SocketAddress targetIMAddr = IMEnv.getServerAddr(state.user);
			// 构造发送UDP包
			UDPMsg tmpMsg = new UDPMsg(targetIMAddr, state.user, state.code,
					(byte) 1, state.sno, state.encodeMessage(),
					state.getPriorityLevel());

			userManager.sendToOtherIMServer(tmpMsg, false, addr);
		}
	}

	/**
	 * 网络密码校验
	 * 
	 */
	private void handleAuth(EquipMsg msg, SocketAddress addr) {
		// Same split as the state query: the token in content is checked locally when the user
		// lives here, otherwise it is forwarded as an Auth carrying the requester's ip/port.
		if (IMEnv.isLocalUser(msg.origin)) {
			// 解析网络密码消息并校验
			if (auth(msg.origin, msg.content)) {
				msg.result = 0;
			} else {
				msg.result = 1;
			}
			UDPMsg uMsg = new UDPMsg(addr, msg.target, msg.code,
					(byte) 1, msg.sno, msg.encodeMessage(),
					msg.getPriorityLevel());
			udp.send(uMsg);
		} else {
			// 消息转发至用户所在IMServer
			// IMServer需要的参数
			String ip = ((InetSocketAddress) addr).getAddress()
					.getHostAddress();
			int port = ((InetSocketAddress) addr).getPort();
			Auth auth = new Auth();
			auth.sno = msg.sno;
			auth.ip = ip;
			auth.port = port;
			auth.user = msg.origin;
			auth.token = msg.content;
			// 获取目标IMServer的地址
			SocketAddress targetIMAddr = IMEnv.getServerAddr(auth.user);
			// 构造发送UDP包
			UDPMsg tmpMsg = new UDPMsg(targetIMAddr, auth.user, auth.code,
					(byte) 1, auth.sno, auth.encodeMessage(),
					auth.getPriorityLevel());

			userManager.sendToOtherIMServer(tmpMsg, false, addr);
		}
	}

	/**
	 * 下发UCDATA给用户
	 * 
	 * @param msg
	 * @param addr
	 */
	private void handleUCData(EquipMsg msg, SocketAddress addr) {
		// target becomes the receiving user; delivery is in-process for a local user, otherwise
		// the UCData is encoded and forwarded to that user's IM server.
		UCData ucData = new UCData();
		ucData.stamp = msg.stamp;
		ucData.user = msg.target;
		ucData.data = msg.content;
		if (IMEnv.isLocalUser(ucData.user)) {
			userManager.onMsg(ucData);
		} else {
			// 获取目标IP地址
			SocketAddress sAddr = IMEnv.getServerAddr(ucData.user);
			// 构造发送UDP包
			UDPMsg tmpMsg = new UDPMsg(sAddr, ucData.user, ucData.code,
					(byte) 1, ucData.sno, ucData.encodeMessage(),
					ucData.getPriorityLevel());
			userManager.sendToOtherIMServer(tmpMsg, false, addr);
		}
	}

	/**
	 * 下发APPDATA给用户
	 * 
	 * @param msg
	 * @param addr
	 */
	private void handleAppData(EquipMsg msg, SocketAddress addr) {
		// origin carries the appID and target the receiving user; routing is the same as for
		// UCData.
		AppData appData = new AppData();
		appData.stamp = msg.stamp;
		appData.appID = msg.origin;
		appData.user = msg.target;
		appData.data = msg.content;
		if (IMEnv.isLocalUser(appData.user)) {
			userManager.onMsg(appData);
		} else {
			// 获取目标IP地址
			SocketAddress sAddr = IMEnv.getServerAddr(appData.user);
			// 构造发送UDP包
			UDPMsg tmpMsg = new UDPMsg(sAddr, appData.user, appData.code,
					(byte) 1, appData.sno, appData.encodeMessage(),
					appData.getPriorityLevel());
			userManager.sendToOtherIMServer(tmpMsg, false, addr);
		}
	}

	/**
	 * 处理讨论组管理消息
	 * 
	 * @param msg
	 */
	private void handleManageGroupMsg(EquipMsg msg) {
		// 数据处理
		ManageGroup group = new ManageGroup();
		// 21 reloads all groups and carries no groupID. For the rest, target is the group: 5 gives
		// flag 1, 22 gives 3, and 4 gives 0, and the ManageGroup is relayed to that group's
		// server.
		if (msg.contentType == 21) {
			group.flag = 2;
			userManager.loadAllgroup(group);
		} else {
			group.groupID = msg.target;
			if (msg.contentType == 5) {
				group.flag = 1;
			} else if (msg.contentType == 22) {
				group.flag = 3;
			} else {
				group.flag = 0;
			}
			userManager.relayToGroupServer(group.groupID, group, group.groupID);
		}
	}

	/**
	 * 转发短信/彩信消息到目标用户
	 * 
	 * @param msg
	 */
	private void handleEquipSMM(EquipMsg msg, SocketAddress addr) {
		SMM smm = new SMM();

		try {
			smm.decodeMessage(msg.content_bytes);
		} catch (CodecException e) {
			IMEnv.log(40000,
					"EquipManager.handleEquipMsg: CodecException " + msg,
					msg.origin, smm.getClass().getSimpleName(), e);
			return;
		}

		byte[] tempbytes = smm.content;
		// The inner payload is inflated only when the outer SMM says it is compressed, using the
		// recorded uncompressed size.
		if (smm.isCompress == 1) {
			tempbytes = Compress.inflater(smm.content,
					smm.uncompressSize);
		}

		// For SMS the receiver must parse as a numeric id that maps to a staff account; a decode,
		// parse or lookup failure is logged and the message is dropped.
		if (msg.contentType == 2) {
			// SMS转发
			SMSMessage smsMsg = new SMSMessage();

			Long smId = null;
			try {
				smsMsg.decodeMessage(tempbytes);
			} catch (CodecException e) {
				IMEnv.log(40000,
						"EquipManager.handleEquipMsg: CodecException " + smsMsg,
						smsMsg.sender, smsMsg.getClass().getSimpleName(), e);
				return;
			}

			try {
				smId = Long.parseLong(smsMsg.receiver);
			} catch (Exception ex) {
				IMEnv.log(40000,
						"EquipManager.handleEquipMsg: parse smId error "
								+ smsMsg, smsMsg.sender, smsMsg.getClass()
								.getSimpleName(), ex);
				return;
			}
			String userAccount = EgroupCommonQuery.getStaffAccBySmId(smId);

			if (null == userAccount) {
				IMEnv.log(40000,
						"EquipManager.handleEquipMsg: can't found account by smid"
								+ smsMsg, smsMsg.sender,
						smsMsg.getClass().getSimpleName());
				return;
			}

			smm.origin = smsMsg.sender;
			smm.target = userAccount;
			smm.flag = 0;

			// Only msgType 0 is written to the log as an "MO" record; other SMS types are still
			// delivered but not recorded.
			if (smsMsg.msgType == 0) {
				SMMRecord smmRecord = new SMMRecord();
				smmRecord.content = smsMsg.content;
				smmRecord.origin = smsMsg.sender;
				smmRecord.target = smm.target;
				// targetsum counts the ';'-separated receiver entries.
				smmRecord.targetsum = smsMsg.receiver.split(";").length;
				smmRecord.sendtime = smsMsg.sendTime;
				smmRecord.smstype = "MO";
				smmRecord.vipFlag = 0;
				smmRecord.clienttype = 1;
				IMEnv.writeLogRecord(smmRecord);
			}

		} else if (msg.contentType == 3) {
			// MMS转发
			MMSMessage mmsMsg = new MMSMessage();
			try {
				mmsMsg.decodeMessage(tempbytes);
			} catch (CodecException e) {
				IMEnv.log(40000,
						"EquipManager.handleEquipMsg: CodecException " + mmsMsg,
						mmsMsg.sender, mmsMsg.getClass().getSimpleName(), e);
				return;
			}
			// Only msgType 0 is forwarded for MMS; return messages are logged and ignored.
			if (mmsMsg.msgType != 0) {
				// 非MMS发送消息，则忽略
				IMEnv.log(10000,
						"EquipManager.handleEquipMsg: msg is return msg "
								+ mmsMsg, mmsMsg.sender, mmsMsg.getClass()
								.getSimpleName());
				return;
			}

			// 按bindNo查询对应的账号
			smm.origin = IMEnv.getData().getUserAccByBindNo(mmsMsg.sender);
			smm.target = IMEnv.getData().getUserAccByBindNo(mmsMsg.receiver);
			smm.flag = 1;
		}

		smm.stamp = msg.stamp;
		// Both ends must resolve to accounts before delivery; a missing one is logged and the
		// message dropped.
		if ((smm.target == null) || (smm.origin == null)) {
			IMEnv.log(40000,
					"EquipManager.handleEquipMsg: get Target UserAccount Error "
							+ msg, msg.origin, msg.getClass().getSimpleName());
			return;
		}

		// 发送到目标服务器
		if (IMEnv.isLocalUser(smm.target)) {
			userManager.onMsg(smm);
		} else {
			// 获取目标IP地址
			SocketAddress sAddr = IMEnv.getServerAddr(smm.target);

			// 构造发送UDP包
			UDPMsg tmpMsg = new UDPMsg(sAddr, smm.target, smm.code,
					(byte) 1, smm.sno, smm.encodeMessage(),
					smm.getPriorityLevel());
			userManager.sendToOtherIMServer(tmpMsg, false, addr);
		}
	}

	/**
	 * 处理手机号码
	 * 
	 * @param str
	 * @return
	 */
	private String handlePhoneNo(String str) {
		String delimiter = ";";
		// Keeps only usable numbers from a ';' list. Entries starting with "00" stay as they are.
		// Entries of 11 or more characters are cut to their last 11, which must start with '1'.
		// Example: "00x;8610000000000;555" gives "00x;10000000000;". A single entry
		// "8610000000000" gives "10000000000" with no trailing ';', and a single invalid entry
		// gives "".
		if (null == str || str.length() == 0) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		String tmpStr = null;
		String[] arr = str.split(delimiter);
		for (String s : arr) {
			if (s.startsWith("00")) {
				sb.append(s).append(delimiter);
			} else if (s.trim().length() >= 11) {
				tmpStr = s.substring(s.length() - 11, s.length());
				if (tmpStr.startsWith("1")) {
					sb.append(tmpStr).append(delimiter);
				} else {
					/* 无效的手机号码，丢弃 */
				}
			} else {
				/* 无效的手机号码，丢弃 */
			}

		}
		// 单个号码时去掉末尾分号
		if (arr.length > 1) {
			return sb.toString();
		} else if (sb.length() == 0) {
			return "";
		} else {
			return sb.toString().substring(0, sb.toString().length() - 1);
		}
	}

	/**
	 * 获取不合法的手机号码
	 * 
	 * @param str
	 * @return
	 */
	private String getInvalidPhoneNo(String str) {
		String delimiter = ";";
		// The complement of handlePhoneNo: it returns the rejected entries, each followed by ';'.
		// Example: "00x;8610000000000;555" gives "555;"; null or empty input gives null.
		if (null == str || str.length() == 0) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		String tmpStr = null;
		String[] arr = str.split(delimiter);
		for (String s : arr) {
			if (s.startsWith("00")) {
				continue;
			} else if (s.trim().length() >= 11) {
				tmpStr = s.substring(s.length() - 11, s.length());
				if (tmpStr.startsWith("1")) {
					continue;
				}
			}
			sb.append(s).append(delimiter);
		}

		return sb.toString();
	}

	/**
	 * Description: 处理客户端发出的短信/彩信消息<br>
	 */
	public void handleClientSMM(SMM smm) {
		// Client content is inflated first, so the decoding below always sees raw bytes; it may be
		// compressed again before sending.
		if (smm.isCompress == 1) {
			smm.content = Compress.inflater(smm.content,
					smm.uncompressSize);
		}

		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000,
					"EquipManager::handleClientMsg() begin:" + smm.toString(),
					smm.origin, smm.getClass().getSimpleName());
		}
		EquipMsg msg = new EquipMsg();
		// 解析SMM消息
		if (smm.flag == 0) {
			msg.contentType = 2;
			SMSMessage smsMsg = new SMSMessage();
			try {
				smsMsg.decodeMessage(smm.content);
			} catch (CodecException e2) {
				e2.printStackTrace();
				return;
			}

			// The client's own time is kept in eSpaceClientTime, and sendTime is replaced by this
			// server's local time in yyyyMMddHHmmss form.
			smsMsg.eSpaceClientTime = smsMsg.sendTime;
			smsMsg.sendTime = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());

			IMEnv.log(10000,
					"EquipManager.handleClientMsg() SMSMessage.toString = "
							+ smsMsg.toString(), smm.origin,
					smsMsg.getClass().getSimpleName());

			// The sender id comes from the user's client-type-0 session when there is one;
			// otherwise it is looked up by account and passed through ToolUtil.complementZero with
			// 7.
			UserSession s = userManager.getUserSessionByClientType(smm.origin,
					(byte) 0);
			if (s != null) {
				smsMsg.sender = s.getSmId();
			} else {
				smsMsg.sender = ToolUtil.complementZero(
						EgroupCommonQuery.getSmIdByStaffAcc(smm.origin), 7);
			}
			// 对非法号码发送失败消息
			String invalidPhoneNo = getInvalidPhoneNo(smm.target);
			if (invalidPhoneNo != null && !invalidPhoneNo.isEmpty()) {
				String[] phones = invalidPhoneNo.split(";");
				for (String phoneNo : phones) {
					SMSMessage smsTemp = new SMSMessage();
					SMM smmTemp = new SMM();

					smsTemp.sender = phoneNo;
					smsTemp.receiver = smm.origin;
					smsTemp.content = smsMsg.content;
					smsTemp.msgId = smsMsg.msgId;// 客户端消息Id
					smsTemp.needReturn = smsMsg.needReturn;
					smsTemp.feeType = smsMsg.feeType;
					smsTemp.server = smsMsg.server;
					smsTemp.sendMethod = smsMsg.sendMethod;
					smsTemp.msgType = 4;// 失败消息
					smsTemp.bindNo = smsMsg.bindNo;
					smsTemp.sendTime = smsMsg.sendTime;
					smsTemp.eSpaceClientTime = smsMsg.eSpaceClientTime;

					smmTemp.origin = smm.origin;
					smmTemp.target = smm.target;
					smmTemp.flag = smm.flag;
					smmTemp.isCompress = smm.isCompress;
					smmTemp.uncompressSize = smm.uncompressSize;

					smmTemp.content = smsTemp.encodeMessage();

					// Same compression rule as the main path: at 800 bytes or more the payload is
					// deflated and kept only if smaller.
					if (smmTemp.content.length >= 800) {
						byte[] encryptData = Compress
								.deflater(smmTemp.content);
						if (encryptData.length < smmTemp.content.length) {
							smmTemp.uncompressSize = smmTemp.content.length;
							smmTemp.content = encryptData;
							smmTemp.isCompress = 1;
						}
					}
					UserSession session = userManager
							.getUserSessionByClientType(smmTemp.origin,
									(byte) 0);
					if (null != session) {
						session.sendMessage(smmTemp, true);
					}

					if (IMEnv.isDebugEnabled()) {
						// 加入日志记录
						IMEnv.log(10000,
								"EquipManager.handleClientMsg() send fail msg ="
										+ smmTemp.toString(), smmTemp.origin,
								smmTemp.getClass().getSimpleName());
					}
				}
			}
			// The receiver list is reduced to valid numbers, and smm.target is overwritten, so the
			// outgoing EquipMsg target carries the cleaned list.
			smsMsg.receiver = handlePhoneNo(smm.target);
			smm.target = smsMsg.receiver;
			// If no sender id or no valid receiver remains, the send stops here, after any failure
			// notices have already gone out.
			if (smsMsg.sender == null || 0 == smsMsg.sender.trim().length()
					|| smsMsg.receiver == null
					|| smsMsg.receiver.trim().length() == 0) {
				IMEnv.log(40000,
						"EquipManager.handleClientMsg() sender or receiver mobile is null, account = "
								+ smm.origin + "," + smm.target, smm.origin,
						smsMsg.getClass().getSimpleName());
				return;
			}
			smm.content = smsMsg.encodeMessage();

			// 生成SMM日志
			SMMRecord smmRecord = new SMMRecord();
			smmRecord.content = smsMsg.content;
			smmRecord.origin = smm.origin;
			smmRecord.target = smsMsg.receiver;
			smmRecord.targetsum = smsMsg.receiver.split(";").length;
			smmRecord.originip = s == null ? "" : s.getLoginIp();

			smmRecord.originarea = s == null ? "" : s.getArea();
			smmRecord.sendtime = smsMsg.sendTime;
			smmRecord.smstype = "MT";
			smmRecord.clienttype = 0;
			UserSession userSession = userManager
					.getUserSessionByClientType(smm.origin,
							(byte) 0);
			// vipFlag is taken from the session only when it is numeric; otherwise it is recorded
			// as 0.
			byte b = 0;
			if (null != userSession
					&& StringTool.isNumeric(userSession.getVipFlag())) {
				b = Byte.parseByte(userSession.getVipFlag());
			}
			smmRecord.vipFlag = b;
			IMEnv.writeLogRecord(smmRecord);

			// 将短信消息发送到BMU服务器
			if (!CommonCache.getInstance().isVersionForHuaweiUC()) {
				BmuManager.instance().sendSMSmessage(smsMsg);
			}
		} else if (smm.flag == 1) {
			msg.contentType = 3;
			MMSMessage mmsMsg = new MMSMessage();
			try {
				mmsMsg.decodeMessage(smm.content);
			} catch (CodecException e1) {
				e1.printStackTrace();
				return;
			}

			// sender为空时使用发送者的bindNo
			if (null == mmsMsg.sender || 0 == mmsMsg.sender.length()) {
				mmsMsg.sender = IMEnv.getData().getUserBindNo(smm.origin);
			}
			// receiver为空时使用接收者的bindNo
			if (null == mmsMsg.receiver || 0 == mmsMsg.receiver.length()) {
				mmsMsg.receiver = IMEnv.getData().getUserBindNo(smm.target);
			}

			if (null == mmsMsg.sender || null == mmsMsg.receiver) {
				IMEnv.log(40000,
						"EquipManager.handleClientMsg() sender or receiver mobile is null, account = "
								+ smm.origin + "," + smm.target, smm.origin,
						smm.getClass().getSimpleName());
				return;
			}
			// The server field is cleared before re-encoding.
			mmsMsg.server = null;
			smm.content = mmsMsg.encodeMessage();
		}

		// Example: 1200 bytes that deflate to 400 are sent with uncompressSize 1200 and isCompress
		// 1. If deflation does not shrink the data, the content and flag are left unchanged. Below
		// 800 bytes, isCompress is forced to 0.
		if (smm.content.length >= 800) {
			byte[] encryptData = Compress.deflater(smm.content);
			if (encryptData.length < smm.content.length) {
				smm.uncompressSize = smm.content.length;
				smm.content = encryptData;
				smm.isCompress = 1;
			}
		} else {
			// 设置不解压
			smm.isCompress = 0;
		}

		msg.origin = smm.origin;
		msg.target = smm.target;
		// The EquipMsg origin must be non-blank or nothing is forwarded.
		if (null == msg.origin || "".equals(msg.origin.trim())) {
			IMEnv.log(40000,
					"EquipManager.handleClientMsg() origin mobile is null, account = "
							+ smm.origin, smm.origin, smm.getClass()
							.getSimpleName());
			return;
		}

		// 华为UC版本时发送到MsgAgent
		msg.content_bytes = smm.encodeMessage();
		// Only under the CommonCache version check is the wrapped SMM sent to MsgAgent; otherwise
		// nothing further is sent here, and an SMS has already gone to BmuManager above.
		if (CommonCache.getInstance().isVersionForHuaweiUC()) {
			UDPMsg uMsg = new UDPMsg(meAddr, msg.target, msg.code,
					(byte) 1, msg.sno, msg.encodeMessage(),
					msg.getPriorityLevel());
			udp.send(uMsg);
		}
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000, "EquipManager::handleClientMsg()"
					+ " end: " + "meAddr=" + meAddr + " msg =" + smm.toString(),
					smm.origin, smm.getClass().getSimpleName());
		}
	}

	/**
	 * 发送给AppAgent
	 * 
	 * @param msg
	 */
	private void sendToAppAgent(EquipMsg msg) {
		// Target and sno are copied into the UDP envelope; the (byte) 1 argument is passed on
		// every send in this class.
		UDPMsg uMsg = new UDPMsg(appAgentAddr, msg.target, msg.code,
				(byte) 1, msg.sno, msg.encodeMessage(),
				msg.getPriorityLevel());
		udp.send(uMsg);
	}

	/**
	 * Description: 处理系统消息，转发给其他IMS并在本地执行<br>
	 */
	private void handleSysMsg(Chat chat) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000,
					"EquipManager::handleSysMsg(Chat) begin:" + chat.toString(),
					null, chat.getClass().getSimpleName());
		}

		// Broadcast to the other IM servers before local execution, so peers get the message even
		// if the local execute throws.
		userManager.sendToOhterIMS(chat);
		chat.execute(null, userManager, (byte) 1, false);

		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000,
					"EquipManager::handleSysMsg(Chat) end:" + chat.toString(),
					null, chat.getClass().getSimpleName());
		}
	}

	/**
	 * Reads udp, so it needs init() to have run first.
	 */
	@Override
	public String toString() {
		StringBuilder dispStr = new StringBuilder();
		dispStr.append("EquipManager : ").append(Env.lineSeparator);
		dispStr.append(udp.toString());
		return dispStr.toString();
	}

	/**
	 * 是否认证通过
	 * 
	 * @param user
	 * @param token
	 * @return
	 */
	private boolean auth(String user, String token) {
		boolean ret = false;
		// Only the client-type-0 session's token is compared, ignoring case; if the user has no
		// such session, the check fails.
		UserSession tmpSession = userManager.getUserSessionByClientType(user,
				(byte) 0);

		if (null != tmpSession) {
			String realToken = tmpSession.getToken();
			ret = realToken.equalsIgnoreCase(token); // 不区分大小写
		}
		return ret;
	}

	/**
	 * 获取用户在线状态
	 * 
	 * @param user
	 * @return
	 */
	private String getUserState(String user) {
		// getStateNotNull lets an unknown user still report a state; the byte is returned as a
		// decimal string, e.g. 1 becomes "1".
		byte state = UserStateManager.instance().getStateNotNull(user).newState;
		return String.valueOf(state);
	}

	/**
	 * 实现接口，暂无作用
	 * 
	 * @param msg
	 */
	@Override
	public void recycleMsg(UDPMsg msg) {
		// 无需处理

	}

	/**
	 * 实现接口，暂无作用
	 * 
	 * @param msg
	 */
	@Override
	public void successMsg(UDPMsg msg) {
		// 无需处理

	}

}
