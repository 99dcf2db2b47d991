/*
 * Stand-in for com.huawei.ecs.imagent.msg.GetKey of the maker's IMAgent protocol library, written anew from
 * its callers: query/answer of the link AES key, RSA-encrypted with the client certificate (b2s/handler/GetKeyHandle).
 * Message type -12 (see MsgUtil); fields coded with tags from 3 on, in the order below.
 */
package com.huawei.ecs.imagent.msg;

import com.huawei.ecs.eip.common.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class GetKey extends BaseMessage {

	public byte[] encodePwd;

	public byte[] clientCert;

	public byte[] secretKey;

	public int result;

	@Override
	protected void encodeBody(BinaryOutStream os) {
		os.write(3, encodePwd);
		os.write(4, clientCert);
		os.write(5, secretKey);
		os.write(6, result);
	}

	@Override
	protected void decodeBody(BinaryInStream is) throws CodecException {
		encodePwd = is.read(3, encodePwd);
		clientCert = is.read(4, clientCert);
		secretKey = is.read(5, secretKey);
		result = is.read(6, result);
	}
}
