/*
 * Callbacks that IMCall invokes, one for each handled EquipMsg content type. The message arguments
 * are null when IMCall could not decode the payload bytes.
 */
package sapi;

import data.userdata.basic.MMSMessage;
import data.userdata.basic.SMSMessage;

import message.RegisterCafAddress;
import message.SendIMStatusMessage;

/**
 *  功能描述: 提供给io层调用接口copy由该接口实现<br/>
 */
public interface IfIMAgentCallback {
	
	public void sendSM(SMSMessage sms);

	public void sendMM(MMSMessage mms);
	
	public void onAppData(String origin, String target, final String data);
	
	public void onUCData(final String user, final String data);
	
	public void receiveIMStateMessage(SendIMStatusMessage sendToAppServerStatusMessage);
	
	public void registerCafAddress(RegisterCafAddress registerCafAddress);
}
