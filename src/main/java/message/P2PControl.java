/*
 * Relays a peer-to-peer control command, message type 23, from origin to target. execute runs
 * first: for a message coming straight from a client (isInner 0), it may forward by origin, or it
 * checks that the origin still has a session and stamps originIp with that session's login IP.
 * sendMsg then forwards by target or delivers to the target's session of client type 0. If region
 * rules forbid delivery or no such session exists, it instead sends an ErrorReport with origin and
 * target swapped back toward the requester.
 */
package message;

import comm.codec.BaseMessage;

import data.cache.ServerAddrCache;

import imserver.UserManager;
import imserver.UserSession;

import java.net.SocketAddress;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class P2PControl extends BaseMessage{
	static final byte KEY_ORIGIN=5;
	static final byte KEY_TARGET=6;
	static final byte KEY_CMD=7;
	static final byte KEY_MODULE=8;
	static final byte KEY_SECRETLEVEL=9;
	static final byte KEY_ORIGINIP=10;//传递请求方ip
	
	public String origin=null;
	public String target=null;
	public String cmd = null;
	public String module=null;
	public int secretLevel;
	//请求方ip
	public String originIp=null;
	public P2PControl()
	{
		super((byte)23);
	}
	
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);

		origin = _is.read(KEY_ORIGIN,origin);
		target = _is.read(KEY_TARGET,target);
		cmd = _is.read(KEY_CMD,cmd);
		module = _is.read(KEY_MODULE,module);
		secretLevel = (Integer)_is.read(KEY_SECRETLEVEL,secretLevel);
		originIp=_is.read(KEY_ORIGINIP, originIp);
	}

	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);

		_os.write(KEY_ORIGIN,origin);
		_os.write(KEY_TARGET,target);
		_os.write(KEY_CMD,cmd);
		_os.write(KEY_MODULE,module);
		_os.write(KEY_SECRETLEVEL,secretLevel);
		_os.write(KEY_ORIGINIP, originIp);
	}

	public void dump(Dumper _d)
	{
		_d.enter(getClass().getName());
		super.dump(_d);
		
		_d.write("origin",origin);
		_d.write("target",target);
		_d.write("cmd", cmd);
		_d.write("module", module);
		_d.write("secretLevel", secretLevel);
		_d.write("originIp", originIp);
		_d.leave();
	}public void execute(SocketAddress addr,UserManager userManager,byte isInner)
	{
		// Only a message from a client needs the origin checks; otherwise originIp is whatever
		// decode read under key 10.
		if(isInner==0)
		{
			// A true result ends processing here, before any session lookup.
			if(userManager.forwardMsg(addr, origin, this, (byte)0))
				return;
			
			// 若请求用户在本区域，获得请求方userSession，并将登录ip记录到请求消息中传至接收方
			UserSession session=userManager.getUserSession(origin, addr);
			if(null==session)
			{
				//被顶用户，过滤该消息,通知重新登陆
				userManager.notifyRelogin(origin, addr, this.sno);
				
				return;
			}
			
			// originIp must be set before sendMsg, because sendMsg resolves the origin's region
			// from it and encode carries it on to the target.
			originIp=session.getLoginIp();
		}
		
		sendMsg(addr, userManager);
	}
	
	private void sendMsg(SocketAddress addr,UserManager userManager)
	{
		// 检查user是否在本区域内
		if(userManager.forwardMsg(addr, target, this, (byte)1))
			return;
			
		// 取得PC终端的用户session,若无则发送错误声明
		UserSession targetSession= userManager.getUserSessionByClientType(target, (byte)0);
		if(targetSession!=null)
		{	
			// 进行区域控制
			Long targetRegionIp=ServerAddrCache.getInstance().getRegionID(targetSession.getLoginIp());
			Long originRegionIp=ServerAddrCache.getInstance().getRegionID(originIp);
			
			if(ServerAddrCache.getInstance().isFileRestrict(originRegionIp, targetRegionIp))
			{	// 接收端处于发送端黑名单区域，不允许发送	
				// 发送出错明细信息
				ErrorReport ack = new ErrorReport();
				ack.sno = this.sno;
				ack.origin = this.target;
				ack.target = this.origin;
				ack.errID = -136;
				ack.errInfo = "limited area:接收方受到区域限制不能互通";
				ack.execute(null, userManager, (byte) 1);
			}else
				targetSession.sendMessage(P2PControl.this, true);
		}else{	// 发送错误声明
			ErrorReport ack = new ErrorReport();
			ack.sno = this.sno;
			ack.origin = this.target;
			ack.target = this.origin;
			ack.errID = -104;
			ack.errInfo = "The target user of P2PControl is pc offline";
			ack.execute(null, userManager, (byte)1);
		}
	}
}
