/*
 * A Callable that handles one received UDP message. A message that SyncUDP accepts as a
 * synchronous reply stops there. Any other body is decoded as an EquipMsg, and contentType picks
 * the IfIMAgentCallback method to call. For SMS, MMS, state and register types, content_bytes is
 * first decoded into a typed message; app and UC data pass their text fields directly. call
 * returns null on every path.
 */
package sapi;

import comm.udp.SyncUDP;
import comm.udp.UDPMsg;

import data.userdata.basic.MMSMessage;
import data.userdata.basic.SMSMessage;

import imserver.utils.Compress;

import java.util.concurrent.Callable;

import message.RegisterCafAddress;
import message.SMM;
import message.SendIMStatusMessage;

import mtk.nbr.CodecException;

import org.apache.log4j.Logger;

/**
 *  功能描述: 封装由Socket来的消息，将其调用接口交给唯一的AppServer
 */
public class IMCall implements Callable<Object> {
	private IfIMAgentCallback owner;
	private UDPMsg udpMsg;
	private Logger logger;
	
	public IMCall(IfIMAgentCallback owner, UDPMsg udpMsg)
	{
		logger = Logger.getLogger(getClass());		
		this.owner = owner;
		this.udpMsg = udpMsg;
	}
	
	/**
	 * Decodes the SMM wrapper and inflates its content to uncompressSize bytes when isCompress is
	 * 1. The result is then decoded as an SMSMessage. Null input or a CodecException returns null,
	 * and that null is still passed to the owner.
	 */
	private SMSMessage handleSMS(byte[] bytes)
	{
		if(null == bytes) return null;
		
		SMM smm = new SMM();
		SMSMessage smsMsg = null;
		try
		{
			smm.decodeMessage(bytes);
			if (smm.isCompress == 1)
			{
				smm.content = Compress.inflater(smm.content,smm.uncompressSize);
			}
			smsMsg = new SMSMessage();
			smsMsg.decodeMessage(smm.content);
			return smsMsg;
		} catch (CodecException e)
		{
			logger.error(e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Same steps as handleSMS, but the result is an MMSMessage.
	 */
	private MMSMessage handleMMS(byte[] bytes)
	{
		if(null == bytes) return null;
		
		SMM smm = new SMM();
		MMSMessage mmsMsg = null;
		try
		{
			smm.decodeMessage(bytes);
			if (smm.isCompress == 1)
			{
				smm.content = Compress.inflater(smm.content,smm.uncompressSize);
			}
			mmsMsg = new MMSMessage();
			mmsMsg.decodeMessage(smm.content);
			return mmsMsg;
		} catch (CodecException e)
		{
			logger.error(e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * The bytes are decoded directly, with no SMM wrapper or decompression step. Null input or a
	 * decode error returns null.
	 */
	private SendIMStatusMessage handleIMStateMessage(byte[] bytes) {
		if(null == bytes) return null;
		
		SendIMStatusMessage sendToAppServerStatusMessage = new SendIMStatusMessage();
		try
		{
			sendToAppServerStatusMessage.decodeMessage(bytes);
			return sendToAppServerStatusMessage;
		} catch (CodecException e)
		{
			logger.error(e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Same direct decode as handleIMStateMessage, into a RegisterCafAddress.
	 */
	private RegisterCafAddress handleRegisterCafAddress(byte[] bytes) {
		if(null == bytes) return null;
		
		RegisterCafAddress registerCafAddress = new RegisterCafAddress();
		try
		{
			registerCafAddress.decodeMessage(bytes);
			return registerCafAddress;
		} catch (CodecException e)
		{
			logger.error(e.getMessage(), e);
			return null;
		}
	}
	
	@Override
	public Object call() throws Exception
	{
		// Nothing is done for a missing message or body.
		if(null == udpMsg || null == udpMsg.body) return null;
		
		//消息同步响应处理
		if(SyncUDP.onMsg(udpMsg)) return null;
		
		// A decode error is only printed. If it happens before contentType is read, contentType
		// stays -128 and the switch logs it as unknown.
		EquipMsg eMsg = new EquipMsg();
		try {
			eMsg.decodeMessage(udpMsg.body);
		} catch (CodecException e1) {
			e1.printStackTrace();
		}
		// owner is checked only after decoding, so an undecodable message is still decoded once
		// when there is no owner.
		if(null == owner) {
			logger.error("IfIMAgentCallback is not implement!");
			return null;
		}
		
		switch (eMsg.contentType)
		{
			case EquipMsg.CONTENTTYPE_SM:
				owner.sendSM(handleSMS(eMsg.content_bytes));
				break;
			case EquipMsg.CONTENTTYPE_MM:
				owner.sendMM(handleMMS(eMsg.content_bytes));
				break;
			// App data and UC data use the string content, not content_bytes.
			case EquipMsg.CONTENTTYPE_APPDATA:
				owner.onAppData(eMsg.origin, eMsg.target, eMsg.content);
				break;
			case EquipMsg.CONTENTTYPE_UCDATA:
				owner.onUCData(eMsg.origin, eMsg.content);
				break;
			case EquipMsg.CONTENTTYPE_IM_TO_APPSERVER_STATE_MESSAGE:
				owner.receiveIMStateMessage(handleIMStateMessage(eMsg.content_bytes));
				break;
			case EquipMsg.CONTENTTYPE_REGISTERCAFADDRESS:
				owner.registerCafAddress(handleRegisterCafAddress(eMsg.content_bytes));
				break;
			default :
				logger.error("Unknown ContentType:" + eMsg.contentType);
				break;
		}
		return null;
	}
}
