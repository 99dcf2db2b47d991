/*
 * Routes hotline help traffic for an IM server. onMsg decodes an incoming UDP message, using the
 * session key when it is encrypted, and dispatches it by code to handlers for helper login and
 * logout, help requests and acks, helper state, user action notices, hotline ends and queue
 * status. Each handler acts locally when the message came from another server (isInner non-zero)
 * or when the hotline group or target is served here; otherwise it forwards the re-encoded message
 * to the owning server. Signed-in helpers are kept in hotlineGroupMap, while request queues and
 * the helper-to-user connection map belong to HelpReqDealer, which init must set up before most
 * methods run. Check-in, check-out, successful-help and failed-help records are written along the
 * way.
 */
package imserver;

import com.huawei.ecs.egroup.entity.StaffEntity;

import comm.codec.BaseMessage;
import comm.env.Env;
import comm.udp.UDPMsg;

import data.cache.CommonCache;
import data.egroup.EgroupCommonQuery;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import message.EndHotline;
import message.Help;
import message.HelpAck;
import message.HelpQueueStatus;
import message.HelperAction;
import message.HelperActionAck;
import message.HelperState;
import message.MsgFactory;
import message.UserActionNotify;

import mtk.nbr.CodecException;
import mtk.util.Util;

import record.HelpFailRecord;
import record.HelpRecord;
import record.HotlineCheckInRecord;
import record.HotlineCheckOutRecord;

/**
 * 帮助者与求助者管理
 *
 */
public class HelpManager {

	/**
	 * Used to look up sessions, ask clients to log in again, notify other help managers and
	 * forward messages to other IM servers.
	 */
	private UserManager userManager;
	/**
	 * 每个热线组都有一个helper map , map的key为用户帐号
	 */
	private Map<Long, Map<String, HelperInfo>> hotlineGroupMap = new ConcurrentHashMap<Long, Map<String, HelperInfo>>();


	/**
	 * Set only by init. It holds the per-group request queues and the map from helper account to
	 * the set of users connected to that helper.
	 */
	private HelpReqDealer helpReqDealer;
	
	public HelpManager(UserManager userManager) {
		this.userManager = userManager;
	}

	
	/**
	 * 初始化方法
	 * 
	 * @return 固定返回true
	 */
	public boolean init() {
		// The dealer receives this manager before startWork, so it is wired to it before it begins
		// processing.
		helpReqDealer = HelpReqDealer.getInstance();
		helpReqDealer.init(this);
		helpReqDealer.startWork();
		
		return true;
	}
	
	/**
	 * 停止
	 * 
	 */
	public void stop() {
		// Clearing drops every signed-in helper without writing check-out records or sending
		// EndHotline messages.
		if(hotlineGroupMap != null && !hotlineGroupMap.isEmpty()){
			hotlineGroupMap.clear();
		}
		// Requires init to have run first, because helpReqDealer is still null before then.
		helpReqDealer.stopWork();
	}
	
	public void onMsg(UDPMsg udpMsg) {
		if (IMEnv.isDebugEnabled()){
			IMEnv.log(10000, "HelpManager::onMsg() " + udpMsg.toString(), udpMsg.userAccount, udpMsg.getClass().getSimpleName());
		}
		
		try{
			// MsgFactory returns null for a code it does not know, and that message is logged and
			// dropped.
			BaseMessage baseMsg = MsgFactory.newMessage(udpMsg.code);
			if (null == baseMsg) {
				IMEnv.log(40000, "HelpManager::onMsg():Unkown message " + udpMsg.toString());
				return;
			}
			
			baseMsg.setSessionId(udpMsg.sessionId);

			// An encrypted body needs an account and a session bound to the packet's source
			// address, because the session supplies the key and algorithm. Each failed check drops
			// the message.
			if (udpMsg.encryptType > 0) {
				if(null == udpMsg.userAccount){
					IMEnv.log(40000, "HelpManager::onMsg():userAccount is null " + udpMsg.toString());
					return;
				}
				
				UserSession session = userManager.getUserSession(udpMsg.userAccount, udpMsg.addr);
				if(null == session){
					// With no session found, the client is told to log in again and nothing is
					// decoded.
					userManager.notifyRelogin(udpMsg.userAccount, udpMsg.addr, udpMsg.sno);
					IMEnv.log(40000, "HelpManager::onMsg():Origin user is offline error " + udpMsg.toString());
					
					return;
				}
				
				// A session exists for the account but is bound to another address, so the packet
				// is rejected.
				if(!session.getAddr().equals(udpMsg.addr)){
					IMEnv.log(40000, "UserManager::onMsg():udpMsg's address does not equal with sessin.addr!"+ udpMsg.toString());
					return;
				}
				
				baseMsg.decodeMessage(udpMsg.body, session.getSecretKey(), session.getEncryptArithmetic());
			} else {
				baseMsg.decodeMessage(udpMsg.body);
			}
			
			
			// Codes 71, 72, 10 and 11 are handled only when the decoded type matches. Codes 79,
			// 78, 73 and 80 are cast directly, and only CodecException is caught below. Unknown
			// codes are ignored.
			switch(udpMsg.code) {
			case 71: { // 帮助员动作
				if(baseMsg instanceof HelperAction) {
					HelperAction msg = (HelperAction)baseMsg;
					handleHelperAction(udpMsg.addr,udpMsg.isInner,msg);
				}
			}
			break;
				
			case 72: { // 帮助员动作回应
				if(baseMsg instanceof HelperActionAck) {
					HelperActionAck msg = (HelperActionAck)baseMsg;
					// A helper action ack arriving here is delivered or forwarded by target
					// account; a null address is passed on to the forwarding call.
					sendHelperActionAck(msg,null);
				}
			}
			break;
			
			case 10: { // 求助
				if(baseMsg instanceof Help) {
					Help help = (Help)baseMsg;
					handleHelp(udpMsg.addr,udpMsg.isInner,help);
				}
			}
			break;
			
			case 11: { // 求助应答
				if(baseMsg instanceof HelpAck) {
					HelpAck ack = (HelpAck) baseMsg;
					// Help acks received from elsewhere are routed by their target field, just
					// like locally built ones.
					sendHelpAck(ack, null);
				}
			}
			break;
				
			case 79: { // 帮助员状态
				HelperState helperState = (HelperState) baseMsg;
				handleHelperState(udpMsg.addr, udpMsg.isInner, helperState);
				
			}
			break;
			case 78: { // 用户动作通知
				UserActionNotify notify = (UserActionNotify) baseMsg;
				handleUserActionNotify(notify);
			}
			break;

			case 73: { // 断开受助者与帮助员连接
				EndHotline msg = (EndHotline) baseMsg;
				handleEndHotline(udpMsg.addr,udpMsg.isInner,msg);
			}
			break;
			
			case 80: { // 受助者等待位置通知
				HelpQueueStatus msg = (HelpQueueStatus) baseMsg;
				sendHelpQueueStatus(msg);
			}
			break;
			
			default: {
			}break;
			}
			if (IMEnv.isDebugEnabled()){
				IMEnv.log(10000, "HelpManager::onMsg() " + udpMsg.toString(), udpMsg.userAccount, UDPMsg.class.getSimpleName());
			}
			
		}
		catch(CodecException ex) {
			//解析失败
			StringBuilder logInfo = new StringBuilder();
			// On a decode failure, the exception, the message summary and the raw body in hex are
			// logged together.
			logInfo.append("HelpManager::onMsg() e = ").append(ex);
			logInfo.append(" udpMsg Info=[").append(udpMsg);
			logInfo.append(" udpMsg.body = " + Util.bytes2hexstr(udpMsg.body));
			IMEnv.log(40000, logInfo.toString(), null, null, ex);
		}
		
	}
	
	/**
	 * Resolves the helper's hotline group. If the group is served here, or the message was already
	 * forwarded, the stored state is updated; otherwise the message is sent on to the group's
	 * server.
	 */
	private void handleHelperState(SocketAddress addr, byte isInner,
			HelperState msg) {
		Long hotlineGroupId = CommonCache.getInstance().getHotLineGroupId(msg.user);
		if(hotlineGroupId == null) {
			IMEnv.log(40000, "HelpManager::handleHelperState() hotlineGroupId is null",msg.user,HelperState.class.getSimpleName());
			return;
		}
		
		// The group id, as a string, acts as the placement key, just as an account does elsewhere
		// in this class.
		if(isInner != 0 || IMEnv.isLocalUser(hotlineGroupId.toString())) {
			setHelperState(msg.user,msg.state);
			return;
		}
		
		SocketAddress sAddr = IMEnv.getServerAddr(hotlineGroupId.toString());
		// The forwarded message carries an empty account string.
		UDPMsg udpMsg = new UDPMsg(sAddr,"",msg.code,(byte)1,msg.sno,msg.encodeMessage(),msg.getPriorityLevel());
		userManager.sendToOtherIMServer(udpMsg, false, addr);
	}

	private void handleUserActionNotify(UserActionNotify notify) {
		// -1 logs a helper out, 0 resends a user's connection acks, and 1 removes a user who
		// logged out. Any other value is ignored.
		switch(notify.action) {
		case -1: { // 帮助员登出
			// isNormal is true, so every user connected to the helper gets an EndHotline.
			onHelperLogout(notify.user,true);
		}
		break;
		
		case 0: { // 恢复受助者与帮助员的连接
			recoverUserHelpAck(notify.user);
		}
		break;
		
		case 1 : { // 求助者登出
			removeUserFromHelperUsersMap(notify.user);
		}
		break;
		
		default : {}break;
		}
	}


	/**
	 * 向帮助员重新发送其已连接受助者的求助应答，并带上排队数
	 * @param helper
	 */
	public void recoverHelperHelpAck(String helper){
		// The queue size stays 0 when the helper has no group or the group has no queue.
		int size = 0;
		Set<String> userSet = helpReqDealer.getHelperUsersMap().get(helper);
		Long hotlineGroupId = CommonCache.getInstance().getHotLineGroupId(helper);
		Queue<HelpReqDealer.HelperReqInfo> queue = null;
		if(hotlineGroupId != null){
			queue = getReqQueueMap().get(hotlineGroupId);
			if(queue != null){
				size = queue.size();
			}
		}
		
		// Sends one result-5 ack to the helper for each connected user, carrying the group's queue
		// length. For example, users {a, b} and 3 queued requests produce two acks, each with
		// queueSize 3.
		if((userSet != null) && (!userSet.isEmpty())){
			for(String user : userSet){
				HelpAck ack = new HelpAck();
				ack.user = user;
				ack.helper = helper;
				ack.result = 5;
				ack.target = helper;
				ack.hotlineGroupId = hotlineGroupId;
				ack.queueSize = size;
				sendHelpAck(ack, null);
			}
		}	
		
	}
	
	/**
	 * 向受助者重新发送其已连接帮助员的求助应答
	 * @param user
	 */
	public void recoverUserHelpAck(String user){
		// Every helper's set is scanned, so a user found in two helpers' sets receives two acks. A
		// missing nickname is only logged, and the ack still goes out with it.
		Set<Map.Entry<String, Set<String>>> entrySet = helpReqDealer.getHelperUsersMap().entrySet();
		if((entrySet != null) && (!entrySet.isEmpty())){
			for(Map.Entry<String, Set<String>> tempEntry : entrySet){
				Set<String> userSet = tempEntry.getValue();
				if((userSet != null) && (userSet.contains(user))){
				
					HelpAck ack = new HelpAck();
					ack.user = user;
					ack.helper = tempEntry.getKey();
					ack.result = 5;
					ack.target = user;
					ack.hotlineGroupId = CommonCache.getInstance()
							.getHotLineGroupId(ack.helper);
					String nickname = CommonCache.getInstance()
							.getHotLineNickname(tempEntry.getKey());
					if (nickname == null || nickname.equals("")) {
						IMEnv.log(40000,"HelpReqDealer::run()  helper = " + tempEntry.getKey() + " nickname is null",
								null, null);
					}
					ack.helperNickname = nickname;
					sendHelpAck(ack, null);
				}
			}
		}
	}
	
	/**
	 * Three cases. With isInner equal to 1, the message is delivered to its target unchanged. With
	 * a helper named, the user is first dropped from that helper's connected set and the message
	 * is then delivered. With no helper, the user is still waiting, so the request is removed from
	 * the group queue and nothing is sent.
	 */
	private void handleEndHotline(SocketAddress addr, byte isInner,EndHotline msg) {
		if(isInner != 0 || IMEnv.isLocalUser(msg.hotlineGroupId.toString())) {
			// 其它IM服务器转来的消息直接发给目标
			if(isInner == 1){
				sendEndHotline(msg, addr);
			}
			else if(msg.helper != null && !msg.helper.equals("")){
				Set<String> userSet = helpReqDealer.getHelperUsersMap().get(msg.helper);
				if(userSet != null) {
					userSet.remove(msg.user);
				}
				sendEndHotline(msg, addr);
			}
			else{
				helpReqDealer.removeReq(msg.user, msg.hotlineGroupId);
			}
			
		}
		else {
			SocketAddress sAddr = IMEnv.getServerAddr(msg.hotlineGroupId.toString());
			UDPMsg udpMsg = new UDPMsg(sAddr,"",msg.code,(byte)0,msg.sno,msg.encodeMessage(),msg.getPriorityLevel());
			userManager.sendToOtherIMServer(udpMsg, false, addr);
		}
	}
	
	/**
	 * A local target gets the message only through its client-type-0 session, and is skipped when
	 * that session is absent. A remote target is reached through its server.
	 */
	private void sendEndHotline(EndHotline msg, SocketAddress addr) {
		if(IMEnv.isLocalUser(msg.target)){
			UserSession session = userManager.getUserSessionByClientType(msg.target, (byte)0);
			if(session != null) {
				session.sendMessage(msg, true);
				if (IMEnv.isDebugEnabled()){
					IMEnv.log(10000, "HelpManager::sendEndHotline() " + msg.toString(), msg.target, msg.getClass().getSimpleName());
				}
			}
		}
		else {
			SocketAddress sAddr = IMEnv.getServerAddr(msg.target);
			UDPMsg udpMsg = new UDPMsg(sAddr,msg.target,msg.code,(byte)1,msg.sno,msg.encodeMessage(),msg.getPriorityLevel());
			userManager.sendToOtherIMServer(udpMsg, false, addr);
		}
		
	}

	/**
	 * When the account belongs to a hotline group, the action is handled where that group is
	 * served. Otherwise only a logout is processed.
	 */
	private void handleHelperAction(SocketAddress addr, byte isInner,HelperAction msg) {
		Long hotLineGroupId = CommonCache.getInstance().getHotLineGroupId(msg.user);	
		UserSession session = null;
		if(hotLineGroupId != null){
			if(isInner != 0 || IMEnv.isLocalUser(hotLineGroupId.toString())) {
				HelperActionAck ack = new HelperActionAck();
				ack.sno = msg.sno;
				ack.user = msg.user;
				ack.action = msg.action;
				// The result starts at 1 and becomes 0 only on a successful login or logout. Any
				// other action value gets an ack with result 1.
				ack.result = 1;
				switch(msg.action) {
				case 0: { // 帮助员登录
					if(onHelperLogin(msg.user,msg.state)) {
						ack.result = 0;
						ack.nickname = CommonCache.getInstance().getHotLineNickname(msg.user);
					}
				}
				break;
					
				case 1: { // 帮助员登出	
					if(onHelperLogout(msg.user,true)) {
						ack.result = 0;
					}
				}
				break;
				
				default: break;
				}
				sendHelperActionAck(ack, addr);
			}
			else {
				SocketAddress sAddr = IMEnv.getServerAddr(hotLineGroupId.toString());
				// With no server address for the group, the action is dropped without any ack.
				if(sAddr != null){
					UDPMsg udpMsg = new UDPMsg(sAddr,msg.user,msg.code,(byte)1,msg.sno,msg.encodeMessage(),msg.getPriorityLevel());
					userManager.sendToOtherIMServer(udpMsg, false, addr);
				}
			}
		}
		else {
			
			// An account with no hotline group can still log out. Here onHelperLogout succeeds for
			// any non-empty account, and other help managers are then notified.
			HelperActionAck ack = new HelperActionAck();
			ack.sno = msg.sno;
			ack.result = 1;
			ack.user = msg.user;
			ack.action = msg.action;
			if(msg.action == 1){
				if(onHelperLogout(msg.user,true)) {
					ack.result = 0;
				}
				// (byte)-1 is the same value that handleUserActionNotify treats as helper logout.
				userManager.notifyOtherHelpManager(msg.user, (byte)-1);
			}

			// This ack goes only to a local type-0 session. It bypasses sendHelperActionAck, so
			// the session's helper flag is not changed here.
			session = userManager.getUserSessionByClientType(ack.user, (byte)0);
			if(session != null){
				session.sendMessage(ack, true);			
			}
		}
	}
	
	/**
	 * 发送给帮助员
	 * @param ack
	 * @param addr 当从其它IM消息过来，需要addr。否则为null
	 */
	private void sendHelperActionAck(HelperActionAck ack, SocketAddress addr) {
		// Only a successful ack changes the session's helper flag: login sets it and logout clears
		// it. Failed acks are delivered without touching it.
		if(IMEnv.isLocalUser(ack.user)){
			UserSession session = userManager.getUserSessionByClientType(ack.user, (byte)0);
			if(session != null){
				if(ack.result == 0){
					switch(ack.action) {
					case 0: { // 帮助员登录
						session.setHelper(true);
					}
					break;
						
					case 1: { // 帮助员登出
						session.setHelper(false);
					}
					break;
					}
				}
				session.sendMessage(ack, true);
			}
		}
		else {
			SocketAddress sAddr = IMEnv.getServerAddr(ack.user);
			UDPMsg udpMsg = new UDPMsg(sAddr,ack.user,ack.code,(byte)1,ack.sno,ack.encodeMessage(),ack.getPriorityLevel());
			userManager.sendToOtherIMServer(udpMsg, false, addr);
		}
	}
	
	private void handleHelp(SocketAddress addr, byte isInner, Help help) {
		// A request is queued only when the group has at least one signed-in helper, whatever that
		// helper's busy state. Otherwise the user gets result 4 straight away.
		if(isInner != 0 || IMEnv.isLocalUser(help.hotlineGroupId.toString())) {
			// 检查热线组是否有帮助员在线
			Map<String, HelperInfo> helperInfoMap = hotlineGroupMap.get(help.hotlineGroupId);
			if((helperInfoMap != null) && (!helperInfoMap.isEmpty())){
				// 把求助加入求助请求处理队列
				if(helpReqDealer != null){
					helpReqDealer.put(help);
				}
				else{
					// Without a dealer the request is only logged, and the user gets no reply.
					IMEnv.log(40000, "helpReqDealer fail! ",null,null);
				}
			}
			else {
				// 回送消息给受助者，没有帮助员在线
				HelpAck ack = new HelpAck();
				ack.sno = help.sno;
				ack.user = help.user;
				ack.hotlineGroupId = help.hotlineGroupId;
				ack.result = 4;
				ack.target = help.user;
				sendHelpAck(ack,addr);
			}
		}
		else {
			SocketAddress sAddr = IMEnv.getServerAddr(help.hotlineGroupId.toString());
			UDPMsg udpMsg = new UDPMsg(sAddr,help.user,help.code,(byte)1,help.sno,help.encodeMessage(),help.getPriorityLevel());
		    userManager.sendToOtherIMServer(udpMsg, false, addr);
		}
		
	}


	/**
	 * Records are written only when the target has a local type-0 session. A remote target is
	 * forwarded without any record.
	 */
	public void sendHelpAck(HelpAck ack, SocketAddress addr) {
		if(IMEnv.isLocalUser(ack.target)){
			UserSession session = userManager.getUserSessionByClientType(ack.target, (byte)0);
			if(session != null){
				session.sendMessage(ack, true);
				// Results 4 and 2 log a failure with zero queue time. The staff is looked up from
				// the session's own user, which is the ack's target.
				if(ack.result == 4 || ack.result == 2) {
					HelpFailRecord record = new HelpFailRecord();
					StaffEntity entity = EgroupCommonQuery.getStaffByAccount(session.getUser());
					if(entity != null){
						record.reqname = entity.getStaffname();
						record.reqaccount = entity.getStaffno();
					}
					record.reqtime = System.currentTimeMillis();
					record.replytime = record.reqtime;
					record.queuetime = 0;
					record.reason=ack.result;
					record.clienttype = session.getClientType();
					IMEnv.writeLogRecord(record);
				}
				
				// A success record needs reqTime and uses the staff of ack.user, whichever account
				// the ack is delivered to.
				if(ack.result == 0 && ack.reqTime != null) {
					HelpRecord record =new HelpRecord();
					StaffEntity entity = EgroupCommonQuery.getStaffByAccount(ack.user);
					if(entity != null){
						record.reqname = entity.getStaffname();
						record.reqaccount = entity.getStaffno();
					}
					record.reqtime = ack.reqTime;
					record.replytime = System.currentTimeMillis();
					// Integer division truncates toward zero. For example, a request made 10,999
					// ms earlier records 10 seconds.
					record.queuetime = (record.replytime - record.reqtime)/1000;
					record.helper = ack.helperNickname;
					record.clienttype = session.getClientType();
					IMEnv.writeLogRecord(record);
				}
				
			}
			
			if (IMEnv.isDebugEnabled()){
				IMEnv.log(10000, "HelpManager::sendHelpAck() " + ack.toString(), ack.target, ack.getClass().getSimpleName());
			}
		}
		else {
			SocketAddress sAddr = IMEnv.getServerAddr(ack.target);
			UDPMsg udpMsg = new UDPMsg(sAddr,ack.target,ack.code,(byte)1,ack.sno,ack.encodeMessage(),ack.getPriorityLevel());
			userManager.sendToOtherIMServer(udpMsg, false, addr);
		}
	}

	/**
	 * Delivers a local target's queue position through its type-0 session, or forwards it to the
	 * target's server with no reply address.
	 */
	public void sendHelpQueueStatus(HelpQueueStatus msg) {
		if(IMEnv.isLocalUser(msg.target)){
			UserSession session = userManager.getUserSessionByClientType(msg.target, (byte)0);
			if(session != null){
				session.sendMessage(msg,true);
			}
			
			
			if (IMEnv.isDebugEnabled()){
				IMEnv.log(10000, "HelpManager::sendHelpAck() " + msg.toString(), msg.target, msg.getClass().getSimpleName());
			}
		}
		else {
			SocketAddress sAddr = IMEnv.getServerAddr(msg.target);
			UDPMsg udpMsg = new UDPMsg(sAddr,msg.target,msg.code,(byte)1,msg.sno,msg.encodeMessage(),msg.getPriorityLevel());
			userManager.sendToOtherIMServer(udpMsg, false, null);
		}
	}
	
	/**
	 * Returns false for a null or empty account or one without a hotline group. Otherwise it
	 * registers the helper, resends acks for connected users and writes a check-in record.
	 */
	public boolean onHelperLogin(String helper,byte helperState) {
		
		boolean result = false;
		if(helper == null || helper.equals("")) {
			return result;
		}
		
		Long groupId = CommonCache.getInstance().getHotLineGroupId(helper);
		if(groupId != null) {
			HelperInfo helperInfo = new HelperInfo();
			helperInfo.hotlineGroupId = groupId;
			helperInfo.state = helperState;
			helperInfo.userAccount = helper;
			Map<String, HelperInfo> helperInfoMap =  hotlineGroupMap.get(groupId);
			// Double-checked creation under this object's lock ensures two helpers of a new group
			// end up in the same map.
			if(helperInfoMap == null) {
				synchronized(this) {
					helperInfoMap =  hotlineGroupMap.get(groupId);
					if(helperInfoMap == null) {
						helperInfoMap = new ConcurrentHashMap<String, HelperInfo>();
						hotlineGroupMap.put(groupId, helperInfoMap);
					}
				}
			}
			
			// Replacing an existing entry for the same account starts a new HelperInfo, so
			// checkInTime restarts on a repeat login.
			helperInfoMap.put(helper, helperInfo);
			
			//恢复与受助者的连接
			recoverHelperHelpAck(helper);
			
			result = true;
			
			IMEnv.log(20000, "HelpManager::onHelperLogin() " + helper, null, null);
			// 运营数据-记录热线签入信息
			HotlineCheckInRecord record =new HotlineCheckInRecord();
			record.account=helper;
			record.checkinTime =System.currentTimeMillis();
			record.hotlinegroupId = groupId;
			record.nickname = CommonCache.getInstance().getHotLineNickname(helper);
			record.clienttype=0;
			IMEnv.writeLogRecord(record);
		}
		
		return result;
	}

	/**
	 * 
	 * @param helper
	 * @param isNormal true:通知已连接的受助者和帮助员结束热线
	 * @return helper为空时返回false，否则返回true
	 */
	public boolean onHelperLogout(String helper,boolean isNormal) {
		boolean result = false;
		Long groupId = null;
		if(helper == null || helper.equals("")) {
			return result;
		}
		
		// 移除所有map里的helper
		Collection<Map<String, HelperInfo>> maps = hotlineGroupMap.values();
		if(!maps.isEmpty()) {
			for(Map<String, HelperInfo> tempMap : maps) {
				HelperInfo info = tempMap.remove(helper);
				if(null != info) {
					// If several maps held the helper, the last one visited supplies the group id.
					// If none held it, the EndHotline messages below carry a null group.
					groupId = info.hotlineGroupId;
					// 运营数据-记录热线签出信息
					HotlineCheckOutRecord record =new HotlineCheckOutRecord();
					record.account = info.userAccount;
					record.checkinTime =info.checkInTime;
					record.checkoutTime=System.currentTimeMillis();
					// Measured in whole seconds: checking in at T and out at T + 90,500 ms gives
					// 90.
					record.serviceInterval=(record.checkoutTime-record.checkinTime)/1000;
					record.hotlinegroupId=info.hotlineGroupId;
					record.nickname = CommonCache.getInstance().getHotLineNickname(helper);
					record.clienttype=0;
					IMEnv.writeLogRecord(record);
				}
			}
		}
		
		// 移除helper-user映射表里面对应helper
		Set<String> users = helpReqDealer.getHelperUsersMap().remove(helper);
		// Each connected user produces two EndHotline messages, one to the user and one to the
		// helper. The connection set has already been removed whether or not these are sent.
		if(isNormal && users != null && !users.isEmpty()){
			// 通知对应受助者和帮助员，断开他们之间的连接
			EndHotline msg = null;
			for(String user : users){
				msg = new EndHotline();
				msg.helper = helper;
				msg.user = user;
				msg.hotlineGroupId = groupId;
				msg.target = user;
				sendEndHotline(msg, null);
				
				msg = new EndHotline();
				msg.helper = helper;
				msg.user = user;
				msg.hotlineGroupId = groupId;
				msg.target = helper;
				sendEndHotline(msg, null);
			}
		}
		
		result = true;
		
		IMEnv.log(20000, "HelpManager::onHelperLogout() " + helper, null, null);
		
		return result;
	}
	
	/**
	 * Does nothing if the helper has no group or is not signed in, so a state change before login
	 * is lost.
	 */
	public void setHelperState(String helper,byte newState) {
		Long groupId = CommonCache.getInstance().getHotLineGroupId(helper);
		if(groupId != null) {
			Map<String, HelperInfo> helperInfoMap =  hotlineGroupMap.get(groupId);
			if(helperInfoMap != null) {
				HelperInfo info  = helperInfoMap.get(helper);
				if(info != null) {
					info.state = newState;
				}
			}
		}
	}
	
	 /**
	  * Returns null rather than an empty list when no helper is signed in. Otherwise it returns a
	  * copy of the group's current helpers.
	  */
	 public List<HelperInfo> getHelperInfoList(Long groupId) {
		 	List<HelperInfo> helperInfoList = null;
	        Map<String, HelperInfo> helperInfoMap =  hotlineGroupMap.get(groupId);
	        if((helperInfoMap != null) && (!helperInfoMap.isEmpty())){
	        	helperInfoList = new ArrayList<HelperInfo>(helperInfoMap.values());
	        }
	        
	        return helperInfoList;
	 }
	
	
	/**
	 * 将受助者从请求队列和帮助员连接列表中移除，并通知相应帮助员
	 * @param user
	 */
	public void removeUserFromHelperUsersMap(String user){
		// 先检查请求队列
		helpReqDealer.removeReq(user, null);
		
		// 再检查帮助员在线用户列表
		Set<Map.Entry<String, Set<String>>> entrySet = helpReqDealer.getHelperUsersMap().entrySet();
		// The user is first dropped from any group queue. Then each helper connected to the user
		// loses the user from its set and receives an EndHotline; the user is not sent one here.
		if((entrySet != null) && (!entrySet.isEmpty())){
			for(Map.Entry<String, Set<String>> tempEntry : entrySet){
				// The group id is looked up for every helper, even those that do not hold this
				// user.
				Long groupId = CommonCache.getInstance().getHotLineGroupId(tempEntry.getKey());
				Set<String> userSet = tempEntry.getValue();
				if((userSet != null) && (userSet.contains(user))){
					// remove the user from the helper's connected user set;
					userSet.remove(user);
					// generate a EndHotline and send to the helper;
					EndHotline msg = new EndHotline();
					msg.helper = tempEntry.getKey();
					msg.hotlineGroupId = groupId;
					msg.user = user;
					msg.target = tempEntry.getKey();
					sendEndHotline(msg, null);
				}
			}
		}
	}
	
	/**
	 * One signed-in helper's entry in its group's map. state holds the value from the login or the
	 * latest helper-state message.
	 */
	public static class HelperInfo {
		/**
		 * 帮助员用户账号
		 */
		String userAccount = "";
		/**
		 * 热线ID
		 */
		Long hotlineGroupId;
		/**
		 * 帮助员忙状态
		 */
		byte state;
		
		/**
		 * Set when the entry is created during login, and used by logout to compute the service
		 * interval.
		 */
		long checkInTime=System.currentTimeMillis();
	}
	
	/**
	 * 帮助管理信息转换为字符串输出
	 */
	@Override
	public String toString(){
		// Only a header line is produced; no helper or queue contents are included.
		String dispStr = "HelpManager : " + Env.lineSeparator;
		
		return dispStr;
	}
	
	/**
	 * Returns null until init has created the dealer.
	 */
	public Map<Long, Queue<HelpReqDealer.HelperReqInfo>> getReqQueueMap() {
		Map<Long, Queue<HelpReqDealer.HelperReqInfo>> tempMap = null;
		if(helpReqDealer != null){
			tempMap = helpReqDealer.getReqQueueMap();
		}
		
		return tempMap;
	}
	
	public Map<Long, Map<String, HelperInfo>> getHotlineGroupMap() {
		return hotlineGroupMap;
	}
	
	/**
	 * Returns null until init has created the dealer. The map is the dealer's own, not a copy.
	 */
	public Map<String, Set<String>> getHelperUsersMap(){
		if(helpReqDealer != null){
			return helpReqDealer.getHelperUsersMap();
		}
		
		return null;
	}
}
