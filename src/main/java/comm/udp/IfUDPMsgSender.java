package comm.udp;

/**
 * Sending side used by UDPMsgSyncSender for the serial (one at a time per user) messages.
 */
public interface IfUDPMsgSender {
	void sendMsg(UDPMsg msg);

	void resend(UDPMsg msg);

	void sendFailed(UDPMsg msg);
}
