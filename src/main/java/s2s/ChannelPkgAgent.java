/*
 * Takes packages that arrive on a channel and turns them into service messages for the
 * UserManager. The header is decoded with the protocol named in the package. The send type inside
 * the message id then picks the type to build: a notify, an ack or plain data. The body, msgId and
 * sno are copied over, and the result goes to UserManager.onMsg. A package with any other send
 * type is only logged.
 */
package s2s;

import com.huawei.ecs.echannel.common.Channel;
import com.huawei.ecs.echannel.common.PkgAgent;
import com.huawei.ecs.ems.MsgHeader;
import com.huawei.ecs.ems.MsgId;
import com.huawei.ecs.ems.Protocol;
import com.huawei.ecs.ems.SendType;
import mtk.log.Logger;

import imserver.UserManager;

import message.ServiceData;
import message.ServiceDataAck;
import message.ServiceNotify;

/**
 *  功能描述: 用于处理从消息通道接收到的消息
 */
public final class ChannelPkgAgent implements PkgAgent {
	private UserManager userManager;
	public static final String TAG = "ECL.CPA";

	public ChannelPkgAgent(UserManager m)
	{
		userManager = m;
		
	}

	public void onPkg(Channel channel, com.huawei.ecs.echannel.common.Package pkg) {
		Logger.beginDebug(TAG).p("imserver onPkg").end();
	
		
		MsgHeader header = new MsgHeader();
		header.decode(Protocol.get(pkg.getProtocol()), pkg.getHead());
		Logger.beginDebug(TAG).p("pkg header:").p(header).end();
		
		MsgId msgId = new MsgId(pkg.getMsgId());
		

		// Only notify messages also carry the source user as sName and the header's push flag as
		// needNotice.
		if(msgId.getSendType() == SendType.ST_NOTIFY)
		{
			ServiceNotify data = new ServiceNotify();
			data.data = pkg.getBody();
			data.msgId = pkg.getMsgId();
			data.sno = pkg.getSno();
			data.user = header.getTargetUser();
			data.sName = header.getSourceUser();
			data.needNotice = header.needPush_;
			userManager.onMsg(data);
		}
		else if(msgId.getSendType() == SendType.ST_ACK)
		{
			ServiceDataAck ack = new ServiceDataAck();
			ack.data = pkg.getBody();
			ack.msgId = pkg.getMsgId();
			ack.sno = pkg.getSno();
			ack.user = header.getTargetUser();
			// The ack result is set to 0 whatever the package contains.
			ack.result = 0;
			
			userManager.onMsg(ack);
		}
		else if(msgId.getSendType() == SendType.ST_ARG)
		{
			ServiceData data = new ServiceData();
			data.data = pkg.getBody();
			data.msgId = pkg.getMsgId();
			data.sno = pkg.getSno();
			data.user = header.getTargetUser();
			
			userManager.onMsg(data);
		}
		else {
			Logger.warn(TAG, "can't handle the package:" + pkg);
		}
	}

}
