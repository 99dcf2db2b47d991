/*
 * Stand-in for com.huawei.ecs.imagent.IMAgentCodec of the maker's IMAgent protocol library, written anew from
 * b2s/BmuManager: codes the IMAgent<->IMServer messages. Datagram = 1 byte message type + body, where body is
 * the nbr encoding of the message, AES-encrypted with the key given by setKey (see AESUtil.encrypt);
 * without a key the body is sent in clear.
 */
package com.huawei.ecs.imagent;

import java.util.Arrays;

import com.huawei.ecs.eip.common.BaseMessage;
import com.huawei.ecs.imagent.sec.AESUtil;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class IMAgentCodec {

	private volatile byte[] key = null;

	public void setKey(byte[] key) {
		this.key = key;
	}

	public byte[] encode(byte type, BaseMessage msg) throws CodecException {
		BinaryOutStream os = new BinaryOutStream();
		os.write(msg);
		byte[] body = os.getBytes();
		byte[] k = key;
		if (null != k) {
			body = AESUtil.encrypt(body, k);
			if (null == body) {
				throw new CodecException("encrypt error");
			}
		}
		byte[] data = new byte[body.length + 1];
		data[0] = type;
		System.arraycopy(body, 0, data, 1, body.length);
		return data;
	}

	public void decode(byte[] data, BaseMessage msg) throws CodecException {
		byte[] body = Arrays.copyOfRange(data, 1, data.length);
		byte[] k = key;
		if (null != k) {
			body = AESUtil.decrypt(body, k);
			if (null == body) {
				throw new CodecException("decrypt error");
			}
		}
		new BinaryInStream(body).read(msg);
	}
}
