package comm.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import message.NotifyUserState;
import message.UpdateState;
import mtk.nbr.CodecException;

import org.junit.Test;

/**
 * A real message with a nested message and a list survives the body codec, plain and encrypted.
 */
public class BaseMessageCodecTest {
	private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] OTHER_KEY = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);

	private static NotifyUserState sample() {
		NotifyUserState msg = new NotifyUserState();
		msg.userstate = new UpdateState("alice", (byte) 1);
		msg.userstate.newStateDesc = "busy \u4f1a\u8bae";
		msg.userstate.clientType = 2;
		msg.targets = new ArrayList<String>(Arrays.asList("bob", "carol", "dave"));
		return msg;
	}

	private static void assertSame(NotifyUserState in, NotifyUserState out) {
		assertEquals(in.code, out.code);
		assertEquals(in.sno, out.sno);
		assertEquals(in.stamp, out.stamp);
		assertNotNull(out.userstate);
		assertEquals(in.userstate.sno, out.userstate.sno);
		assertEquals("alice", out.userstate.user);
		assertEquals(1, out.userstate.newState);
		assertEquals(in.userstate.newStateDesc, out.userstate.newStateDesc);
		assertEquals(2, out.userstate.clientType);
		assertEquals(in.userstate.updateTime, out.userstate.updateTime);
		assertEquals(in.targets, new ArrayList<String>(out.targets));
	}

	@Test
	public void plainRoundTrip() throws CodecException {
		NotifyUserState in = sample();
		NotifyUserState out = new NotifyUserState();
		out.decodeMessage(in.encodeMessage());
		assertSame(in, out);
		assertFalse(in.sno == new NotifyUserState().sno);
	}

	@Test
	public void encryptedRoundTrip() throws CodecException {
		NotifyUserState in = sample();
		byte[] plain = in.encodeMessage();
		for (byte arith = 1; arith <= 3; ++arith) {
			byte[] body = in.encodeMessage(KEY, arith);
			assertFalse("algorithm " + arith, Arrays.equals(plain, body));
			NotifyUserState out = new NotifyUserState();
			out.decodeMessage(body, KEY, arith);
			assertSame(in, out);
			assertArrayEquals(plain, out.encodeMessage());
		}
	}

	@Test
	public void wrongKeyFails() {
		NotifyUserState in = sample();
		for (byte arith = 1; arith <= 3; ++arith) {
			try {
				new NotifyUserState().decodeMessage(in.encodeMessage(KEY, arith), OTHER_KEY, arith);
				fail("wrong key accepted, algorithm " + arith);
			} catch (CodecException e) {
				// expected
			}
		}
	}

	@Test
	public void truncatedBodyFails() {
		byte[] body = sample().encodeMessage();
		List<byte[]> cuts = Arrays.asList(Arrays.copyOf(body, body.length - 1),
				Arrays.copyOf(body, body.length / 2), new byte[0]);
		for (byte[] cut : cuts) {
			try {
				new NotifyUserState().decodeMessage(cut);
				fail("truncated body accepted, length " + cut.length);
			} catch (CodecException e) {
				// expected
			}
		}
	}
}
