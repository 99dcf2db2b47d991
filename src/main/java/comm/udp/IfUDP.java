package comm.udp;

/**
 * A UDP endpoint with resend, slicing and priority queues (implemented by UDP).
 */
public interface IfUDP {
	boolean init(String ip, int port, int bufferSize, int sliceSize, boolean isNeedResend, int resendInterval,
			int resendTimes, int udpType);

	boolean init(String ip, int port, int bufferSize, boolean isNeedResend, int resendInterval, int resendTimes,
			int udpType);

	boolean init(String ip, int port, int bufferSize, int resendInterval, int resendTimes, int udpType);

	void setSyncSender(UDPMsgSyncSender _syncSender);

	/** sends with resend until answered */
	void send(UDPMsg msg);

	/** sends an offline (serial) message: through the sync sender when there is one */
	void sendOffMsg(UDPMsg msg);

	/** sends once, without resend */
	void sendNoResendMsg(UDPMsg msg);

	void close();

	void shutdownNow();

	int getUDPSenderTimerQueueSize();

	int getSendingSlicesSize();
}
