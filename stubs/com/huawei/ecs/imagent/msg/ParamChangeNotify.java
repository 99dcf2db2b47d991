/*
 * Stand-in for com.huawei.ecs.imagent.msg.ParamChangeNotify of the maker's IMAgent protocol library, written anew from
 * its callers: parameter change notice (b2s/handler/ParamChangeNotifyHandle).
 * Message type -5 (see MsgUtil); fields coded with tags from 3 on, in the order below.
 */
package com.huawei.ecs.imagent.msg;

import com.huawei.ecs.eip.common.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class ParamChangeNotify extends BaseMessage {

	public String paramStr;

	@Override
	protected void encodeBody(BinaryOutStream os) {
		os.write(3, paramStr);
	}

	@Override
	protected void decodeBody(BinaryInStream is) throws CodecException {
		paramStr = is.read(3, paramStr);
	}
}
