package garneza;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * IMGServer started from its main in a process of its own (its statics and comm.env.Env would clash with the
 * IMServer of the test JVM), from the repo root on the shipped cfg/; its console is the process's stdin/stdout.
 */
final class IMGServerProcess {
	private final Process process;
	private final OutputStream console;
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

	IMGServerProcess() throws IOException {
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "-cp", cp, "garneza.IMGServer").redirectErrorStream(true).start();
		console = process.getOutputStream();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				process.destroyForcibly();
			}
		}));
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				// what the server prints stays in target/imgserver-console.log
				try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
						PrintWriter copy = new PrintWriter(new OutputStreamWriter(new FileOutputStream("target/imgserver-console.log"),
								StandardCharsets.UTF_8), true)) {
					for (String line = in.readLine(); null != line; line = in.readLine()) {
						copy.println(line);
						lines.offer(line);
					}
				} catch (IOException e) {
					// the process ended
				}
			}
		}, "img-console");
		reader.setDaemon(true);
		reader.start();
		// the console is read once init() and start() are done: the command list says the server is up
		if (null == command("-display", "[-exit]", 90000)) {
			stop();
			throw new IllegalStateException("IMGServer did not start, see log/imserver.log");
		}
	}

	/** types a console command; returns the first output line containing expected (null after the timeout) */
	String command(String cmd, String expected, long timeoutMs) {
		lines.clear();
		try {
			console.write((cmd + "\n").getBytes(StandardCharsets.UTF_8));
			console.flush();
		} catch (IOException e) {
			throw new IllegalStateException("IMGServer console closed", e);
		}
		long end = System.currentTimeMillis() + timeoutMs;
		long left;
		while ((left = end - System.currentTimeMillis()) > 0) {
			String line;
			try {
				line = lines.poll(left, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
			if (null != line && line.contains(expected)) {
				return line;
			}
		}
		return null;
	}

	void stop() {
		try {
			console.write("-exit\n".getBytes(StandardCharsets.UTF_8));
			console.flush();
			if (process.waitFor(10, TimeUnit.SECONDS)) {
				return;
			}
		} catch (IOException e) {
			// already gone
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		process.destroyForcibly();
	}
}
