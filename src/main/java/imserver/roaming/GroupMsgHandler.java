/*
 * Encodes group chat messages into GroupMsgBean records and hands them to insert worker threads.
 * startService must run first: it starts TaskDistributor.getThreadNum() pairs of workers, one list
 * for receiver records and one for content records. add builds the bean from a Chat with a numeric
 * group id. put then routes it either by group id to a content worker or by receiver to a receiver
 * worker.
 */
package imserver.roaming;

import com.huawei.ecs.message.bean.GroupMsgBean;
import com.huawei.ecs.message.common.GZipUtils;
import data.impl.StringTool;
import com.huawei.ecs.message.process.IfSendOffMsg;
import com.huawei.ecs.message.process.TaskDistributor;
import com.huawei.ecs.message.process.impl.GroupMsgContentInsertHandler;
import com.huawei.ecs.message.process.impl.GroupMsgInsertHandler;

import comm.codec.BaseMessage;
import mtk.util.Base64;

import data.cache.CommonCache;
import data.cache.UserInfoCache;

import java.util.ArrayList;
import java.util.List;

import message.Chat;

import org.apache.log4j.Logger;

public class GroupMsgHandler extends Thread{

	private List<GroupMsgInsertHandler> threadList = new ArrayList<GroupMsgInsertHandler>();
	private List<GroupMsgContentInsertHandler> threadList_content = new ArrayList<GroupMsgContentInsertHandler>();
	private IfSendOffMsg ifSendOffMsg = null;
		private static final Logger logger = Logger.getLogger(GroupMsgHandler.class);
	public void startService(IfSendOffMsg ifSendOffMsg){
		this.setIfSendOffMsg(ifSendOffMsg);
		// Each pass adds one worker to each list, so index i in both lists was created in the same
		// pass.
		for(int i=0;i<TaskDistributor.getThreadNum();i++){
			
			GroupMsgInsertHandler work = new GroupMsgInsertHandler(ifSendOffMsg);
			work.setName("GroupMsgInsertHandler_"+i);
			threadList.add(work);
			work.start();
			
			GroupMsgContentInsertHandler work2 = new GroupMsgContentInsertHandler();
			work2.setName("GroupMsgInsertHandler_Content_"+i);
			threadList_content.add(work2);
			work2.start();
		}
	}
	
	public void putContent(GroupMsgBean bean){
		// Routing by group id sends every content record for one group to the same worker.
		GroupMsgContentInsertHandler handle = threadList_content.get(TaskDistributor.getThreadIndexByGroupId(bean.getGroupId()));
		// When the worker's queue has reached getInsertMaxQueueSize, the bean is dropped without
		// notice.
		if (handle.queueSize() < CommonCache.getInstance().getInsertMaxQueueSize()) {
			handle.put(bean);
		}
	}
	
	public void putReceive(GroupMsgBean bean){
		GroupMsgInsertHandler handle = threadList.get(TaskDistributor.getThreadIndexByReceiver(bean.getReceiver()));
		if (handle.queueSize() < CommonCache.getInstance().getInsertMaxQueueSize()) {
			handle.put(bean);
		}
	}
	
	public void put(GroupMsgBean bean,boolean isForContent){
		if(isForContent){
			putContent(bean);
		}else{
			putReceive(bean);
		}
	}
	public void add(BaseMessage msg,boolean isForContent){
		if (null != msg) {
			
			byte[] msgByteArray = msg.encodeMessage();
			String msgContentClob = Base64.encode(msgByteArray);
			String msgContentStr = null;
			int compressed = 0;
			try {
				// A Base64 string of 4000 characters or more is gzip-compressed and flagged 1,
				// while one of 3999 characters is kept as is with flag 0. The uncompressed Base64
				// text is passed to the bean as well.
				compressed = (msgContentClob.length() >= 4000) ? 1 : 0; 
				msgContentStr = (compressed == 1 ? GZipUtils
						.compress(msgContentClob) : msgContentClob);
			} catch (Exception e) {
				// If compression throws, msgContentStr stays null and the bean is still built.
				logger.error("", e);
			}
			if(msg instanceof Chat){
				Chat chat = (Chat)msg;
				// Only Chat messages with a non-empty, numeric groupID are stored, since the id is
				// parsed with Long.parseLong.
				if (!StringTool.isEmpty(chat.groupID) && StringTool.isNumeric(chat.groupID)) {

					if (chat.isSaved) {// 已处理的消息不再发送
						return ;
					}
					
					// 群组需要重新处理下消息体的originAccount+targetAccount
					String originAccount = UserInfoCache.getIntance()
							.getInitStaffAccountByNewStaffAccont(chat.origin);
					String targetAccount = UserInfoCache.getIntance()
							.getInitStaffAccountByNewStaffAccont(chat.target);
					GroupMsgBean bean = new GroupMsgBean(originAccount, msgContentClob, compressed, chat.code, chat.utc, chat.chatID, targetAccount, Long.parseLong(chat.groupID), chat.isOffLine(),msgContentStr,chat.needToSetRead,false,chat.contentTypeForMobile);
					// An empty receiver is replaced by the sender, so receiver-based routing uses
					// the sender's account.
					if(StringTool.isEmpty(bean.getReceiver())){
						bean.setReceiver(bean.getSender());
					}
					this.put(bean, isForContent);
				}
			}
		}
	}
	public IfSendOffMsg getIfSendOffMsg() {
		return ifSendOffMsg;
	}

	public void setIfSendOffMsg(IfSendOffMsg ifSendOffMsg) {
		this.ifSendOffMsg = ifSendOffMsg;
	}

	public List<GroupMsgInsertHandler> getThreadList() {
		return threadList;
	}

	public List<GroupMsgContentInsertHandler> getThreadList_content() {
		return threadList_content;
	}

}
