/*
 * Same cycle for roaming counters: init registers the server with HPCounter and starts a timer
 * logging appendInfoRoaming output every 20 seconds after 60 seconds.
 */
package statics.roaming;

import imserver.IMServer;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import statics.HPCounter;

public class StaticsThreadRoaming extends TimerTask {

	private static final Logger LOG = Logger.getLogger(StaticsThreadRoaming.class);

	private StringBuilder buffer = new StringBuilder(10240);

	public void init(IMServer imServer) {
		HPCounter.init(imServer);

		Timer timer = new Timer("IMServerStaticlogTimer");
		timer.schedule(this, 60000L, 20000L);
	}

	public void run() {
		buffer.delete(0, buffer.length());
		try {
			HPCounter.appendInfoRoaming(buffer);
			LOG.error(buffer.toString());
		}
		catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}
}
