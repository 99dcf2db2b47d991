package comm.udp;

/**
 * Owner of a UDP endpoint: receives the incoming messages and the outcome of the outgoing ones.
 */
public interface IfUDPContainer {
	/** a whole message was received */
	void onMsg(UDPMsg msg);

	/** an outgoing message was given up (never answered) */
	void recycleMsg(UDPMsg msg);

	/** an outgoing message was answered by the peer */
	void successMsg(UDPMsg msg);
}
