/*
 * Reprocesses UDP messages placed on its queue through putMsg, using two worker threads. Each
 * worker polls the queue, decodes the body by message code, and either resends it to the target's
 * session or stores it as an offline message through UserManager. A resend happens only when a
 * session exists and its address differs from the packet's address. Some codes only increment a
 * counter or log. startService must be called before the queue is drained, and stopService lets
 * the workers exit within about a second.
 */
package imserver;

import comm.codec.BaseMessage;
import comm.udp.UDPMsg;

import data.cache.CommonCache;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import message.Chat;
import message.ChatList;
import message.ChatUndeliverNotify;
import message.JoinGroup;
import message.MAAPushNotice;
import message.MsgFactory;
import message.NotifyGroup;
import message.SMM;

import mtk.util.Util;

import statics.HPCounter;

public class RecycleManager {
	
	private LinkedBlockingQueue<UDPMsg> msgQueue = new LinkedBlockingQueue<UDPMsg>();
	private volatile boolean isActive = false;
	private UserManager userManager = null;
	/**
	 * 设置usermanager
	 * @param userManager
	 */
	public RecycleManager(UserManager userManager){
		this.userManager = userManager;
		// Registers this instance with the UserManager passed in, so the two hold references to
		// each other from construction on.
		this.userManager.setRecycleManager(this);
	}
	
	public void putMsg(UDPMsg msg)
	{
		if ( null == msg ) return;

		// The queue itself is unbounded, so this check is the only cap. At or above 20000 entries
		// the message is dropped and counter 437 is incremented.
		if ( msgQueue.size() < 20000 )
		{
			if ( msgQueue.offer(msg) ) return;
		}
		else
		{
			HPCounter.increase( 437 );
		}
	}
	
	public void startService()
	{
		// The flag is set before the threads start, so their loop condition is true from the first
		// check.
		isActive = true;
		for ( int i = 0 ; i < 2 ; i++ )
		{
			new Thread( new RecycleMsg() ).start();
		}
	}

	public void stopService()
	{
		isActive = false;
	}
	
	private class RecycleMsg implements Runnable {
		public void run() {
			UDPMsg udpMsg = null;

			while ( isActive )
			{
				try
				{
					// The one-second timeout lets an idle worker see stopService within about a
					// second.
					udpMsg = msgQueue.poll(1, TimeUnit.SECONDS);
					if ( null == udpMsg )  continue;

					switch ( udpMsg.code )
					{
					case 4:
						HPCounter.increase( 440 );
						IMEnv.log(40000, "Send loginAck fail..." + udpMsg );
						break;
					case 7:
						HPCounter.increase( 438 );
						break;
					case 5:
						{
						Chat msg = (Chat)decodeMessage( udpMsg );
						if ( msg == null ) break;
						msg.isSaved = true;	// 单聊消息，对方不在线但需要保存
						handleChatMsg( msg, udpMsg.addr );
					}
						break;
					// Each Chat in the list is marked saved and routed on its own, exactly like a
					// single code-5 message.
					case 124:{
						ChatList msg = (ChatList)decodeMessage( udpMsg );
						if ( msg == null ) break;
						for ( Chat chat : msg.chatList )
						{
							chat.isSaved = true;
							handleChatMsg( chat, udpMsg.addr );
						}
					}
						break;
					case 22:
						{
						SMM msg = (SMM)decodeMessage( udpMsg );
						if ( msg == null ) break;
						// Unlike the other cases, this looks the target up by client type 0 rather
						// than by address.
						UserSession targetSession = userManager.getUserSessionByClientType(msg.target, (byte)0);
						// Resend only when the target's session has a different address from this
						// packet. If there is no session or the address is the same, the message
						// is stored offline.
						if (  targetSession != null && !udpMsg.addr.equals( targetSession.getAddr() ) )
						{
							targetSession.sendMessage( msg, true );
						}
						else
						{
							userManager.saveOfflineMsg( msg.target, (byte)1, msg, (byte)0);
							IMEnv.log(30000, "RecycleMsg::run() msg = " + msg);
						}
					}
						break;
					case 32:
						{
						message.Friend msg = (message.Friend)decodeMessage( udpMsg );
						if ( msg == null ) break;
						UserSession targetSession = userManager.getUserSession(msg.target, udpMsg.addr);
						if (  targetSession != null && !udpMsg.addr.equals( targetSession.getAddr() ) )
						{
							targetSession.sendMessage( msg, true );
						}
						else
						{
							userManager.saveOfflineMsg( msg.target, (byte)1, msg, (byte)0);
							IMEnv.log(30000, "RecycleMsg::run() msg = " + msg);
						}
					}
						break;
					case 25:
						{
						JoinGroup msg = (JoinGroup)decodeMessage( udpMsg );
						if ( msg == null ) break;
						UserSession targetSession = userManager.getUserSession(msg.target, udpMsg.addr);
						if ( targetSession != null && !udpMsg.addr.equals( targetSession.getAddr() ) )
						{
							targetSession.sendMessage( msg, true );
						}
						else
						{
							userManager.saveOfflineMsg( msg.target, (byte)1, msg, (byte)0);
							IMEnv.log(30000, "RecycleMsg::run() msg = " + msg);
						}
					}
						break;
					case 29:
						{
						NotifyGroup msg = (NotifyGroup)decodeMessage( udpMsg );
						if ( null == msg ) break;
						UserSession targetSession = userManager.getUserSession(msg.target, udpMsg.addr);
						if ( targetSession != null && !udpMsg.addr.equals( targetSession.getAddr() ) )
						{
							targetSession.sendMessage( msg, true );
						}
						else
						{
							userManager.saveOfflineMsg( msg.target, (byte)1, msg, (byte)0);
							IMEnv.log(30000, "RecycleMsg::run() msg = " + msg);
						}
					}
						break;
					case 98:
					case 108:
					case 109:
					case 112:
					case 113:
						// These codes are only counted under 437's neighbour counter 439 and not
						// reprocessed.
						HPCounter.increase( 439 );
						break;
					case 61:
						{
						ChatUndeliverNotify msg = (ChatUndeliverNotify)decodeMessage( udpMsg );
						if ( null == msg ) break;
						UserSession targetSession = userManager.getUserSession(msg.target, udpMsg.addr);
						if ( targetSession != null && !udpMsg.addr.equals( targetSession.getAddr() ) )
						{
							targetSession.sendMessage( msg, true );
						}
						else
						{
							userManager.saveOfflineMsg( msg.target, (byte)1, msg, (byte)0);
							IMEnv.log(30000, "RecycleMsg::run() msg = " + msg);
						}
					}
						break;
					
					case 123:
						MAAPushNotice notice = (MAAPushNotice)decodeMessage(udpMsg);
						// Resends only push type 1 with fewer than 3 prior resends, passing the
						// packet sender's IP as a string.
						if (notice != null && notice.pushType == 1 && notice.resendCounter < 3) {
							MAAPushManager.getInstance().resendPushNotice(notice, 
									((InetSocketAddress)udpMsg.addr).getAddress().getHostAddress());
						}
					}	
				}
				catch(InterruptedException e)
				{
					IMEnv.log(40000, "", e);
				}
				catch(Exception e)
				{
					// Any exception is logged and the loop continues, so one bad packet does not
					// end the worker.
					IMEnv.log(40000, "", e);
				}
			}
		}
		
		private void handleChatMsg( Chat msg, SocketAddress addr )
		{
			if ( null == msg ) return;
			UserSession targetSession = userManager.getUserSession(msg.target, addr);
			// Same address rule as in run: send only to a session at a different address;
			// otherwise take the offline branch.
			if ( targetSession != null && !addr.equals( targetSession.getAddr() ) )
			{
				// Checks run in this order: mobile rich text, then flag 6, then flags 15 to 17,
				// and anything else is sent directly.
				if( msg.contentTypeForMobile > 0 ){
					if( targetSession.isSupportMobileRichText() ){
						targetSession.sendMessage( msg, true );
					}else {
						// 不支持移动富文本，保存离线消息
						userManager.saveOfflineMsg( msg.target, (byte)1, msg, (byte)2 );
					}
				}else if( msg.flag == 6 ){//讨论组
					byte supportSwitch = CommonCache.getInstance().getDiscussGroupSupportSwitch();
					// Switch 0 sends to client type 0, or to types 1 and 3 that support mobile
					// discuss groups. Switch 1 sends only to those types 1 and 3, and switch 2
					// only to type 0. Example: switch 1 with a type-0 client saves offline with
					// last argument 1. Any other value neither sends nor saves.
					switch ( supportSwitch ) {
					case 0 ://窗口版本和移动支持讨论组的版本以上，直接发送
						if( targetSession.getClientType() == 0 || 
								( targetSession.isSupportMobileDiscussGroup()  && 
								  ( targetSession.getClientType() == 1 ||
									targetSession.getClientType() == 3 ) ) ){
							targetSession.sendMessage( msg, true );
						}else{
							//保存离线
							userManager.saveOfflineMsg( msg.target, (byte)1, msg, (byte)1 );
						}
						break;
					case 1://非windows版，客户端需要发送版本支持讨论组的版本以上
						if( targetSession.isSupportMobileDiscussGroup()  && 
								( targetSession.getClientType() == 1 ||
								  targetSession.getClientType() == 3 ) ){
							targetSession.sendMessage( msg, true );
						}else{
							//保存离线
							userManager.saveOfflineMsg( msg.target, (byte)1, msg, (byte)1 );
						}
						break;
					case 2://只有windows客户端才能发送讨论组消息
						if( targetSession.getClientType() == 0 ){
							targetSession.sendMessage( msg, true );
						}else{
							//保存离线
							userManager.saveOfflineMsg( msg.target, (byte)1, msg, (byte)1 );
						}
						break;
					default:					
						break;
					}					
				}else if( msg.flag == 15 || 
						msg.flag == 16 || 
						msg.flag == 17 ){
					if( targetSession.getClientType() == 1 || 
							targetSession.getClientType() == 3 ){
						targetSession.sendMessage( msg, true );
					}else{
						// Flag 15 to a client type other than 1 or 3 is neither sent nor saved;
						// flags 16 and 17 are saved.
						if( msg.flag != 15 ){
							userManager.saveOfflineMsg( msg.target, (byte)1, msg, (byte)0 );
						}						
					}					
				}else {
					targetSession.sendMessage( msg, true );
				}
			}
			else
			{
				if( msg.flag == 3 )//禁言群消息，不保存离线消息
				{
					//空处理
				}
				else if ( msg.utc > OfflineMsgManager.getOverDueTime().getTimeInMillis() )	// 在有效时间内
				{
					if ( msg.flag == 6) {//讨论组--不支持
						userManager.saveOfflineMsg( msg.target, (byte)1, msg, (byte)1 );
					}else {
						userManager.saveOfflineMsg( msg.target, (byte)1, msg, (byte)0);
					}
					
					IMEnv.log(30000, "RecycleMsg::run() msg = " + msg.info());
				}				
			}
		}
		
	}
	
	private BaseMessage decodeMessage( UDPMsg udpMsg )
	{
		BaseMessage baseMsg = null;
		
		try
		{
			// The factory picks the message class by code; an unknown code is logged and yields
			// null.
			baseMsg = MsgFactory.newMessage(udpMsg.code);
			if ( null == baseMsg )
			{
				IMEnv.log(40000, "UserManager::onMsg():Unkown message " + udpMsg.toString());
				return null;
			}
			
			// A positive encryptType selects the keyed decode with the packet's own key and
			// algorithm.
			if ( udpMsg.encryptType > 0 )	// 消息已加密
			{
				baseMsg.decodeMessage(udpMsg.body, udpMsg.secretKey, udpMsg.encryptArithmetic);
			}
			else
			{
				baseMsg.decodeMessage(udpMsg.body);
			}
		}
		catch ( Exception e )
		{
			// Any decode failure yields null and logs the body as hex, so callers only need a null
			// check.
			baseMsg = null;
			StringBuilder logInfo = new StringBuilder();
			logInfo.append("RecycleManager::decodeMessage() e = ").append(e);
			logInfo.append(" udpMsg Info=[").append(udpMsg);
			logInfo.append(" udpMsg.body = " + Util.bytes2hexstr(udpMsg.body));
			
			IMEnv.log(40000, logInfo.toString(), null, null, e);
		}
		
		return baseMsg;
	}
}
