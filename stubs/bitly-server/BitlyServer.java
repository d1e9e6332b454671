// Stand-in for the URL shortening server that org.obtebex.android.service.bitly.BitlyService calls
// (GET <base>?version=2.0.1&longUrl=...&login=...&apiKey=...&format=xml, the bit.ly v2 shorten call).
// It gives each new long URL a new short URL, gives the same short URL again for a long URL it has
// seen, and answers a request without a login or an API key with an error code. The reply is the
// XML that BitlyParser reads: bitly/results/nodeKeyVal/shortUrl. Short URLs live in memory only.
//
// Start (Java 17, no dependencies):
//   java stubs/bitly-server/BitlyServer.java <port>
// Port 0 picks a free port. When ready it prints one line: "BitlyServer listening on <port>".
// It listens on 127.0.0.1 only and runs until it is killed. Point BitlyService at it with the
// system property bitlyservice.url=http://127.0.0.1:<port>/shorten

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BitlyServer {

  static final int ERROR_NOT_AUTHENTICATED = 203;
  static final int ERROR_MISSING_LONG_URL = 1206;

  /** Long URL -> the hash of its short URL. */
  private final Map<String, String> hashes = new HashMap<>();

  public static void main(String[] args) throws IOException {
    if (args.length != 1) {
      System.err.println("usage: java BitlyServer.java <port>");
      System.exit(2);
    }
    BitlyServer shortener = new BitlyServer();
    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", shortener::handle);
    server.start();
    System.out.println("BitlyServer listening on " + server.getAddress().getPort());
    System.out.flush();
  }

  void handle(HttpExchange exchange) throws IOException {
    try {
      if (!exchange.getRequestURI().getPath().equals("/shorten")) {
        send(exchange, 404, "<bitly><errorCode>404</errorCode><statusCode>ERROR</statusCode></bitly>");
        return;
      }
      Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
      String longUrl = query.get("longUrl");
      if (isMissing(query.get("login")) || isMissing(query.get("apiKey"))) {
        send(exchange, 200, error(ERROR_NOT_AUTHENTICATED, "You must be authenticated to access shorten"));
      } else if (isMissing(longUrl)) {
        send(exchange, 200, error(ERROR_MISSING_LONG_URL, "The URL you tried to shorten was missing"));
      } else {
        String hash = hashFor(longUrl);
        String shortUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + hash;
        send(exchange, 200, "<bitly><errorCode>0</errorCode><errorMessage></errorMessage>"
            + "<results><nodeKeyVal><hash>" + hash + "</hash><nodeKey>" + escape(longUrl) + "</nodeKey>"
            + "<shortUrl>" + escape(shortUrl) + "</shortUrl></nodeKeyVal></results>"
            + "<statusCode>OK</statusCode></bitly>");
      }
    } finally {
      exchange.close();
    }
  }

  /** The hash already given to this long URL, or the next one: 1, 2, ... in base 36. */
  synchronized String hashFor(String longUrl) {
    // The mapping function runs before the entry is added, so the first new long URL gets "1" and
    // the 36th gets "10"; bit.ly's hashes are not numbered like this.
    return hashes.computeIfAbsent(longUrl, u -> Integer.toString(hashes.size() + 1, 36));
  }

  static String error(int code, String message) {
    return "<bitly><errorCode>" + code + "</errorCode><errorMessage>" + message
        + "</errorMessage><statusCode>ERROR</statusCode></bitly>";
  }

  /** Absent, empty, or the text "null" that BitlyService sends for a null value. */
  static boolean isMissing(String value) {
    return value == null || value.isEmpty() || value.equals("null");
  }

  static Map<String, String> parseQuery(String rawQuery) {
    Map<String, String> query = new HashMap<>();
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        int eq = pair.indexOf('=');
        String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
        query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return query;
  }

  static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  static void send(HttpExchange exchange, int code, String body) throws IOException {
    byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
