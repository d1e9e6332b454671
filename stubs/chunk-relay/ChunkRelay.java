// Stand-in for the chunk relay server that org.obtebex.mobile.net.chunk.ObtebexChunkService calls.
// It moves big transfers in pieces: it fetches a URL (or posts a body) for the client and hands
// the reply back in pieces, and takes an upload in pieces and posts it whole to its target.
// Every call is a POST whose parameters are in the query string.
//
// Start (Java 17, no dependencies):
//   java stubs/chunk-relay/ChunkRelay.java <port>
// Port 0 picks a free port. When ready it prints one line: "ChunkRelay listening on <port>".
// It listens on 127.0.0.1 only and runs until it is killed. A caller registers
// new ChunkSettings("http://127.0.0.1:<port>/download", "http://127.0.0.1:<port>/postdownload",
// "http://127.0.0.1:<port>/upload", downloadChunkSize, uploadChunkSize) in ManagedApplications.
//
// /download?requestUrl=U[&chunk_username=&chunk_password=]   GET U, keep its body
// /postdownload?postUrl=U&postContentType=T, body B           POST B to U, keep the reply's body
//   both answer {"fileId":..,"size":..,"mediaType":..}, or the target's own code and body when
//   that is not 2xx
// /postdownload?fileId=F&chunkSize=N&offset=O                 bytes O..O+N of F (416 past the end)
// /upload?postUrl=U                                           opens an upload: {"fileId":..}
// /upload?fileId=F&postUrl=U&postContentType=T, body piece    appends the piece; with
//   &lastPiece=true[&chunk_username=&chunk_password=] posts the whole body to U and answers
//   with U's code, content type and body

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ChunkRelay {

  /** A fetched reply: its body and media type. */
  record Held(byte[] body, String mediaType) {}

  /** The reply of a target: code, content type and body. */
  record Reply(int code, String contentType, byte[] body) {}

  private final Map<String, Held> downloads = new ConcurrentHashMap<>();
  private final Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<>();
  private final AtomicInteger ids = new AtomicInteger();

  public static void main(String[] args) throws IOException {
    if (args.length != 1) {
      System.err.println("usage: java ChunkRelay.java <port>");
      System.exit(2);
    }
    ChunkRelay relay = new ChunkRelay();
    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", relay::handle);
    server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    server.start();
    System.out.println("ChunkRelay listening on " + server.getAddress().getPort());
    System.out.flush();
  }

  void handle(HttpExchange exchange) throws IOException {
    try {
      Map<String, String> params = parameters(exchange.getRequestURI().getRawQuery());
      byte[] body = exchange.getRequestBody().readAllBytes();
      String path = exchange.getRequestURI().getPath();
      if (!"POST".equals(exchange.getRequestMethod())) {
        send(exchange, new Reply(405, "text/plain", bytes("Method Not Allowed")));
      } else if (path.equals("/download") && params.containsKey("requestUrl")) {
        send(exchange, hold(call("GET", params.get("requestUrl"), null, null, params)));
      } else if (path.equals("/postdownload") && params.containsKey("fileId")) {
        send(exchange, piece(params));
      } else if (path.equals("/postdownload") && params.containsKey("postUrl")) {
        send(exchange, hold(call("POST", params.get("postUrl"), params.get("postContentType"), body, params)));
      } else if (path.equals("/upload") && params.containsKey("fileId")) {
        send(exchange, upload(params, body));
      } else if (path.equals("/upload") && params.containsKey("postUrl")) {
        String fileId = "u" + ids.incrementAndGet();
        uploads.put(fileId, new ByteArrayOutputStream());
        send(exchange, new Reply(200, "application/json", bytes("{\"fileId\":\"" + fileId + "\"}")));
      } else {
        send(exchange, new Reply(404, "text/plain", bytes("Not Found")));
      }
    } catch (IOException e) {
      send(exchange, new Reply(502, "text/plain", bytes("Bad Gateway: " + e)));
    } finally {
      exchange.close();
    }
  }

  /** Keeps a 2xx reply's body for piecewise download; any other reply is passed on. */
  Reply hold(Reply reply) {
    if (reply.code() < 200 || reply.code() >= 300) {
      return reply;
    }
    String fileId = "d" + ids.incrementAndGet();
    String mediaType = reply.contentType() == null ? "application/octet-stream" : reply.contentType();
    downloads.put(fileId, new Held(reply.body(), mediaType));
    return new Reply(200, "application/json", bytes("{\"fileId\":\"" + fileId + "\",\"size\":"
        + reply.body().length + ",\"mediaType\":\"" + mediaType.replace("\"", "\\\"") + "\"}"));
  }

  Reply piece(Map<String, String> params) {
    Held held = downloads.get(params.get("fileId"));
    if (held == null) {
      return new Reply(404, "text/plain", bytes("Unknown fileId"));
    }
    int offset = Integer.parseInt(params.get("offset"));
    int size = Integer.parseInt(params.get("chunkSize"));
    if (offset < 0 || offset >= held.body().length) {
      return new Reply(416, "text/plain", bytes("Requested Range Not Satisfiable"));
    }
    int end = (int) Math.min((long) offset + size, held.body().length);
    return new Reply(200, held.mediaType(), Arrays.copyOfRange(held.body(), offset, end));
  }

  Reply upload(Map<String, String> params, byte[] piece) throws IOException {
    ByteArrayOutputStream upload = uploads.get(params.get("fileId"));
    if (upload == null) {
      return new Reply(404, "text/plain", bytes("Unknown fileId"));
    }
    upload.write(piece);
    if (!"true".equals(params.get("lastPiece"))) {
      return new Reply(200, "text/plain", bytes("OK"));
    }
    uploads.remove(params.get("fileId"));
    return call("POST", params.get("postUrl"), params.get("postContentType"), upload.toByteArray(), params);
  }

  /** Sends one request to a target, with Basic authorization from chunk_username/chunk_password. */
  static Reply call(String method, String url, String contentType, byte[] body, Map<String, String> params)
      throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      connection.setRequestMethod(method);
      if (params.containsKey("chunk_password")) {
        String user = params.getOrDefault("chunk_username", "") + ":" + params.get("chunk_password");
        connection.setRequestProperty("Authorization",
            "Basic " + Base64.getEncoder().encodeToString(bytes(user)));
      }
      if (body != null) {
        connection.setDoOutput(true);
        if (contentType != null) {
          connection.setRequestProperty("Content-Type", contentType);
        }
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body);
        }
      }
      int code = connection.getResponseCode();
      InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
      byte[] reply = in == null ? new byte[0] : in.readAllBytes();
      return new Reply(code, connection.getContentType(), reply);
    } finally {
      connection.disconnect();
    }
  }

  static void send(HttpExchange exchange, Reply reply) throws IOException {
    if (reply.contentType() != null) {
      exchange.getResponseHeaders().set("Content-Type", reply.contentType());
    }
    exchange.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
    if (reply.body().length > 0) {
      exchange.getResponseBody().write(reply.body());
    }
  }

  static Map<String, String> parameters(String rawQuery) {
    Map<String, String> params = new HashMap<>();
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        int eq = pair.indexOf('=');
        String key = eq < 0 ? pair : pair.substring(0, eq);
        params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return params;
  }

  static byte[] bytes(String text) {
    return text.getBytes(StandardCharsets.UTF_8);
  }
}
