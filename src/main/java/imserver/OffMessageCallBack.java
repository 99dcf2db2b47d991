/*
 * Callback that OffMessageCheck invokes on each timer tick to send off messages.
 */
package imserver;

public interface OffMessageCallBack
{
    // offMessageCheck onTimer
    public void sendOffMessage();
}
