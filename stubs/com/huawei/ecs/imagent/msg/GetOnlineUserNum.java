/*
 * Stand-in for com.huawei.ecs.imagent.msg.GetOnlineUserNum of the maker's IMAgent protocol library, written anew from
 * its callers: query/answer of the online user numbers (b2s/handler/GetOnlineUserNumHandle).
 * Message type -6 (see MsgUtil); fields coded with tags from 3 on, in the order below.
 */
package com.huawei.ecs.imagent.msg;

import com.huawei.ecs.eip.common.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class GetOnlineUserNum extends BaseMessage {

	public int userNum;

	public int mobUserNum;

	public int padUserNum;

	public int webUserNum;

	@Override
	protected void encodeBody(BinaryOutStream os) {
		os.write(3, userNum);
		os.write(4, mobUserNum);
		os.write(5, padUserNum);
		os.write(6, webUserNum);
	}

	@Override
	protected void decodeBody(BinaryInStream is) throws CodecException {
		userNum = is.read(3, userNum);
		mobUserNum = is.read(4, mobUserNum);
		padUserNum = is.read(5, padUserNum);
		webUserNum = is.read(6, webUserNum);
	}
}
