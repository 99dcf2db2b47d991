/*
 * Stand-in for com.huawei.ecs.imagent.msg.RecvSms of the maker's IMAgent protocol library, written anew from
 * its callers: short message of a user to be sent to a mobile by the BMU (b2s/BmuManager.sendSMSmessage).
 * Message type -9 (see MsgUtil); fields coded with tags from 3 on, in the order below.
 */
package com.huawei.ecs.imagent.msg;

import com.huawei.ecs.eip.common.BaseMessage;
import com.huawei.ecs.imagent.basic.SMSMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class RecvSms extends BaseMessage {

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
