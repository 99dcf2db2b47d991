/*
 * Defines a system-notice request that a sender submits for delivery to a department's members or
 * to an explicit user list, with tagged binary encoding, a debug dump and an execute handler.
 * execute looks up the sender's session and validates the subject, content and receiver fields. It
 * then builds the recipient list and replies with a SystemNoticeForEsdkAck result code. On success
 * it hands the combined text and recipients to SystemNoticeHandle.
 */
package message;

import b2s.handler.SystemNoticeHandle;

import data.impl.StringTool;

import comm.codec.BaseMessage;

import data.cache.UserInfoCache;
import data.egroup.EgroupCommonQuery;

import imserver.IMEnv;
import imserver.UserManager;
import imserver.UserSession;

import java.net.SocketAddress;
import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 给esdk推送系统通知
 */
public class SystemNoticeForEsdk extends BaseMessage
{
	//主叫
	static final byte KEY_SENDER = 5;
	//通知标题
	static final byte KEY_SUBJECT = 6;
	//通知内容
	static final byte KEY_CONTENT = 7;
	//发送时间
	static final byte KEY_SENDTIME = 8;
	//接受者类型
	static final byte KEY_RECEIVERTYPE = 9;
	//部门id
	static final byte KEY_DEPARTMENTID = 10;
	//用户列表
	static final byte KEY_USERLIST = 11;

	public String sender;
	public String subject;
	public String content;
	/**
	 * Starts as the construction time in milliseconds.
	 */
	public Long sendTime = System.currentTimeMillis();
	public byte receiverType = 0;
	public String departmentId;
	public List<String> userList;
	

	public SystemNoticeForEsdk ()
	{
		super((byte) -114);
	}

	@Override
	public void decode (BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.sender = _is.read(KEY_SENDER, this.sender);
		this.subject = _is.read(KEY_SUBJECT, this.subject);
		this.content = _is.read(KEY_CONTENT, this.content);
		this.sendTime = _is.read(KEY_SENDTIME, this.sendTime);
		this.receiverType = _is.read(KEY_RECEIVERTYPE, this.receiverType);
		this.departmentId = _is.read(KEY_DEPARTMENTID, this.departmentId);
		// The result is cast to List<String>, with String.class giving the element type to the
		// read.
		this.userList = (List<String>) _is.read(KEY_USERLIST, this.userList, String.class);
	}

	@Override
	public void encode (BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_SENDER, this.sender);
		_os.write(KEY_SUBJECT, this.subject);
		_os.write(KEY_CONTENT, this.content);
		_os.write(KEY_SENDTIME, this.sendTime);
		_os.write(KEY_RECEIVERTYPE, this.receiverType);
		_os.write(KEY_DEPARTMENTID, this.departmentId);
		_os.write(KEY_USERLIST, this.userList);
	}

	@Override
	public void dump (Dumper _os)
	{
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("sender", this.sender);
		_os.write("subject", this.subject);
		_os.write("sendTime", this.sendTime);
		_os.write("receiverType", this.receiverType);
		_os.write("departmentId", this.departmentId);
		_os.write("userList", this.userList);
		_os.leave();
	}

    public void execute(SocketAddress remoteAddress, UserManager userManager)
	{
		logDebug(toString());
		final byte RECEIVER_TYPE_DEPT = 0;
		final byte RECEIVER_TYPE_USER = 1;
		final String DEPARTMENT_ID_ROOT = "-1";
		final String LINE_SEPARATOR = "\r\n";

		// The ack starts at code 1 and carries this request's sno; every path below that sends it
		// sets its code first.
		SystemNoticeForEsdkAck ack = new SystemNoticeForEsdkAck();
		ack.resultCode = 1;
		ack.sno = this.sno;
		
		//判断发送方用户是否在线
		UserSession userSession = userManager.getUserSessionForEsdk(this.sender, remoteAddress);
		if(null == userSession)
		{
			// With no session for the sender at this address, no ack is sent; notifyRelogin is
			// called with this request's sno instead.
			userManager.notifyRelogin(this.sender, remoteAddress,this.sno);
			return;	
		}
		//验证消息内容
		if(StringTool.isEmpty(this.subject) || StringTool.isEmpty(this.content))
		{
			// Code 11 rejects a missing or empty subject or content before any recipient lookup.
			ack.resultCode = 11;
			userSession.sendMessage(ack, true);
            return;
		}		
		
		SystemNoticeHandle sysNotice = new SystemNoticeHandle();
		// The delivered text is subject and content joined by CRLF, e.g. subject "Hi" and content
		// "Meeting" give Hi\r\nMeeting.
		sysNotice.noticeContent = this.subject + LINE_SEPARATOR + this.content;
		//接受者类型是部门
		if(RECEIVER_TYPE_DEPT == this.receiverType )
		{
			//验证部门id是否合法
			if(StringTool.isEmpty(this.departmentId))
			{
				ack.resultCode = 11;
				userSession.sendMessage(ack, true);
	            return;				
			}

			// Department id "-1" selects every account from UserInfoCache. Any other id is
			// resolved to its members through EgroupCommonQuery, passing whether the department is
			// local.
			if(DEPARTMENT_ID_ROOT.equals(this.departmentId))
			{
				//获取所有联系人
				sysNotice.recvUserList = UserInfoCache.getIntance().getAccountList();
			}
			else
			{
				//获取部门成员
				boolean isLocalDept = EgroupCommonQuery.isLocalDept(this.departmentId);
				logDebug("departmentid is :" + this.departmentId + ", is local dept:" + isLocalDept);
				sysNotice.recvUserList = EgroupCommonQuery.getDeptMemberByDeptId(this.departmentId, isLocalDept);
			}

			if(null == sysNotice.recvUserList || sysNotice.recvUserList.isEmpty())
			{
				// Code 3 means the department resolved to a null or empty member list.
				ack.resultCode = 3;
				userSession.sendMessage(ack, true);
                return;
			}
			// The success ack goes out before delivery starts, so the sender sees 0 whatever
			// SystemNoticeHandle.execute then does.
			ack.resultCode = 0;
			userSession.sendMessage(ack, true);
			sysNotice.execute(userManager, getPriorityLevel());
		}
		else if(RECEIVER_TYPE_USER == this.receiverType)//接受者类型是用户
		{
			if(null == this.userList || this.userList.isEmpty())
			{
				ack.resultCode = 11;
				userSession.sendMessage(ack, true);
	            return;	
			}

			sysNotice.recvUserList = this.userList;
			logDebug("send systemnotice to user, userList size is:" + this.userList.size());
			ack.resultCode = 0;
			userSession.sendMessage(ack, true);
			sysNotice.execute(userManager, getPriorityLevel());
		}
		else
		{
			// Any receiverType other than 0 or 1 is rejected with code 11.
			ack.resultCode = 11;
			userSession.sendMessage(ack, true);
           	return;	
		}
	}
	
	/** 打印调试日志 */
	private void logDebug(String info)
	{
		if (IMEnv.isDebugEnabled())
		{
			IMEnv.log(10000, info);
		}
	}
}
