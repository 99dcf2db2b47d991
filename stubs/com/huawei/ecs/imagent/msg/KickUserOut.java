/*
 * Stand-in for com.huawei.ecs.imagent.msg.KickUserOut of the maker's IMAgent protocol library, written anew from
 * its callers: kick a user out (b2s/handler/KickUserOutHandle).
 * Message type -7 (see MsgUtil); fields coded with tags from 3 on, in the order below.
 */
package com.huawei.ecs.imagent.msg;

import com.huawei.ecs.eip.common.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class KickUserOut extends BaseMessage {

	public String userAccount;

	public byte kickFlag;

	@Override
	protected void encodeBody(BinaryOutStream os) {
		os.write(3, userAccount);
		os.write(4, kickFlag);
	}

	@Override
	protected void decodeBody(BinaryInStream is) throws CodecException {
		userAccount = is.read(3, userAccount);
		kickFlag = is.read(4, kickFlag);
	}
}
