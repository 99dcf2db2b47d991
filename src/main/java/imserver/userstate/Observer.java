package imserver.userstate;

/**
 * Receives a queue's size limit and overflow action, keyed by queue name.
 */
public interface Observer {
	/**
	 * 更新观察的队列大小
	 * @param queueName
	 * @param size
	 * @param dealWay
	 */
    public void update(String queueName, int size, byte dealWay);
}
