package garneza;

import data.impl.StringTool;

import comm.codec.BaseMessage;
import comm.udp.UDPMsg;

import data.cache.CommonCache;
import data.groupdata.msg.GroupDataAck;
import data.groupdata.msg.GroupDataFactory;
import data.groupdata.msg.GroupDataReq;

import imserver.UserManager;
import imserver.UserSession;

import java.util.Set;

import message.GroupFile;

import mtk.nbr.BinaryInStream;
import mtk.nbr.CodecException;

import org.apache.log4j.Logger;

/**
 * IMGroupServer中用于记录针对某些员工的一些具体信息类
 */
public class IMGLogTraceManager {
	
	private static final Logger logger = Logger.getLogger(IMGLogTraceManager.class);
	
	private static IMGLogTraceManager instance = new IMGLogTraceManager();
	
	private UserManager userManager;
	
	
	/**
	 * <p>获取单实例对象
	 * 
	 * @return
	 */
	public static IMGLogTraceManager getInstance(){
		return instance;
	}
	
	
	/**
	 * <p>追踪记录特定员工的特定消息发送或是接收行为的业务数据消息 UDPMsg
	 * 
	 * @param staffAccount
	 * @param msg
	 * @param info
	 * @param isForSend
	 */
	public void trace(String staffAccount, UDPMsg msg, String info, boolean isForSend ){
		if ( needLogTrace( staffAccount ) && (null != msg)) {
			logger.info( (isForSend ? "[Send UDPMsg]  " : "[Recv UDPMsg]  ") 
					+ "staffAccount: " + staffAccount + " , UDPMsg = " + msg.toString() );
		}
	}
	
	
	/**
	 * <p>追踪记录特定员工的特定消息发送或是接收行为的BaseMessage（协议信息）
	 * 
	 * @param staffAccount
	 * @param udpMsg
	 * @param baseMsg
	 * @param info
	 * @param isForSend
	 */
	public void trace( String staffAccount, UDPMsg udpMsg, BaseMessage baseMsg, String info, boolean isForSend){
		if ( needLogTrace( staffAccount ) && (null != udpMsg) && (null != baseMsg) ) {
			try {
				if (isForSend) {
					
					//----发送的BaseMessage若带有密钥，需先解密
					if( null == (udpMsg.secretKey) ){
						baseMsg.decodeMessage( udpMsg.body );
					}else {
						baseMsg.decodeMessage( udpMsg.body, udpMsg.secretKey, udpMsg.encryptArithmetic );
					}
					logger.info( "[Send BaseMessage]  staffAccount: " + staffAccount + " , BaseMessage = " + baseMsg );
				}
				else {
					//----whether is client msg ? 
					if( udpMsg.encryptType > 0 ){ // YES.
						if ( null == userManager ) {
							return;
						}
						UserSession session = userManager.getUserSession( udpMsg.userAccount, udpMsg.addr );
						if( null == session ) return;
						
						baseMsg.decodeMessage( udpMsg.body, session.getSecretKey(), session.getEncryptArithmetic());
						
					}else{//---NO. server msg
						baseMsg.decodeMessage( udpMsg.body );
					}
					logger.info( "[Recv BaseMessage]  staffAccount: " + staffAccount + " , BaseMessage = " + baseMsg );
				}
			} catch (CodecException e) {
				logger.error(e);
			}
		}
	}
	
	
	/**
	 * <p>追踪记录特定员工的特定消息发送或是接收行为的业务数据消息 GroupFile
	 * 
	 * @param staffAccount
	 * @param groupFile
	 * @param isReq
	 * @param info
	 */
	public void trace(String staffAccount, GroupFile groupFile, boolean isReq, String info ){
		if ( needLogTrace( staffAccount )  && (null != groupFile) ) {
			if( isReq ){
				GroupDataReq req = null;
				try {
					BinaryInStream inStream = new BinaryInStream( groupFile.data );
					req = GroupDataFactory.getGroupDataReqInstance(groupFile.dataCode);
					inStream.read( req );
					
				} catch (CodecException e) {
					logger.error(e);
				}
                if ( null != req )
				logger.info( "[GroupDataReq]  staffAccount: " + staffAccount + " , GroupData = " + req.toString() );
			}else{
				GroupDataAck ack = null;
				try {
					BinaryInStream inStream = new BinaryInStream( groupFile.data );
					ack = GroupDataFactory.getDataAckInstance(groupFile.dataCode);
					inStream.read( ack );
					
				} catch (CodecException e) {
					logger.error(e);
				}
                if ( null != ack )
				logger.info( "[GroupDataAck]  staffAccount: " + staffAccount + " , UserData = " + ack.toString() );
			}
		}
	}
	
	
	/**
	 * <p>可适用于一些无法明确为信息的记录
	 * 
	 * @param staffAccount
	 * @param info
	 */
	public void trace(String staffAccount, String info ){
		if ( needLogTrace( staffAccount ) ) {
			logger.info( "staffAccount: " + staffAccount + " , Info = " + info );
		}
	}
	
	
	/**
	 * <p>判断某个员工是否需要在日志文件中输出写具体信息
	 * 
	 * @param staffAccount
	 * @return
	 */
	public static boolean needLogTrace( String staffAccount ){
		
		Set<String> tmpSet = CommonCache.getInstance().getLogTraceAccountSet();
		if ( ( null == tmpSet ) || (StringTool.isEmpty(staffAccount))){
			return false;
		}
		return tmpSet.contains( staffAccount );
	}
	

	public UserManager getUserManager() {
		return userManager;
	}
	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}
	
}
