/*
 * Stand-in for com.huawei.ecs.imagent.msg.AuthToken of the maker's IMAgent protocol library, written anew from
 * its callers: check of a user's one-time token (b2s/BmuManager.handleAuth, b2s/handler/AuthTokenHandle).
 * Message type -13 (see MsgUtil); fields coded with tags from 3 on, in the order below.
 */
package com.huawei.ecs.imagent.msg;

import com.huawei.ecs.eip.common.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class AuthToken extends BaseMessage {

	public String staffAccount;

	public String token;

	public int result;

	@Override
	protected void encodeBody(BinaryOutStream os) {
		os.write(3, staffAccount);
		os.write(4, token);
		os.write(5, result);
	}

	@Override
	protected void decodeBody(BinaryInStream is) throws CodecException {
		staffAccount = is.read(3, staffAccount);
		token = is.read(4, token);
		result = is.read(5, result);
	}
}
