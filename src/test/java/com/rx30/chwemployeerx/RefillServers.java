/*
 * Launches the refill server as a child java process once per JVM and reads its address from the
 * process's first output line. The resulting URL is published in the jsonservice.url system
 * property. idleUntil then lets a test wait for the app's background request to report back on the
 * main looper.
 */
package com.rx30.chwemployeerx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/**
 * Starts the refill server stand-in (stubs/refill-server) once for this JVM and points
 * JsonService at it through the "jsonservice.url" setting.
 */
public class RefillServers {

	/**
	 * Cached after the first start; later calls reuse the same server.
	 */
	private static String url;

	public static synchronized String start() throws Exception {
		if (url == null) {
			final Process server = new ProcessBuilder("java", "stubs/refill-server/RefillServer.java", "0",
					"stubs/refill-server/pharmacies.txt").redirectErrorStream(true).start();
			// The shutdown hook kills the server process when the test JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			if (line == null || !line.startsWith("RefillServer listening on ")) {
				throw new IllegalStateException("refill server did not start: " + line);
			}
			url = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1) + "/function/?args=";
		}
		// Set on every call, not only the first, so every caller sees the property set.
		System.setProperty("jsonservice.url", url);
		return url;
	}

	/** Runs the main looper until the condition holds, for work done on RefillRequestService's thread. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Waits at most 300 × 50 ms, about 15 seconds, and then returns without failing, leaving
		// the caller's next assertion to report the timeout.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
