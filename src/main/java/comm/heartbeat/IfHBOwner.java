package comm.heartbeat;

/**
 * Owner of a ServerHeartbeat: sends the probes and learns when the peer is gone.
 */
public interface IfHBOwner {
	/** sends a heartbeat probe to the peer */
	void sendHeartbeat(HBMsg msg);

	/** the peer sent no heartbeat for too long (isServerTimeOut: detected by the server's own check) */
	void unavailableNotification(String peer, boolean isServerTimeOut);
}
