/*
 * Turns a client's report of a peer-to-peer transfer, message type 56, into a log record. decode
 * fills origin, target, type, filename, length and interval. execute then picks a record kind by
 * type: 1 for a file, 2 for voice, 3 for a picture; any other type logs nothing. Each branch
 * copies the message fields, derives start and end times from the current clock, adds IP, area,
 * VIP flag and client type from the users' client-type-0 sessions when they exist, and passes the
 * record to IMEnv.writeLogRecord.
 */
package message;

import comm.codec.BaseMessage;

import imserver.IMEnv;
import imserver.UserManager;
import imserver.UserSession;

import java.net.SocketAddress;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

import record.P2PFileRecord;
import record.P2PPicRecord;
import record.P2PVoiceRecord;

public class P2PStatistic extends BaseMessage{
	static final byte KEY_ORIGIN=5;
	static final byte KEY_TARGET=6;
	static final byte KEY_TYPE=7;
	static final byte KEY_FILENAME=8;
	static final byte KEY_LENGTH=9;
	static final byte KEY_INTERVAL=10;
	
	public String origin=null;
	public String target=null;
	public byte type = -128;
	public String filename=null;
	public long length=0;
	public long interval=0;
	/**
	 * This field is neither encoded, decoded nor read by execute; only its getter and setter touch
	 * it.
	 */
	private String vipFlag;
	
	public P2PStatistic()
	{
		super((byte)56);
	}
	
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);

		origin = _is.read(KEY_ORIGIN,origin);
		target = _is.read(KEY_TARGET,target);
		type = (Byte)_is.read(KEY_TYPE,type);
		filename = _is.read(KEY_FILENAME,filename);
		length = (Long)_is.read(KEY_LENGTH,length);
		interval = (Long)_is.read(KEY_INTERVAL,interval);
	}

	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);

		_os.write(KEY_ORIGIN,origin);
		_os.write(KEY_TARGET,target);
		_os.write(KEY_TYPE,type);
		_os.write(KEY_FILENAME,filename);
		_os.write(KEY_LENGTH,length);
		_os.write(KEY_INTERVAL,interval);
	}

	public void dump(Dumper _d)
	{
		_d.enter(getClass().getName());
		super.dump(_d);
		
		_d.write("origin",origin);
		_d.write("target",target);
		_d.write("type", type);
		_d.write("filename", filename);
		_d.write("length", length);
		_d.write("interval", interval);
		_d.leave();
	}
	
	public void execute(SocketAddress addr,UserManager userManager,byte isInner)
	{
		if(1==type)
		{
			P2PFileRecord file=new P2PFileRecord();
			file.origin=this.origin;
			file.target=this.target;
			file.interval=this.interval;
			// endTime is taken as now, and startTime is back-dated by interval, treated as seconds
			// and multiplied by 1000 to match currentTimeMillis; for interval 30, startTime lands
			// 30000 ms before endTime.
			file.endTime=System.currentTimeMillis();
			file.startTime=file.endTime-this.interval*1000;
			file.filename=this.filename;
			file.size=this.length;
			
			// b stays 0 if the session's VIP flag string does not parse as a byte (null, "abc" and
			// "300" all fail); the failure only prints a stack trace, and the record is still
			// written.
			byte b=0;
			UserSession originSession=userManager.getUserSessionByClientType(this.origin, (byte)0);
			if(null!=originSession)
			{
				file.originIP=originSession.getLoginIp();
				file.originArea=originSession.getArea();
				try{
					b=Byte.parseByte(originSession.getVipFlag());
				}catch (Exception e) {
					e.printStackTrace();
				}
				file.vipFlag=b;
				file.clienttype=originSession.getClientType();
			}
			
			// If the target has no client-type-0 session, the record's target IP and area are left
			// unset but the record is still logged.
			UserSession targetSession=userManager.getUserSessionByClientType(this.target, (byte)0);
			if(null!=targetSession)
			{
				file.targetIP=targetSession.getLoginIp();
				file.targetArea=targetSession.getArea();
			}
			IMEnv.writeLogRecord(file);
		}else if(2==type)
		{
			P2PVoiceRecord voice=new P2PVoiceRecord();
			voice.origin=this.origin;
			voice.target=this.target;
			// For voice, length holds the duration in seconds, so it fills interval and sets
			// startTime; a length of 45 puts startTime 45000 ms before endTime.
			voice.interval=this.length;//音频秒数
			voice.endTime=System.currentTimeMillis();
			voice.startTime=voice.endTime-this.length*1000;
			
			byte b=0;
			UserSession originSession=userManager.getUserSessionByClientType(this.origin, (byte)0);
			if(null!=originSession)
			{
				voice.originIP=originSession.getLoginIp();
				voice.originArea=originSession.getArea();
				try{
					b=Byte.parseByte(originSession.getVipFlag());
				}catch (Exception e) {
					e.printStackTrace();
				}
				voice.vipFlag=b;
				voice.clienttype=originSession.getClientType();
			}
			
			UserSession targetSession=userManager.getUserSessionByClientType(this.target, (byte)0);
			if(null!=targetSession)
			{
				voice.targetIP=targetSession.getLoginIp();
				voice.targetArea=targetSession.getArea();
			}
			IMEnv.writeLogRecord(voice);
		}else if(3==type)
		{
			P2PPicRecord pic=new P2PPicRecord();
			pic.origin=this.origin;
			pic.target=this.target;
			pic.interval=this.interval;
			pic.endTime=System.currentTimeMillis();
			pic.startTime=pic.endTime-this.interval*1000;
			pic.filename=this.filename;
			pic.size=this.length;
			
			byte b=0;
			UserSession originSession=userManager.getUserSessionByClientType(this.origin, (byte)0);
			if(null!=originSession)
			{
				pic.originIP=originSession.getLoginIp();
				pic.originArea=originSession.getArea();
				try{
					b=Byte.parseByte(originSession.getVipFlag());
				}catch (Exception e) {
					e.printStackTrace();
				}
				pic.vipFlag=b;
				pic.clienttype=originSession.getClientType();
			}
			
			UserSession targetSession=userManager.getUserSessionByClientType(this.target, (byte)0);
			if(null!=targetSession)
			{
				pic.targetIP=targetSession.getLoginIp();
				pic.targetArea=targetSession.getArea();
			}
			IMEnv.writeLogRecord(pic);
		}
	}

	public String getVipFlag() {
		return vipFlag;
	}

	public void setVipFlag(String vipFlag) {
		this.vipFlag = vipFlag;
	}
}
