/*
 * Converts point-to-point messages into P2PMsgBean records and queues them on a pool of
 * P2PMsgInsertHandler worker threads chosen by receiver hash. startService must be called first to
 * create and start TaskDistributor.getThreadNum() workers; before that threadList is empty and put
 * fails on the modulo by zero. add picks fields by message code and class, then calls put. put
 * drops the bean when the chosen worker's queue is full.
 */
package imserver.roaming;

import data.impl.StringTool;
import com.huawei.ecs.message.bean.P2PMsgBean;
import com.huawei.ecs.message.common.GZipUtils;
import com.huawei.ecs.message.process.IfSendOffMsg;
import com.huawei.ecs.message.process.IfSetMsgReadfail;
import com.huawei.ecs.message.process.TaskDistributor;

import comm.codec.BaseMessage;
import mtk.util.Base64;

import data.cache.CommonCache;

import java.util.ArrayList;
import java.util.List;

import message.Chat;
import message.Friend;
import message.JoinGroup;
import message.NotifyGroup;
import message.SMM;

import org.apache.log4j.Logger;

public class P2PMsgHandler {

	private List<P2PMsgInsertHandler> threadList = new ArrayList<P2PMsgInsertHandler>();
	private IfSendOffMsg ifSendOffMsg = null;
	private IfSetMsgReadfail ifSetMsgReadfail = null;
	private static final Logger logger = Logger.getLogger(P2PMsgHandler.class);

	public void startService(IfSendOffMsg ifSendOffMsg,
			IfSetMsgReadfail ifSetMsgReadfail) {
		this.setIfSendOffMsg(ifSendOffMsg);
		this.setIfSetMsgReadfail(ifSetMsgReadfail);
		for (int i = 0; i < TaskDistributor.getThreadNum(); i++) {

			P2PMsgInsertHandler work = new P2PMsgInsertHandler(ifSendOffMsg,
					ifSetMsgReadfail);
			work.setName("P2PMsgInsertHandler_" + i);
			threadList.add(work);
			work.start();
		}
	}

	/**
	 * The receiver hash is divided by 10, reduced mod 100, then mod the pool size, and made
	 * non-negative. With 4 workers, hashCode 12345 gives 1234, then 34, then index 2; -12345 gives
	 * -2, which abs turns into 2. One receiver therefore always maps to the same worker.
	 */
	public void put(P2PMsgBean bean) {

		// 按接收者哈希选择处理线程
		int index = Math.abs((bean.getReceiver().hashCode() / 10) % 100
				% threadList.size());

		P2PMsgInsertHandler handler = threadList
				.get(index);

		// Beans over the getInsertMaxQueueSize limit are discarded silently.
		if (handler.queueSize() < CommonCache.getInstance()
				.getInsertMaxQueueSize()) {
			handler.put(bean);
		}

	}

	public void add(BaseMessage msg, boolean isSenderInsert) {

		// msg must not be null, since it is encoded before any check.
		byte[] msgByteArray = msg.encodeMessage();
		String msgContentClob = Base64.encode(msgByteArray);
		String msgContentStr = null;
		int compressed = 0;
		try {
			// Base64 text of 4000 characters or more is gzip-compressed and flagged 1. If
			// compression throws, msgContentStr stays null.
			compressed = (msgContentClob.length() >= 4000) ? 1 : 0;
			msgContentStr = (compressed == 1 ? GZipUtils
					.compress(msgContentClob) : msgContentClob);
		} catch (Exception e) {
			logger.error("", e);
		}

		P2PMsgBean bean = null;
		// Only codes 5, 22, 25, 29 and 32 produce a bean, and only when the message is of the
		// matching class with a non-empty target; every other code is ignored.
		switch (msg.code) {
		case 5:
			if (msg instanceof Chat) {
				Chat chat = (Chat) msg;
				if (!StringTool.isEmpty(chat.target)) {
					if (chat.isSaved) {// 已处理的消息不再发送
						return;
					}
					// When flag is 7 or either content type is 4, the bean is stored with code 105
					// instead of the message's own code.
					if(7 == chat.flag||4 == chat.contentType||4 == chat.contentTypeForMobile){
						bean = new P2PMsgBean(chat.origin, msgContentClob,
								compressed, (byte) 105,
								chat.utc, chat.chatID, chat.target,
								chat.isOffLine(), msgContentStr,
								chat.needToSetRead, isSenderInsert,chat.contentTypeForMobile);
					}
					else{
						bean = new P2PMsgBean(chat.origin, msgContentClob,
										compressed, msg.code, chat.utc,
										chat.chatID, chat.target,
										chat.isOffLine(), msgContentStr,
										chat.needToSetRead, isSenderInsert,chat.contentTypeForMobile);
							}
					this.put(bean);
				}
			}
			break;
		case 22 :
			if (msg instanceof SMM) {
				SMM smm = (SMM) msg;
				if (!StringTool.isEmpty(smm.target)) {
					// SMM beans never request setting read and use content type 0.
					bean = new P2PMsgBean(smm.origin, msgContentClob,
							compressed, msg.code, smm.utc,
							smm.msgId, smm.target,
							smm.isOffLine(), msgContentStr,
							false, isSenderInsert,(byte)0);
					this.put(bean);
				}
			}
			break;
			
		case 25:
			if (msg instanceof JoinGroup) {
				JoinGroup join = (JoinGroup) msg;
				if (!StringTool.isEmpty(join.target)) {
					// Join, notify and friend messages are encoded again for both content fields
					// and always marked uncompressed, whatever their length. They are stamped with
					// the current time and stored with isSenderInsert false, whatever the caller
					// passed.
					bean = new P2PMsgBean(join.origin, Base64.encode(join
							.encodeMessage()), 0, join.code, System
							.currentTimeMillis(), join.msgId, join.target,
							join.isOffLine(), Base64.encode(join
									.encodeMessage()), false, false,(byte)0);
					this.put(bean);
				}
			}
			break;
		case 29:
			if (msg instanceof NotifyGroup) {
				NotifyGroup notify = (NotifyGroup) msg;
				if (!StringTool.isEmpty(notify.target)) {
					bean = new P2PMsgBean(notify.origin, Base64.encode(notify
							.encodeMessage()), 0, notify.code, System
							.currentTimeMillis(), notify.msgId, notify.target,
							notify.isOffLine(), Base64.encode(notify
									.encodeMessage()), false, false,(byte)0);
					this.put(bean);
				}
			}
			break;
		case 32:
			if (msg instanceof Friend) {
				Friend friend = (Friend) msg;
				if (!StringTool.isEmpty(friend.target)) {
					bean = new P2PMsgBean(friend.origin, Base64.encode(friend
							.encodeMessage()), 0, friend.code, System
							.currentTimeMillis(), friend.msgId, friend.target,
							friend.isOffLine(), Base64.encode(friend
									.encodeMessage()), false, false,(byte)0);
					this.put(bean);
				}
			}
			break;
		default:
			break;
		}
	}

	public IfSendOffMsg getIfSendOffMsg() {
		return ifSendOffMsg;
	}

	public void setIfSendOffMsg(IfSendOffMsg ifSendOffMsg) {
		this.ifSendOffMsg = ifSendOffMsg;
	}

	public IfSetMsgReadfail getIfSetMsgReadfail() {
		return ifSetMsgReadfail;
	}

	public void setIfSetMsgReadfail(IfSetMsgReadfail ifSetMsgReadfail) {
		this.ifSetMsgReadfail = ifSetMsgReadfail;
	}

	public List<P2PMsgInsertHandler> getThreadList() {
		return threadList;
	}
	
	

}
