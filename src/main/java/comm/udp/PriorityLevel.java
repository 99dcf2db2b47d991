package comm.udp;

/**
 * Priority of an outgoing message. value() is the key of the sending queue: the smallest is sent first.
 */
public enum PriorityLevel {
	HIGHEST(0), HIGH(1), NORMAL(2), LOW(3), LOWEST(4), UNKNOWN(5);

	private final int value;

	private PriorityLevel(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/** the level of a queue key / wire value; NORMAL for an unknown value */
	public static PriorityLevel valueOf(int value) {
		for (PriorityLevel pl : values()) {
			if (pl.value == value) {
				return pl;
			}
		}
		return NORMAL;
	}
}
