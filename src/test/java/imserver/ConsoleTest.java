package imserver;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** IMServer started as its users start it (main, from the repo root), commands typed on its stdin. */
public class ConsoleTest {
	@Test
	public void typedCommandsAreAnsweredAndExitStopsTheServer() throws Exception {
		IMServerTestSupport.awaitPortsFree(120000);
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), "imserver.IMServer");
		pb.directory(new File(System.getProperty("user.dir")));
		pb.redirectErrorStream(true);
		final Process p = pb.start();
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
					String line;
					while (null != (line = r.readLine())) {
						lines.offer(line);
					}
				} catch (Exception e) {
					// the process ended
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		try {
			OutputStream in = p.getOutputStream();
			// read by the console loop once init() and start() are done
			type(in, "-report,onlineuser,num");
			boolean answered = waitFor(lines, "0", 90);
			assertTrue("online user number; alive " + p.isAlive() + ", output: " + seen, answered);
			type(in, "-display");
			assertTrue("command list", waitFor(lines, "[-exit]..........exit this process!", 10));
			type(in, "-exit");
			assertTrue("exit answer", waitFor(lines, "ready to exit", 10));
			assertTrue("process ended", p.waitFor(30, TimeUnit.SECONDS));
		} finally {
			p.destroyForcibly();
		}
	}

	private static void type(OutputStream in, String cmd) throws Exception {
		in.write((cmd + "\n").getBytes(StandardCharsets.UTF_8));
		in.flush();
	}

	/** the output read so far (for failure messages) */
	private static final StringBuilder seen = new StringBuilder();

	private static boolean waitFor(BlockingQueue<String> lines, String expected, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		long left;
		while ((left = end - System.currentTimeMillis()) > 0) {
			String line = lines.poll(left, TimeUnit.MILLISECONDS);
			if (null != line) {
				seen.append(line).append('\n');
			}
			if (null != line && line.trim().equals(expected)) {
				return true;
			}
		}
		return false;
	}
}
