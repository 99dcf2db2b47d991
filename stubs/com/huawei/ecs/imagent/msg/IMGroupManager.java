/*
 * Stand-in for com.huawei.ecs.imagent.msg.IMGroupManager of the maker's IMAgent protocol library, written anew from
 * its callers: IM group created/deleted/changed in the console (b2s/handler/IMGroupManagerHandle).
 * Message type -2 (see MsgUtil); fields coded with tags from 3 on, in the order below.
 */
package com.huawei.ecs.imagent.msg;

import com.huawei.ecs.eip.common.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class IMGroupManager extends BaseMessage {

	public int optype;

	public String groupId;

	@Override
	protected void encodeBody(BinaryOutStream os) {
		os.write(3, optype);
		os.write(4, groupId);
	}

	@Override
	protected void decodeBody(BinaryInStream is) throws CodecException {
		optype = is.read(3, optype);
		groupId = is.read(4, groupId);
	}
}
