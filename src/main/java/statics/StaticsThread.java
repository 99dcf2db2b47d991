/*
 * Periodically writes HPCounter's report to the log at error level, reusing one buffer on every
 * run.
 */
package statics;

import imserver.IMServer;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class StaticsThread extends TimerTask {

    private static final Logger LOG = Logger.getLogger(StaticsThread.class);

    private StringBuilder buffer = new StringBuilder(10240);

    public void init(IMServer imServer) {
        HPCounter.init(imServer);
        Timer timer = new Timer("IMServerStaticlogTimer");
        // The first report comes after 60 s, then one every 20 s; a TimerTask can be scheduled
        // only once, so a second call to init throws.
        timer.schedule(this, 60000, 20000);
    }

    @Override
    public void run() {
        buffer.delete(0, buffer.length());
        try {
            HPCounter.appendInfo(buffer, true);
            LOG.error(buffer.toString());
        }
        catch (Exception e) {
            LOG.error(e.getMessage(),e);
        }
    }

}
