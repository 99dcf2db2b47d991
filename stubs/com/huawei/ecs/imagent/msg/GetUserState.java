/*
 * Stand-in for com.huawei.ecs.imagent.msg.GetUserState of the maker's IMAgent protocol library, written anew from
 * its callers: query/answer of the state of a user (b2s/handler/GetUserStateHandle).
 * Message type -10 (see MsgUtil); fields coded with tags from 3 on, in the order below.
 */
package com.huawei.ecs.imagent.msg;

import com.huawei.ecs.eip.common.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class GetUserState extends BaseMessage {

	public String userAccount;

	public String state;

	@Override
	protected void encodeBody(BinaryOutStream os) {
		os.write(3, userAccount);
		os.write(4, state);
	}

	@Override
	protected void decodeBody(BinaryInStream is) throws CodecException {
		userAccount = is.read(3, userAccount);
		state = is.read(4, state);
	}
}
