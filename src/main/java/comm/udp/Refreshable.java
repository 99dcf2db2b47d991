package comm.udp;

/**
 * Gives the up-to-date form of a queued message before it is (re)sent, or null when it can no longer be sent.
 */
public interface Refreshable {
	UDPMsg refresh(UDPMsg msg);
}
