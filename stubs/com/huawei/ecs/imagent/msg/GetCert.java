/*
 * Stand-in for com.huawei.ecs.imagent.msg.GetCert of the maker's IMAgent protocol library, written anew from
 * its callers: query/answer of the server certificate (b2s/handler/GetCertHandle).
 * Message type -11 (see MsgUtil); fields coded with tags from 3 on, in the order below.
 */
package com.huawei.ecs.imagent.msg;

import com.huawei.ecs.eip.common.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class GetCert extends BaseMessage {

	public byte[] serverCert;

	@Override
	protected void encodeBody(BinaryOutStream os) {
		os.write(3, serverCert);
	}

	@Override
	protected void decodeBody(BinaryInStream is) throws CodecException {
		serverCert = is.read(3, serverCert);
	}
}
