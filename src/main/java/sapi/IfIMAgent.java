/*
 * Declares the operations offered for data exchanged with the IM side: pushing messages, notices
 * and group changes, initialising the connection, authenticating, querying user state and closing.
 */
package sapi;

import data.userdata.basic.MMSMessage;
import data.userdata.basic.SMSMessage;

import message.OnlineUserNotify;
import message.RecycleAppMessage;

/**
 *  功能描述: APPServer开放给IM过来数据的接收接口，这里只是实现了一个用于交互的接口，调用io层copy.<br/>
 */
public interface IfIMAgent {
	// push
	public void sendSysNotice(String userList);

	public void sendSysAd(String userList);

	public void pushSM(SMSMessage msg);

	public void pushMM(MMSMessage msg);

	public void loadIMGroup(String content);

	public void removeIMGroup(String content);

	public OnlineUserNotify getOnlineUserNum();

	public void pushIM(String origin, String target, String body);

	public void onUCData(final String user, final String data);
	
	public void onAppData(String origin, String target, final String data);

	// proc
	public boolean init(String appSvrName, int port, String threadsName,
			int threadNum);

	/**
	 * A second init overload takes the server IP, pool size, an isSSL flag, a send flag and buffer
	 * settings.
	 */
	public boolean init(String appSvrIP, int port, String equipName,
			int poolNum, int isSSL, boolean send, int bufferNum, int bufferDiff);

	public boolean auth(String ctdId, String cwsId);

	public String getUserState(final String user);

	public void pushRecycleMsg(RecycleAppMessage recycleAppMessage);

	public void close();
	
}
