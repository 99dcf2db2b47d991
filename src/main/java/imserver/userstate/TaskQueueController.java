/*
 * Registry keyed by queue name whose observers get pushed size limits.
 */
package imserver.userstate;

public interface TaskQueueController {
    public void registerQueueObserver(Observer o, String queueName);
    public void removeQueueObserver(Observer o,String queueName);
    public void notifyObservers();
}
