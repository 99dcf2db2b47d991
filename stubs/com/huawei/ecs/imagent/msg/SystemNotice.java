/*
 * Stand-in for com.huawei.ecs.imagent.msg.SystemNotice of the maker's IMAgent protocol library, written anew from
 * its callers: system notice of the console to a list of users (b2s/handler/SystemNoticeHandle).
 * Message type -1 (see MsgUtil); fields coded with tags from 3 on, in the order below.
 */
package com.huawei.ecs.imagent.msg;

import java.util.Collection;

import com.huawei.ecs.eip.common.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class SystemNotice extends BaseMessage {

	public Collection<String> recvUserList;

	public String noticeContent;

	@Override
	protected void encodeBody(BinaryOutStream os) {
		os.write(3, recvUserList);
		os.write(4, noticeContent);
	}

	@Override
	protected void decodeBody(BinaryInStream is) throws CodecException {
		recvUserList = is.read(3, recvUserList, String.class);
		noticeContent = is.read(4, noticeContent);
	}
}
