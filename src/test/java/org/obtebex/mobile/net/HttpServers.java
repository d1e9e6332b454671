/*
 * Starts, lazily and once per JVM, an in-process HTTP server on a loopback port chosen by the OS,
 * and a separate chunk relay process; both start methods are synchronized, so every caller shares
 * one address. Every request to the server goes through handle, which dispatches on the path, and
 * any path other than /echo or /data is read as /status. data(int) builds the fixed payloads that
 * tests compare replies against.
 */
package org.obtebex.mobile.net;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A local HTTP server and the chunk relay stand-in (stubs/chunk-relay), each started once. The
 * server's /echo answers "METHOD query\ncontent type\ntransfer encoding\n\n" and the body;
 * /data?size=N answers N bytes of {@link #data(int)}; /status?code=N answers code N, "status N".
 */
public class HttpServers {

	private static String base;
	private static String relay;

	/** @return the server's address, "http://127.0.0.1:PORT". */
	public static synchronized String start() throws Exception {
		if (base == null) {
			// Port 0 lets the OS pick a free port; a backlog of 0 leaves the system default.
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", HttpServers::handle);
			// A cached pool lets several requests be served at once, so one slow exchange does not
			// hold up the others.
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		return base;
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		int code = 200;
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		if (path.equals("/echo")) {
			reply.write((exchange.getRequestMethod() + " " + (query == null ? "" : query) + "\n"
					+ exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ exchange.getRequestHeaders().getFirst("Transfer-Encoding") + "\n\n").getBytes("UTF-8"));
			reply.write(exchange.getRequestBody().readAllBytes());
		} else if (path.equals("/data")) {
			// The query must be exactly "size=N": the prefix is cut off by its length, not
			// checked.
			reply.write(data(Integer.parseInt(query.substring("size=".length()))));
		} else {
			// Any other path is answered as /status, and its query must be exactly "code=N" in the
			// same way.
			code = Integer.parseInt(query.substring("code=".length()));
			reply.write(("status " + code).getBytes("UTF-8"));
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		// A length of -1 tells HttpServer there is no body; sending 0 for an empty reply would
		// instead mean chunked transfer.
		exchange.sendResponseHeaders(code, reply.size() == 0 ? -1 : reply.size());
		exchange.getResponseBody().write(reply.toByteArray());
		exchange.close();
	}

	/** @return size letters, "abc...zab...". */
	public static byte[] data(int size) {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			// Letters cycle from a to z; for example, index 27 gives 'b', since 27 % 26 = 1.
			data[i] = (byte) ('a' + i % 26);
		}
		return data;
	}

	/** @return the relay's address, "http://127.0.0.1:PORT". */
	public static synchronized String startRelay() throws Exception {
		if (relay == null) {
			// The relay runs as a single-file Java program with port 0, so it picks its own port.
			final Process server = new ProcessBuilder("java", "stubs/chunk-relay/ChunkRelay.java", "0")
					.redirectErrorStream(true).start();
			// The hook stops the relay process when the test JVM exits, as nothing else stops it.
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// With stderr merged in, the first output line must announce the port; readLine blocks
			// until the relay prints it.
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			if (line == null || !line.startsWith("ChunkRelay listening on ")) {
				throw new IllegalStateException("chunk relay did not start: " + line);
			}
			// The port is the last space-separated word of that line.
			relay = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1);
		}
		return relay;
	}
}
