package mtk.util;

/**
 * Hook through which the buffers of mtk.base (Istr, Bytes) pass when stored and handed out.
 * It keeps the very same reference: callers change the buffers in place (UDPSlice.encrypt).
 */
public final class Verbose {
	private Verbose() {
	}

	public static Object fixed(Object _o) {
		return _o;
	}
}
