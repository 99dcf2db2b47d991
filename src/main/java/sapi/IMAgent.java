/*
 * Acts as the client side of a UDP link to an IM server, turning each call into a message and
 * sending it. Every outgoing call fills an EquipMsg with this device's ID and name, a numeric
 * content type and a text or byte payload, then wraps its encoding in a UDPMsg. One-way calls hand
 * that UDPMsg to udp.send. Request/reply calls negate the serial number, block in SyncUDP.send and
 * decode the reply, which they accept only when its content type matches the request's. Incoming
 * messages arrive through onMsg and run on a thread pool that invokes the owner callback; init
 * must run before any send, and close releases the UDP layer.
 */
package sapi;

import comm.udp.IfUDP;
import comm.udp.IfUDPContainer;
import comm.udp.SyncUDP;
import comm.udp.UDP;
import comm.udp.UDPEnv;
import comm.udp.UDPMsg;

import data.impl.StringTool;
import data.userdata.basic.CommandContent;
import data.userdata.basic.HotlineState;
import data.userdata.basic.MMSMessage;
import data.userdata.basic.SMSMessage;
import data.userdata.basic.UserinfoForeConsole;
import data.userdata.basic.WorkThreadState;

import imserver.equipcommand.Parameter;
import imserver.userstate.UserStateConfig;
import imserver.utils.Compress;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import message.OnlineUserNotify;
import message.RecycleAppMessage;
import message.RegisterCafAddress;
import message.RegisterCafAddressAck;
import message.SMM;

import mtk.nbr.CodecException;

import org.apache.log4j.Logger;

/**********************************************
 * IM代理类,桌面客户端调用的IM服务都通过该类进行
 * 
 *********************************************/
public class IMAgent implements IfUDPContainer, IfIMAgent {

	/** 客户端设备ID */
	private String equipID = null;

	/** 客户端设备名称 */
	private String equipName = null;

	/** 客户端本地服务IP,默认绑定到127.0.0.1 */
	private String ip = "127.0.0.1";

	/** 客户端本地服务端口号,默认为-1 */
	private int port = -1;

	/** IMServer地址 */
	private SocketAddress imAddr;

	/** UDP通讯使用的缺省缓冲区大小 */
	static final int DEFAULT_BUFFERSIZE = 1024 * 1024;

	/** UDP消息重试间隔 */
	static final int DEFAULT_RESENDINTERVAL = 3000;

	/** UDP消息重试次数 */
	static final int DEFAULT_RESENDTIMES = 3;

	/** UDP消息字符集编码方式 */
	static final String DEFAULT_CHARSET = "UTF-8";

	/** 回调接口实现者 */
	private IfIMAgentCallback owner;

	/** UDP通讯实现者 */
	private IfUDP udp;

	/** 日志 */
	private Logger logger;

	/** 多线程 */
	private ExecutorService exec = Executors.newCachedThreadPool();

	/**************************************************
	 * 构造方法1
	 *
	 * @param owner
	 *            回调接口实现者
	 * @param logger
	 *            日志对象
	 *************************************************/
	public IMAgent(IfIMAgentCallback owner, String equipID, String equipName, Logger logger) {
		// Only stores the identity and callback; no socket exists until init creates the UDP
		// layer, so every send or query before init fails on the null udp field.
		this.owner = owner;
		this.equipID = equipID;
		this.equipName = equipName;
		this.logger = logger;
		// A null logger is replaced by one named after this class, so later logging calls never
		// need a null check.
		if (null == this.logger) {
			this.logger = Logger.getLogger(this.getClass());
		}
	}

	/*********************************************
	 * 初始化本地通讯模块
	 *
	 * @param ip1
	 *            IP地址,行驶情况下一般可以设置为空值null或者空字符串""
	 * @param port1
	 *            UDP端口号
	 * @param imIP
	 *            绑定IMServer的IP地址
	 * @param imPort
	 *            绑定IMServer的端口号
	 * @return boolean
	 ********************************************/
	@Override
	public boolean init(String ip1, int port1, String imIP, int imPort) {
		// Delegates with a 1 MiB buffer (1024 * 1024 = 1048576 bytes), resending switched on, a
		// 3000 ms resend interval and 3 resend attempts.
		return this.init(ip1, port1, imIP, imPort, IMAgent.DEFAULT_BUFFERSIZE, true, IMAgent.DEFAULT_RESENDINTERVAL,
				IMAgent.DEFAULT_RESENDTIMES);
	}

	/*********************************************
	 * 初始化本地通讯模块
	 * @param ip1
	 *            IP地址,行驶情况下一般可以设置为空值null或者空字符串""
	 * @param port1
	 *            UDP端口号
	 * @param imIP
	 *            绑定IMServer的IP地址
	 * @param imPort
	 *            绑定IMServer的端口号
	 * @param bufferSize
	 *            the size of the UDP buffer
	 * @param isNeedResend
	 *            是否需要重发,true为需要,否则为不需要
	 * @param resendInterval
	 *            the interval of resend in milliseconds
	 * @param resendTimes
	 *            the times of resend
	 * @return boolean
	 ********************************************/
	@Override
	public boolean init(String ip1, int port1, String imIP, int imPort,
			int bufferSize, boolean isNeedResend, int resendInterval,
			int resendTimes) {
		boolean ret = true;
		if (null != ip1) {
			this.ip = ip1;
		}
		this.port = port1;
		// Every later call that takes no address argument sends to this server address, so it must
		// be set before the first send.
		this.imAddr = new InetSocketAddress(imIP, imPort);
		// Passing this as the container lets the UDP layer call onMsg, recycleMsg and successMsg
		// back on this object; each init call builds a new UDP instance and replaces the old
		// reference.
		udp = new UDP(this, logger);
		ret = udp.init(ip1, port1, bufferSize, isNeedResend, resendInterval,
				resendTimes, 0);
		return ret;
	}

	/*********************************************
	 * 关闭本地通讯模块
	 ********************************************/
	@Override
	public void close() {
		// Tolerates close before init, when udp is still null.
		if (null != udp) {
			udp.close();
		}
	}

	/**********************************************
	 * 接收消息回调
	 *
	 * @param udpMsg
	 *            UDP消息
	 *********************************************/
	@Override
	public void onMsg(UDPMsg udpMsg) {
		//异步调用, 该方法不会阻塞UDP线程
		Future<?> future = exec.submit(new IMCall(owner, udpMsg));
		if (null != future) {
			return;
		}
	}

	/**
	 * 系统通知
	 * 
	 * @param notice
	 */
	@Override
	public void sendSysNotice(String notice) {
		// Null or empty notices are dropped silently, without logging or sending anything.
		if (notice != null && notice.length() > 0) {
			// Content type 1 with an empty second UDPMsg argument; the sibling
			// sendSysNoticeNotToAll differs only in using content type 30.
			EquipMsg eMsg = new EquipMsg();
			eMsg.equipID = equipID;
			eMsg.equipName = equipName;
			eMsg.contentType = 1;
			eMsg.content = notice;
			UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1, eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
			udp.send(udpMsg);
		}
	}

	/**
	 * Same message as sendSysNotice, including the null and empty check, but tagged with content
	 * type 30 instead of 1.
	 */
	public void sendSysNoticeNotToAll(String notice) {
		if (notice != null && notice.length() > 0) {
			EquipMsg eMsg = new EquipMsg();
			eMsg.equipID = equipID;
			eMsg.equipName = equipName;
			eMsg.contentType = 30;
			eMsg.content = notice;
			UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
					eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
			udp.send(udpMsg);
		}
	}

	/**
	 * 小区广告
	 * 
	 * @param ad
	 */
	@Override
	public void sendSysAd(String ad) {
		// Same shape as the notice senders but with content type 0; an empty or null ad sends
		// nothing.
		if (ad != null && ad.length() > 0) {
			EquipMsg eMsg = new EquipMsg();
			eMsg.equipID = equipID;
			eMsg.equipName = equipName;
			eMsg.contentType = 0;
			eMsg.content = ad;
			UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
					eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
			udp.send(udpMsg);
		}
	}

	/**
	 * 推送短信
	 * 
	 * @param target
	 *            目标用户
	 * @param sm
	 *            短信内容
	 */
	public void pushSM(String target, String sm) {
		// Only a null text stops the send, so an empty string is still pushed. Unlike the notice
		// senders, the target account also goes into the UDPMsg's second argument rather than an
		// empty string.
		if (sm != null) {
			try {
				EquipMsg eMsg = new EquipMsg();
				eMsg.equipID = equipID;
				eMsg.equipName = equipName;
				// Origin is cleared explicitly so the encoded message carries no sender account.
				eMsg.origin = null;
				eMsg.target = target;
				eMsg.contentType = 2;
				eMsg.content = sm;
				UDPMsg udpMsg = new UDPMsg(imAddr, eMsg.target, eMsg.code, (byte) 1,
						eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
				udp.send(udpMsg);
			} catch (Exception e) {
				// Any failure while encoding or sending is logged and swallowed, so callers never
				// see an exception from this method.
				logger.error("pushSM Exception:" + e.toString());
			}
		}
	}
	
	/**
	 * 踢人
	 */
	public void kickout(String target, String type) {
		// Both the target account and the type string are required; if either is null nothing is
		// sent and nothing is logged.
		if (null != target && null != type) {
			try {
				EquipMsg eMsg = new EquipMsg();
				eMsg.equipID = equipID;
				eMsg.equipName = equipName;
				eMsg.origin = null;
				eMsg.target = target;
				// Content type 12 carries the type string as the message content.
				eMsg.contentType = 12;
				eMsg.content = type;
				UDPMsg udpMsg = new UDPMsg(imAddr, eMsg.target, eMsg.code,
						(byte) 1, eMsg.sno, eMsg.encodeMessage(),
						eMsg.getPriorityLevel());
				udp.send(udpMsg);
			} catch (Exception e) {
				logger.error("kickout Exception:" + e.toString());
			}
		}
	}

	/**
	 * 推送多媒体短信
	 * 
	 * @param target
	 *            目标用户
	 * @param mm
	 *            多媒体短信内容
	 */
	public void pushMM(String target, String mm) {
		// Mirrors the string form of pushSM but with content type 3, and only a null content skips
		// the send.
		if (mm != null) {
			try {
				EquipMsg eMsg = new EquipMsg();
				eMsg.equipID = equipID;
				eMsg.equipName = equipName;
				eMsg.origin = null;
				eMsg.target = target;
				eMsg.contentType = 3;
				eMsg.content = mm;
				UDPMsg udpMsg = new UDPMsg(imAddr, eMsg.target, eMsg.code,
						(byte) 1, eMsg.sno, eMsg.encodeMessage(),
						eMsg.getPriorityLevel());
				udp.send(udpMsg);
			} catch (Exception e) {
				logger.error("pushMM Exception:" + e.toString());
			}
		}
	}

	/**
	 * 输出构对象自身所有内容字串
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		// Starts with a 64-character buffer that grows as needed; udp.toString is appended at the
		// end, so this must not be called before init.
		StringBuffer strBuff = new StringBuffer(64);
		strBuff.append("IMAgent : ").append(UDPEnv.lineSeparator);
		strBuff.append("IMAgent : equipID = ").append(equipID).append(UDPEnv.lineSeparator);
		strBuff.append("IMAgent : equipName = ").append(equipName).append(UDPEnv.lineSeparator);
		strBuff.append("IMAgent : ip = ").append(ip).append(UDPEnv.lineSeparator);
		strBuff.append("IMAgent : port = ").append(port).append(UDPEnv.lineSeparator);
		strBuff.append(udp.toString());
		return strBuff.toString();
	}

	/**
	 * 加载所有IM群组信息
	 */
	public void loadAllGroup() {
		// Content type 21 with no target or content; it is a one-way request, so any answer from
		// the server arrives later through onMsg.
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		eMsg.contentType = 21;
		UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		udp.send(udpMsg);
	}

	public void loadIMGroupSingle(String groupID) {
		// Skips null and empty group IDs. The group ID travels in target with content type 22,
		// while loadIMGroup uses content type 4 for the same fields.
		if (null != groupID && !"".equals(groupID)) {
			EquipMsg eMsg = new EquipMsg();
			eMsg.equipID = equipID;
			eMsg.equipName = equipName;
			eMsg.contentType = 22;
			eMsg.target = groupID;
			UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1, eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
			udp.send(udpMsg);
		}
	}

	/**
	 * 重新加载IM群组信息
	 * 
	 * @param groupID
	 *            群组的ID
	 */
	@Override
	public void loadIMGroup(String groupID) {
		// Content type 4; null or empty group IDs send nothing.
		if (null != groupID && !"".equals(groupID)) {
			EquipMsg eMsg = new EquipMsg();
			eMsg.equipID = equipID;
			eMsg.equipName = equipName;
			eMsg.contentType = 4;
			eMsg.target = groupID;
			UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
					eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
			udp.send(udpMsg);
		}
	}

	/**
	 * 移除群组信息
	 * 
	 * @param groupID
	 *            群组的ID
	 */
	@Override
	public void removeIMGroup(String groupID) {
		// Content type 5, with the same group-ID check and message layout as loadIMGroup.
		if (null != groupID && !"".equals(groupID)) {
			EquipMsg eMsg = new EquipMsg();
			eMsg.equipID = equipID;
			eMsg.equipName = equipName;
			eMsg.contentType = 5;
			eMsg.target = groupID;
			UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
					eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
			udp.send(udpMsg);
		}
	}

	/**********************************************
	 * 推送IM消息
	 *
	 * @param origin
	 *            用户账号
	 * @param target
	 *            目标帐号,如果是群聊信息,那么就是对应的群聊ID
	 * @param content
	 *            消息内容
	 *********************************************/
	@Override
	public void pushIM(String origin, String target, String content) {
		// Null or empty content sends nothing. Origin and target are passed through unchecked, so
		// a group chat puts the group ID in target.
		if (content != null && content.length() > 0) {
			EquipMsg eMsg = new EquipMsg();
			eMsg.origin = origin;
			eMsg.target = target;
			eMsg.equipID = equipID;
			eMsg.equipName = equipName;
			eMsg.contentType = 6;
			eMsg.content = content;
			UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
					eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
			udp.send(udpMsg);
		}
	}

	/**********************************************
	 * 使台资源需要将自定义数据发送到手机
	 *
	 * @param target
	 *            手机账号ID
	 * @param appID
	 *            APP的AppID
	 * @param data
	 *            自定义传输数据
	 *********************************************/
	@Override
	public void onAppData(String target, String appID, String data) {
		// No input checks: the AppID travels in origin, the phone account in target and the data
		// as content type 8.
		EquipMsg eMsg = new EquipMsg();
		eMsg.origin = appID;
		eMsg.target = target;
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		eMsg.contentType = 8;
		eMsg.content = data;
		UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1, eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		udp.send(udpMsg);
	}

	/**********************************************
	 * 使台资源需要将自定义数据发送到IMServer
	 *
	 * @param target
	 *            手机账号ID
	 * @param data
	 *            自定义传输数据
	 *********************************************/
	@Override
	public void onUCData(String target, String data) {
		// Same layout as onAppData but with content type 7, and no AppID, so origin stays unset.
		EquipMsg eMsg = new EquipMsg();
		eMsg.target = target;
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		eMsg.contentType = 7;
		eMsg.content = data;
		UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		udp.send(udpMsg);
	}

	/**
	 * 用户认证
	 * 
	 * @param account
	 *            目标帐号,一般都是用户名
	 * @param token
	 *            用户口令
	 */
	@Override
	public boolean auth(String account, String token) {
		EquipMsg eMsg = new EquipMsg();
		eMsg.origin = account;
		eMsg.target = account;
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		eMsg.contentType = 9;
		eMsg.content = token;
		// Negating the serial number marks this as a synchronous request; every blocking call
		// below does the same, while one-way sends keep it positive.
		eMsg.sno = -eMsg.sno;
		UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		// Blocks until SyncUDP.send returns a reply or null, with 60 passed as its wait argument.
		UDPMsg ackUdpMsg = SyncUDP.send(udp, udpMsg, 60);
		if (null != ackUdpMsg) {
			EquipMsg ackMsg = new EquipMsg();
			try {
				ackMsg.decodeMessage(ackUdpMsg.body);
				// Succeeds only when the reply echoes content type 9, the same account as origin
				// and the same token as content, and has result 0. Any mismatch, a missing reply
				// or a decode failure returns false. account and token must not be null when a
				// reply arrives, because equals is called on them.
				if (ackMsg.contentType == 9
						&& account.equals(ackMsg.origin)
						&& token.equals(ackMsg.content)
						&& (ackMsg.result == 0)) {
					return true;
				}
				return false;
			} catch (CodecException e1) {
				logger.error("auth Exception:" + e1.toString());
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 请求IMServer告知自己的状态，在线，离线，等
	 * 
	 * @param account
	 */
	@Override
	public String getUserState(String account) {
		// Content type 10 request; the account goes into both origin and target.
		EquipMsg eMsg = new EquipMsg();
		eMsg.origin = account;
		eMsg.target = account;
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		eMsg.contentType = 10;
		eMsg.sno = -eMsg.sno;
		UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1, eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		UDPMsg ackUdpMsg = SyncUDP.send(udp, udpMsg, 60);

		if (null != ackUdpMsg) {
			EquipMsg ackMsg = new EquipMsg();
			try {
				ackMsg.decodeMessage(ackUdpMsg.body);
				// Only a reply carrying content type 10 and the same account is accepted. A
				// missing reply, a mismatch or a decode error falls through to the empty-string
				// result, so callers cannot tell those cases from an empty state.
				if (ackMsg.contentType == 10
						&& account.equals(ackMsg.origin)) {
					return ackMsg.content;
				}
			} catch (CodecException e1) {
				logger.error("getUserState Exception:" + e1.toString());
			}
		}
		return "";
	}

	/**
	 * 
	 * @return String 返回服务器配置参数信息
	 */

	public String getIMServerStatus(SocketAddress  addr) {
		// Starts as null and stays null unless a content type 15 reply decodes. Unlike most
		// queries here, this one goes to the caller's address rather than imAddr.
		String imServerStatus = null;
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		eMsg.contentType = 15;
		eMsg.sno = -eMsg.sno;
		UDPMsg udpMsg = new UDPMsg(addr, "", eMsg.code, (byte) 1, eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		UDPMsg ackUdpMsg = SyncUDP.send(udp, udpMsg, 60);

		if (null != ackUdpMsg) {
			EquipMsg ackMsg = new EquipMsg();
			try {
				ackMsg.decodeMessage(ackUdpMsg.body);
				if (ackMsg.contentType == 15) {				
					imServerStatus = ackMsg.content;					
				}
			} catch (CodecException e1) {
				logger.error("Decode message Exception:" + e1.toString());
			}catch (Exception e) {
				logger.error("GetOnlineUserNum Exception:" + e.toString());
			}
		}
		return imServerStatus;
	}

	/**
	 * 请求IMServer告知在线用户数
	 */
	@Override
	public OnlineUserNotify getOnlineUserNum() {
		// Content type 11 request to the configured server address.
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		eMsg.contentType = 11;
		eMsg.sno = -eMsg.sno;
		UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		UDPMsg ackUdpMsg = SyncUDP.send(udp, udpMsg, 60);
		// Built before the reply is checked, so a missing or undecodable reply still returns an
		// empty, non-null OnlineUserNotify.
		OnlineUserNotify notify = new OnlineUserNotify();
		if (null != ackUdpMsg) {
			EquipMsg ackMsg = new EquipMsg();
			try {
				ackMsg.decodeMessage(ackUdpMsg.body);
				if (ackMsg.contentType == 11) {
					// The count is read from the reply's byte payload rather than its text
					// content.
					notify.decodeMessage(ackMsg.content_bytes);
				}
			} catch (CodecException e1) {
				logger.error("Decode message Exception:" + e1.toString());
			}catch (Exception e) {
				logger.error("GetOnlineUserNum Exception:" + e.toString());
			}
		}
		return notify;
	}

	private void compressMsg(SMM smm) {

		// Compresses only payloads of 800 bytes or more and keeps the result only if it is
		// smaller. For example, 1000 bytes that deflate to 400 set uncompressSize to 1000, content
		// to the 400 bytes and isCompress to 1. If they deflate to 1200, the SMM is left
		// unchanged. A 799-byte payload is never tried.
		if (smm.content.length >= 800) {
			byte[] encryptData = Compress.deflater(smm.content);
			if (encryptData.length < smm.content.length) {
				smm.uncompressSize = smm.content.length;
				smm.content = encryptData;
				smm.isCompress = 1;
			}
		}
	}

	/**
	 * 推送消息到手机,用于告知移除APP或者频道
	 * 
	 * @param recycle
	 */
	@Override
	public void pushRecycleMsg(RecycleAppMessage recycle) {
		// The recycle message's user goes into origin, target and the UDPMsg's second argument;
		// its encoding travels as the byte payload with content type 13.
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		eMsg.origin = recycle.user;
		eMsg.target = recycle.user;
		eMsg.contentType = 13;
		eMsg.content_bytes = recycle.encodeMessage();

		UDPMsg udpMsg = new UDPMsg(imAddr, eMsg.target, eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		logger.debug("send pushRecycleMsg " + recycle.user);
		udp.send(udpMsg);
	}

	/**
	 * 推送短信
	 * 
	 * @param smsMsg
	 *            短信
	 */
	@Override
	public void pushSM(SMSMessage smsMsg) {
		if (smsMsg != null) {
			try {
				// Flag 0 is set here, and pushMM(MMSMessage) uses flag 1.
				SMM smm = new SMM();
				smm.flag = 0;
				smm.target = smsMsg.receiver;
				smm.origin = smsMsg.sender;
				// The whole SMS is encoded into the SMM and may be compressed in place before the
				// SMM itself is encoded into the EquipMsg payload, so the receiver must check
				// isCompress and uncompressSize.
				smm.content = smsMsg.encodeMessage();
				compressMsg(smm);
				EquipMsg eMsg = new EquipMsg();
				eMsg.equipID = equipID;
				eMsg.equipName = equipName;
				eMsg.origin = smm.origin;
				eMsg.target = smm.target;
				// Content type 2 is shared with the string form of pushSM; here the data travels
				// in content_bytes instead of content.
				eMsg.contentType = 2;
				eMsg.content_bytes = smm.encodeMessage();
				UDPMsg udpMsg = new UDPMsg(imAddr, eMsg.target, eMsg.code,
						(byte) 1, eMsg.sno, eMsg.encodeMessage(),
						eMsg.getPriorityLevel());
				udp.send(udpMsg);
			} catch (Exception e) {
				// The full stack trace is logged here, unlike the other push methods, which log
				// only the exception text.
				logger.error("pushSM Exception:" + e.toString(), e);
			}
		}
	}

	/**
	 * 推送多媒体短信
	 * 
	 * @param mms
	 *            多媒体短信
	 */
	@Override
	public void pushMM(MMSMessage mms) {
		if (mms != null) {
			try {
				SMM smm = new SMM();
				// Same two-layer encoding as pushSM(SMSMessage): the MMS is encoded into an SMM
				// with flag 1, optionally compressed, and then sent as content type 3.
				smm.flag = 1;
				smm.content = mms.encodeMessage();
				compressMsg(smm);
				EquipMsg eMsg = new EquipMsg();
				eMsg.equipID = equipID;
				eMsg.equipName = equipName;
				eMsg.origin = smm.origin;
				eMsg.target = smm.target;
				eMsg.contentType = 3;
				eMsg.content_bytes = smm.encodeMessage();
				UDPMsg udpMsg = new UDPMsg(imAddr, eMsg.target, eMsg.code,
						(byte) 1, eMsg.sno, eMsg.encodeMessage(),
						eMsg.getPriorityLevel());
				udp.send(udpMsg);
			} catch (Exception e) {
				logger.error("pushMM Exception:" + e.toString());
			}
		}
	}

	/**
	 * 推送ESpace框架的配置信息
	 * 
	 * @param des
	 */
	public void pushESpaceFrameworkConfig(String des) {
		// A one-way content type 16 message whose content is the given string, sent without any
		// null check.
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		eMsg.contentType = 16;
		eMsg.content = des;
		UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		udp.send(udpMsg);
	}

	/**
	 * 客户端自己发送命令给IM进行远程管理
	 * 
	 * @param commandType
	 *            命令类型
	 * @param parameter
	 *            命令参数
	 * @return 该命令执行的结果
	 */

	public String executeEquipCommand(Byte commandType, String parameter,
			SocketAddress addr) {
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		// Content type 17 request to the caller's address. The command type and string parameter
		// are packed into a CommandContent, whose encoding becomes the byte payload.
		eMsg.contentType = 17;
		eMsg.sno = -eMsg.sno;
		CommandContent content = new CommandContent();
		content.type = commandType;
		content.parameter = parameter;
		eMsg.content_bytes = content.encodeMessage();
		UDPMsg udpMsg = new UDPMsg(addr, "", eMsg.code, (byte) 1, eMsg.sno,
				eMsg.encodeMessage(), eMsg.getPriorityLevel());
		UDPMsg ackUdpMsg = SyncUDP.send(udp, udpMsg, 60);
		// A fresh CommandContent stands in when no matching reply arrives, so the result is then
		// whatever ret holds in a new CommandContent.
		CommandContent returnContennt = new CommandContent();
		if (null != ackUdpMsg) {
			EquipMsg ackMsg = new EquipMsg();
			try {
				ackMsg.decodeMessage(ackUdpMsg.body);
				if (ackMsg.contentType == 17) {
					returnContennt.decodeMessage(ackMsg.content_bytes);
				}
			} catch (CodecException e1) {
				logger.error("Decode message Exception:" + e1.toString());
			}catch (Exception e) {
				logger.error("executeEquipCommand Exception:" + e.toString());
			}
		}
		return returnContennt.ret;
	}
	
	/**
	 * 客户端自己发送命令给IM进行远程管理
	 * 
	 * @param commandType
	 *            命令类型
	 * @param parameter
	 *            命令参数
	 * @return 该命令执行的结果
	 */

	public Parameter executeEquipCommand(Byte commandType, Parameter parameter,SocketAddress addr) {
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		// Same request as the String overload, except that the parameter object is encoded into
		// parameterBean; a null parameter leaves parameterBean unset.
		eMsg.contentType = 17;
		eMsg.sno = -eMsg.sno;
		CommandContent content = new CommandContent();
		content.type = commandType;
		if(null!=parameter){
			content.parameterBean = parameter.encodeMessage();
		}
		eMsg.content_bytes = content.encodeMessage();
		UDPMsg udpMsg = new UDPMsg(addr, "", eMsg.code, (byte) 1, eMsg.sno,
				eMsg.encodeMessage(), eMsg.getPriorityLevel());
		UDPMsg ackUdpMsg = SyncUDP.send(udp, udpMsg, 60);
		CommandContent returnContennt = new CommandContent();
		// The reply is always decoded into a UserStateConfig, whatever the command type is.
		Parameter parameterTemp = new UserStateConfig();
		try {
			if (null != ackUdpMsg) {
				EquipMsg ackMsg = new EquipMsg();

				ackMsg.decodeMessage(ackUdpMsg.body);
				if (ackMsg.contentType == 17) {
					returnContennt.decodeMessage(ackMsg.content_bytes);
				}
			}
			// Runs even when no reply arrived, decoding the unset parameterBean of a fresh
			// CommandContent. Any resulting exception is caught and logged, and the undecoded
			// UserStateConfig is returned, so the result is never null.
			parameterTemp.decodeMessage(returnContennt.parameterBean);
		} catch (CodecException e) {
			logger.error("Decode message Exception:" + e.toString());
		}catch (Exception e) {
			logger.error("executeEquipCommand Exception:" ,e);
		}

		return parameterTemp;
	}

	public HotlineState getHotlineReqQueue(long hotlineGroupId) {
		// The group ID is sent as decimal text, so 42 becomes "42" in the content field of a
		// content type 19 request.
		String hotlineGroupIdStr = Long.toString(hotlineGroupId);
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		eMsg.contentType = 19;
		eMsg.sno = -eMsg.sno;
		eMsg.content = hotlineGroupIdStr;
		UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		UDPMsg ackUdpMsg = SyncUDP.send(udp, udpMsg, 60);
		// An empty HotlineState is returned when the reply is missing, has another content type or
		// fails to decode.
		HotlineState hotlineState = new HotlineState();
		if (null != ackUdpMsg) {
			EquipMsg ackMsg = new EquipMsg();
			try {
				ackMsg.decodeMessage(ackUdpMsg.body);
				if (ackMsg.contentType == 19) {
					hotlineState.decodeMessage(ackMsg.content_bytes);
				}
			} catch (CodecException e1) {
				logger.error("Decode message Exception:" + e1.toString());
			}catch (Exception e) {
				logger.error("getHotlineReqQueue Exception:" + e.toString());
			}
		}
		return hotlineState;
	}

	public UserinfoForeConsole getLoginInfo(String userAccount) {
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		// Content type 18 query: the account is sent as text, and the reply's byte payload is
		// decoded into a UserinfoForeConsole, which is never null.
		eMsg.contentType = 18;
		eMsg.sno = -eMsg.sno;
		eMsg.content = userAccount;
		UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		UDPMsg ackUdpMsg = SyncUDP.send(udp, udpMsg, 60);
		UserinfoForeConsole userinfo = new UserinfoForeConsole();
		if (null != ackUdpMsg) {
			EquipMsg ackMsg = new EquipMsg();
			try {
				ackMsg.decodeMessage(ackUdpMsg.body);
				if (ackMsg.contentType == 18) {
					userinfo.decodeMessage(ackMsg.content_bytes);
				}
			} catch (CodecException e1) {
				logger.error("Decode message Exception:" + e1.toString());
			}catch (Exception e) {
				logger.error("getLoginInfo Exception:" + e.toString());
			}
		}
		return userinfo;
	}

	public WorkThreadState getWorkThreadState(SocketAddress addr) {
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		// Content type 20 query to the caller's address; like the other object-returning queries,
		// it returns a new, undecoded WorkThreadState when no usable reply arrives.
		eMsg.contentType = 20;
		eMsg.sno = -eMsg.sno;
		UDPMsg udpMsg = new UDPMsg(addr, "", eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		UDPMsg ackUdpMsg = SyncUDP.send(udp, udpMsg, 60);
		WorkThreadState workThreadState = new WorkThreadState();
		if (null != ackUdpMsg) {
			EquipMsg ackMsg = new EquipMsg();
			try {
				ackMsg.decodeMessage(ackUdpMsg.body);
				if (ackMsg.contentType == 20) {
					workThreadState.decodeMessage(ackMsg.content_bytes);
				}
			} catch (CodecException e1) {
				logger.error("Decode message Exception:" + e1.toString());
			}catch (Exception e) {
				logger.error("getWorkThreadState Exception:" + e.toString());
			}
		}
		return workThreadState;
	}

	public boolean unLockAllUsers(SocketAddress addr){
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		// Content type 25 request to the caller's address, with no payload beyond the device
		// identity.
		eMsg.contentType = 25;
		eMsg.sno = -eMsg.sno;
		UDPMsg udpMsg = new UDPMsg(addr, "", eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		UDPMsg ackUdpMsg = SyncUDP.send(udp, udpMsg, 60);
		if (null != ackUdpMsg) {
			EquipMsg ackMsg = new EquipMsg();
			try{
				ackMsg.decodeMessage(ackUdpMsg.body);
				if (ackMsg.contentType == 25) {
					// Boolean.parseBoolean yields true only for "true" in any letter case; "yes",
					// "1" or null give false.
					boolean result = Boolean.parseBoolean(ackMsg.content);
					return result;
				}
			}catch (CodecException e1) {
				logger.error("Decode message Exception:" + e1);
			}catch (Exception e) {
				logger.error("unlockPwdErrorUser Exception:" + e);
			}
		}
		return false;
	}
	
	public String[] searchAllLockedUsers(SocketAddress addr) {
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		// Content type 24 request to the caller's address.
		eMsg.contentType = 24;
		eMsg.sno = -eMsg.sno;
		UDPMsg udpMsg = new UDPMsg(addr, "", eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		UDPMsg ackUdpMsg = SyncUDP.send(udp, udpMsg, 60);
		if (null != ackUdpMsg) {
			EquipMsg ackMsg = new EquipMsg();
			try{
				ackMsg.decodeMessage(ackUdpMsg.body);
				if (ackMsg.contentType == 24) {
					// The reply lists accounts joined by comma plus space, so "a, b" splits into
					// {"a", "b"}; a list joined with a bare comma would come back as a single
					// element.
					if (!StringTool.isEmpty(ackMsg.content)) {
						String[] lockedAccountList = ackMsg.content.split(", ");
						return lockedAccountList;
					}
				}
			}catch (CodecException e1) {
				logger.error("Decode message Exception:" + e1);
			}catch (Exception e) {
				logger.error("unlockPwdErrorUser Exception:" + e);
			}
		}
		// An empty array, not null, covers a missing reply, a mismatched type, empty content and
		// decode errors.
		return new String[] {};
	}

	/**
	 * The ip parameter hides the ip field, so the address sent is the argument, not the local
	 * binding address.
	 */
	public boolean unlockPwdErrorUser(String userAccount, String ip) {
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		eMsg.contentType = 23;
		eMsg.sno = -eMsg.sno;
		// Content type 23 sends the account in target and the IP in content; true comes back only
		// when the reply content parses as true.
		eMsg.target = userAccount;
		eMsg.content = ip;
		UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		UDPMsg ackUdpMsg = SyncUDP.send(udp, udpMsg, 60);
		if (null != ackUdpMsg) {
			EquipMsg ackMsg = new EquipMsg();
			try{
				ackMsg.decodeMessage(ackUdpMsg.body);
				if (ackMsg.contentType == 23) {
					boolean result;
					result = Boolean.parseBoolean(ackMsg.content);
					return result;
				}
			}catch (CodecException e1) {
				logger.error("Decode message Exception:" + e1);
			}catch (Exception e) {
				logger.error("unlockPwdErrorUser Exception:" + e);
			}
		}
		return false;
	}

	public void sendRegisterCafAddressAck(RegisterCafAddress req, boolean result) {
		// The ack copies the account, bind number and address from the request and adds the
		// caller's result.
		RegisterCafAddressAck ack = new RegisterCafAddressAck();
		ack.userAccount = req.userAccount;
		ack.bindno = req.bindno;
		ack.cafAddress = req.cafAddress;
		ack.result = result;

		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		// Content type 27 is addressed to the requesting account in origin and target, with the
		// encoded ack as the byte payload.
		eMsg.contentType = 27;
		eMsg.origin = req.userAccount;
		eMsg.target = req.userAccount;
		eMsg.content_bytes =ack.encodeMessage();
		UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		udp.send(udpMsg);
	}

	@Override
	public void recycleMsg(UDPMsg msg) {
	}

	@Override
	public void successMsg(UDPMsg msg) {
	}

	/**
	 * The severity level travels as a single-byte payload next to the rich-text content, as
	 * content type 29; nothing is checked, so null text is passed through to encoding.
	 */
	public void sendAlarmChat(String rtfContent, byte level) {
		EquipMsg eMsg = new EquipMsg();
		eMsg.equipID = equipID;
		eMsg.equipName = equipName;
		eMsg.contentType = 29;
		eMsg.content_bytes = new byte[]{level};
		eMsg.content = rtfContent;
		UDPMsg udpMsg = new UDPMsg(imAddr, "", eMsg.code, (byte) 1,
				eMsg.sno, eMsg.encodeMessage(), eMsg.getPriorityLevel());
		udp.send(udpMsg);
		
	}
}
