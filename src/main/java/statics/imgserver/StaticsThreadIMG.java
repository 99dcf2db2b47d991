/*
 * Logs the image-server counters from HPCounter every 20 seconds after a 60-second delay, reusing
 * one buffer between runs.
 */
package statics.imgserver;

import garneza.IMGServer;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import statics.HPCounter;

public class StaticsThreadIMG extends TimerTask {

    private static final Logger LOG = Logger.getLogger(StaticsThreadIMG.class);

    private StringBuilder buffer = new StringBuilder(10240);

    public void init(IMGServer imgServer) {
        HPCounter.init(imgServer);

        Timer timer = new Timer("IMGServerStaticlogTimer");
        // A TimerTask can be scheduled only once, so a second init call throws
        // IllegalStateException.
        timer.schedule(this, 60000L, 20000L);
    }

    public void run() {
        // Clears the previous report before appending the next one.
        buffer.delete(0, buffer.length());
        try {
            HPCounter.appendInfoIMG(buffer);
            LOG.error(buffer.toString());
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

}
