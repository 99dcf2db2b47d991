/*
 * Writes trace lines to a log4j logger for staff accounts that have been selected for tracing.
 * Every trace overload first asks needLogTrace whether the account is in the trace set held by
 * CommonCache, and returns at once otherwise. The overloads then log raw UDP messages, business
 * messages decoded from a UDP body, user data requests and acks, group data requests and acks, or
 * free text. Decoding received encrypted messages needs the session key from the UserManager
 * passed to setUserManager; when none is set, these messages are silently not traced.
 */
package imserver;

import data.impl.StringTool;

import comm.codec.BaseMessage;
import comm.udp.UDPMsg;

import data.IfDataPusher;
import data.cache.CommonCache;
import data.groupdata.msg.GroupDataAck;
import data.groupdata.msg.GroupDataFactory;
import data.groupdata.msg.GroupDataReq;
import data.userdata.msg.DataAck;
import data.userdata.msg.DataReq;
import data.userdata.msg.UserDataFactory;

import java.util.Set;

import message.GroupFile;
import message.UserData;

import mtk.nbr.BinaryInStream;
import mtk.nbr.CodecException;

import org.apache.log4j.Logger;

/**
 * 封装记录监控日志信息的方法 
 * 
 */
public class LogTraceManager
{
	private static final Logger logger = Logger.getLogger(LogTraceManager.class);

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static LogTraceManager instance = new LogTraceManager();
	
	/**
	 * Stays null until setUserManager is called, and only the encrypted receive path uses it.
	 */
	private UserManager userManager;
	
	/**
	 * 得到LogTraceManager实例
	 * 
	 * @return
	 */
	public static LogTraceManager getInstance()
	{
		return instance;
	}
	
	/**
	 * 记录网络层监控日志
	 * @param staffAccount
	 * @param msg
	 */
	public void trace(String staffAccount, UDPMsg msg, String info, boolean isForSend)
	{
		// Checked first so that untraced accounts cost only a set lookup and no decoding.
		if(!needLogTrace(staffAccount))
		{
			return;
		}
		if(null == msg)
		{
			return;
		}
		logger.info(info + (isForSend ? "[Send UDPMsg]  " : "[Recv UDPMsg]  ") + "staffAccount: " + staffAccount + " , UDPMsg = " + msg.toString());
	}
	
	/**
	 * 记录业务层监控日志
	 * @param staffAccount
	 * @param udpMsg
	 * @param baseMsg
	 */
	public void trace(String staffAccount, UDPMsg udpMsg, BaseMessage baseMsg, String info, boolean isForSend)
	{
		if(!needLogTrace(staffAccount))
		{
			return;
		}
		if(null == udpMsg || null == baseMsg)
		{
			return;
		}
		
		try
		{
			if (isForSend)
			{
				// For sends, the key and algorithm come from the outgoing message itself, and a
				// null key means the body is plain.
				if (null == udpMsg.secretKey)
				{
					baseMsg.decodeMessage(udpMsg.body);
				}
				else
				{
					baseMsg.decodeMessage(udpMsg.body, udpMsg.secretKey, udpMsg.encryptArithmetic);
				}
				logger.info("[Send BaseMessage]  staffAccount: " + staffAccount + " , BaseMessage = " + baseMsg);
			}
			else
			{
				// For received messages, an encryptType above 0 means the body is encrypted, and
				// the key is taken from the sender's session.
				if(udpMsg.encryptType > 0)
				{
					if (null == userManager)
					{
						return;
					}

					// The session is looked up by account and source address, so a message from an
					// address with no session is skipped without a log line.
					UserSession session = userManager.getUserSession(udpMsg.userAccount, udpMsg.addr);
					if (null == session)
					{
						return;
					}

					// Decoding fills the caller's baseMsg object, whose text form is then logged.
					baseMsg.decodeMessage(udpMsg.body, session.getSecretKey(), session.getEncryptArithmetic());
				}
				else
				{
					baseMsg.decodeMessage(udpMsg.body);
				}
				logger.info("[Recv BaseMessage]  staffAccount: " + staffAccount + " , BaseMessage = " + baseMsg);
			}
		}
		catch (CodecException e)
		{
			logger.error(e);
		}
	}
	
	/**
	 * 记录个人&数据 监控日志
	 * @param staffAccount
	 * @param data
	 */
	public void trace(String staffAccount, IfDataPusher.QueueData data, String info, boolean isReq)
	{
		if(!needLogTrace(staffAccount))
		{
			return;
		}
		if(null == data)
		{
			return; 
		}
		
		try
		{
			if (isReq)
			{
				DataReq req = null;
				BinaryInStream is_ = new BinaryInStream(data.data);
				// The factory picks the concrete request class from the data code, and the stream
				// then fills it from the raw bytes.
				req = UserDataFactory.getDataReqInstance(data.dataCode);
				is_.read(req);
				
				if(null != req)
				{
					// The account written to the log is the one carried in the queue data, not the
					// staffAccount argument used for the trace check.
					req.userAccount = data.userAccount;
					logger.info("[UserDataReq]  staffAccount: " + req.userAccount + " , UserData = " + req.toString());
				}
			}
			else 
			{
				DataAck ack = null;
				BinaryInStream is_ = new BinaryInStream(data.data);
				ack = UserDataFactory.getDataAckInstance(data.dataCode);
				is_.read(ack);
				
				if (null != ack)
				{
					logger.info("[UserDataAck]  staffAccount: " + staffAccount + " , UserData = " + ack.toString());
				}
			}
		}
		catch (CodecException e)
		{
			logger.error(e);
		}
	}
	
	/**
	 * 记录个人&数据 监控日志
	 * @param staffAccount
	 * @param data
	 */
	public void trace(String staffAccount, UserData data, String info)
	{
		if(!needLogTrace(staffAccount))
		{
			return;
		}
		if(null == data)
		{
			return; 
		}
		
		DataAck ack = null;
		
		try
		{
			BinaryInStream is_ = new BinaryInStream(data.data);
			// Only ack decoding is done here, because UserData has no request form in this
			// overload.
			ack = UserDataFactory.getDataAckInstance(data.dataCode);
			is_.read(ack);
		}
		catch (CodecException e)
		{
			logger.error(e);
		}
		
		// If decoding threw, the error is logged and ack may still be non-null with partly filled
		// fields, and it is logged as well.
		if(null != ack)
		{
			logger.info("[UserDataAck]  staffAccount: " + staffAccount + " , UserData = " + ack.toString());
		}
	}
	
	/**
	 * 记录讨论组&数据 监控日志
	 * @param staffAccount
	 * @param data
	 */
	public void trace(String staffAccount, GroupFile data, boolean isReq, String info)
	{
		if(!needLogTrace(staffAccount))
		{
			return;
		}
		if(null == data)
		{
			return; 
		}
		// isReq chooses between the group request and ack factories. Both branches log a decode
		// error and continue.
		if (isReq)
		{
			GroupDataReq req = null;
			try
			{
				BinaryInStream is_ = new BinaryInStream(data.data);
				req = GroupDataFactory.getGroupDataReqInstance(data.dataCode);
				is_.read(req);
			}
			catch (CodecException e)
			{
				logger.error(e);
			}
			if (null != req)
			{
				logger.info("[GroupDataReq]  staffAccount: " + staffAccount + " , GroupData = " + req.toString());
			}
		}
		else
		{
			GroupDataAck ack = null;
			try
			{
				BinaryInStream is_ = new BinaryInStream(data.data);
				ack = GroupDataFactory.getDataAckInstance(data.dataCode);
				is_.read(ack);
			}
			catch (CodecException e)
			{
				logger.error(e);
			}
			if (null != ack)
			{
				logger.info("[GroupDataAck]  staffAccount: " + staffAccount + " , UserData = " + ack.toString());
			}
		}
	}
	
	/**
	 * 记录监控日志
	 * @param staffAccount
	 * @param info
	 */
	public void trace(String staffAccount, String info)
	{
		if(!needLogTrace(staffAccount))
		{
			return;
		}
		logger.info("staffAccount: " + staffAccount + " , Info = " + info);
	}
	
	/**
     * 判断是否需要记录监控日志
     * 
     * @param staffAccount
     * @return
     */
    public static boolean needLogTrace(String staffAccount)
    {
        // The set is read fresh on each call, so changes to the cached trace list take effect
        // without a restart.
        Set<String> tmpSet = CommonCache.getInstance().getLogTraceAccountSet();
        
        // A missing set or an empty account means no tracing.
        if((null == tmpSet) || StringTool.isEmpty(staffAccount))
        {
            return false;
        }
        
        return tmpSet.contains(staffAccount);
    }

	public UserManager getUserManager()
	{
		return userManager;
	}

	/**
	 * Must be called before encrypted received messages can be decoded for tracing.
	 */
	public void setUserManager(UserManager userManager)
	{
		this.userManager = userManager;
	}

}
