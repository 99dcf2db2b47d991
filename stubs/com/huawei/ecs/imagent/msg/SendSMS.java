/*
 * Stand-in for com.huawei.ecs.imagent.msg.SendSMS of the maker's IMAgent protocol library, written anew from
 * its callers: short message sent by a mobile to a user (b2s/handler/SendSMSHandle).
 * Message type -8 (see MsgUtil); fields coded with tags from 3 on, in the order below.
 */
package com.huawei.ecs.imagent.msg;

import com.huawei.ecs.eip.common.BaseMessage;
import com.huawei.ecs.imagent.basic.SMSMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class SendSMS extends BaseMessage {

	public SMSMessage sms;

	@Override
	protected void encodeBody(BinaryOutStream os) {
		os.write(3, sms);
	}

	@Override
	protected void decodeBody(BinaryInStream is) throws CodecException {
		sms = is.read(3, sms, SMSMessage.class);
	}
}
