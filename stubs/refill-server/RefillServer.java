// Stand-in for the refill server that com.rx30.chwemployeerx.service.JsonService calls
// (GET <base>/function/?args=<url-encoded JSON> with Basic authorization).
// It keeps pharmacies and their Rx numbers in a plain data file, records each refill request in
// memory and answers every request from that state.
//
// Start (Java 17, no dependencies):
//   java stubs/refill-server/RefillServer.java <port> <datafile>
//   e.g. java stubs/refill-server/RefillServer.java 0 stubs/refill-server/pharmacies.txt
// Port 0 picks a free port. When ready it prints one line: "RefillServer listening on <port>".
// It listens on 127.0.0.1 only and runs until it is killed.
//
// Data file: one pharmacy a line, its licence id then its Rx numbers, separated by spaces or
// commas; blank lines and text after '#' are ignored.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RefillServer {

  static final String USER_AND_SECRET = "android:YOUR_API_SECRET";
  static final String FUNCTION_SUBMIT_REFILL = "ScanRxSubmitRefill";

  static final String STATUS_INVALID_LICENSE = "Invalid License";
  static final String STATUS_INVALID_RX_NUMBER = "Non-Matched Rx Number";
  static final String STATUS_REFILL_REQUESTED = "Refill Has Been Requested";
  static final String STATUS_REFILL_PENDING = "Refill In Progress - Not Yet Ready";
  static final String STATUS_UNKNOWN = "Unknown";

  /** Licence id -> the Rx numbers that pharmacy knows. */
  private final Map<Long, Set<Long>> pharmacies;

  /** Every refill request received, in order. */
  private final List<Map<String, Object>> requests = new ArrayList<>();

  /** "licence/rx" of every Rx already requested. */
  private final Set<String> requested = new HashSet<>();

  RefillServer(Map<Long, Set<Long>> pharmacies) {
    this.pharmacies = pharmacies;
  }

  public static void main(String[] args) throws IOException {
    if (args.length != 2) {
      System.err.println("usage: java RefillServer.java <port> <datafile>");
      System.exit(2);
    }
    int port = Integer.parseInt(args[0]);
    Map<Long, Set<Long>> pharmacies = readPharmacies(Path.of(args[1]));
    RefillServer refills = new RefillServer(pharmacies);

    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", refills::handle);
    server.start();
    System.out.println("RefillServer listening on " + server.getAddress().getPort());
    System.out.flush();
  }

  static Map<Long, Set<Long>> readPharmacies(Path file) throws IOException {
    Map<Long, Set<Long>> pharmacies = new LinkedHashMap<>();
    for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
      int hash = line.indexOf('#');
      if (hash >= 0) {
        line = line.substring(0, hash);
      }
      String[] fields = line.trim().split("[\\s,]+");
      if (fields[0].isEmpty()) {
        continue;
      }
      Set<Long> rxNumbers = pharmacies.computeIfAbsent(Long.parseLong(fields[0]), k -> new HashSet<>());
      for (int i = 1; i < fields.length; i++) {
        rxNumbers.add(Long.parseLong(fields[i]));
      }
    }
    return pharmacies;
  }

  void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();
      if (!path.equals("/function/") && !path.equals("/function")) {
        send(exchange, 404, "{\"status\":\"Not Found\"}");
      } else if (!"GET".equals(exchange.getRequestMethod())) {
        send(exchange, 405, "{\"status\":\"Method Not Allowed\"}");
      } else if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
        exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"refill\"");
        send(exchange, 401, "{\"status\":\"Unauthorized\"}");
      } else {
        Map<String, Object> request = null;
        String argsText = queryParameter(exchange.getRequestURI().getRawQuery(), "args");
        if (argsText != null) {
          try {
            Object parsed = new Json(argsText).readValue();
            if (parsed instanceof Map) {
              @SuppressWarnings("unchecked")
              Map<String, Object> map = (Map<String, Object>) parsed;
              request = map;
            }
          } catch (IllegalArgumentException e) {
            request = null;
          }
        }
        if (request == null) {
          send(exchange, 400, "{\"status\":\"Bad Request\"}");
        } else {
          send(exchange, 200, Json.write(answer(request)));
        }
      }
    } finally {
      exchange.close();
    }
  }

  /** Answers one request from the pharmacies and the requests already made. */
  synchronized Map<String, Object> answer(Map<String, Object> request) {
    Map<String, Object> reply = new LinkedHashMap<>();
    reply.put("license", request.get("license"));
    reply.put("rxnbr", request.get("rxnbr"));
    if (!FUNCTION_SUBMIT_REFILL.equals(request.get("function"))) {
      reply.put("status", STATUS_UNKNOWN);
      return reply;
    }
    if (request.containsKey("delivery_method")) {
      reply.put("delivery_method", request.get("delivery_method"));
    }
    requests.add(request);

    Long license = asLong(request.get("license"));
    Long rxNumber = asLong(request.get("rxnbr"));
    Set<Long> rxNumbers = license == null ? null : pharmacies.get(license);
    String status;
    if (rxNumbers == null) {
      status = STATUS_INVALID_LICENSE;
    } else if (rxNumber == null || !rxNumbers.contains(rxNumber)) {
      status = STATUS_INVALID_RX_NUMBER;
    } else if (requested.add(license + "/" + rxNumber)) {
      status = STATUS_REFILL_REQUESTED;
    } else {
      status = STATUS_REFILL_PENDING;
    }
    reply.put("rrx_rxprof_status", status);
    return reply;
  }

  static boolean authorized(String header) {
    if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
      return false;
    }
    try {
      byte[] decoded = Base64.getDecoder().decode(header.substring(6).replaceAll("\\s", ""));
      return USER_AND_SECRET.equals(new String(decoded, StandardCharsets.UTF_8));
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  static String queryParameter(String rawQuery, String name) {
    if (rawQuery == null) {
      return null;
    }
    for (String pair : rawQuery.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
        return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
      }
    }
    return null;
  }

  static Long asLong(Object value) {
    if (value instanceof Number) {
      double d = ((Number) value).doubleValue();
      return d == Math.rint(d) ? Long.valueOf((long) d) : null;
    }
    if (value instanceof String) {
      try {
        return Long.parseLong(((String) value).trim());
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  static void send(HttpExchange exchange, int code, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** Just enough JSON for the requests and replies: objects, arrays, strings, numbers, literals. */
  static final class Json {
    private final String text;
    private int pos;

    Json(String text) {
      this.text = text;
    }

    Object readValue() {
      Object value = value();
      skipSpace();
      if (pos != text.length()) {
        throw error("trailing text");
      }
      return value;
    }

    private Object value() {
      skipSpace();
      if (pos >= text.length()) {
        throw error("unexpected end");
      }
      char c = text.charAt(pos);
      if (c == '{') {
        return object();
      } else if (c == '[') {
        return array();
      } else if (c == '"') {
        return string();
      } else if (text.startsWith("true", pos)) {
        pos += 4;
        return Boolean.TRUE;
      } else if (text.startsWith("false", pos)) {
        pos += 5;
        return Boolean.FALSE;
      } else if (text.startsWith("null", pos)) {
        pos += 4;
        return null;
      }
      return number();
    }

    private Map<String, Object> object() {
      Map<String, Object> map = new LinkedHashMap<>();
      pos++;
      skipSpace();
      if (peek() == '}') {
        pos++;
        return map;
      }
      while (true) {
        skipSpace();
        if (peek() != '"') {
          throw error("expected a key");
        }
        String key = string();
        skipSpace();
        expect(':');
        map.put(key, value());
        skipSpace();
        if (peek() == ',') {
          pos++;
        } else {
          expect('}');
          return map;
        }
      }
    }

    private List<Object> array() {
      List<Object> list = new ArrayList<>();
      pos++;
      skipSpace();
      if (peek() == ']') {
        pos++;
        return list;
      }
      while (true) {
        list.add(value());
        skipSpace();
        if (peek() == ',') {
          pos++;
        } else {
          expect(']');
          return list;
        }
      }
    }

    private String string() {
      StringBuilder sb = new StringBuilder();
      pos++;
      while (true) {
        if (pos >= text.length()) {
          throw error("unterminated string");
        }
        char c = text.charAt(pos++);
        if (c == '"') {
          return sb.toString();
        }
        if (c != '\\') {
          sb.append(c);
          continue;
        }
        if (pos >= text.length()) {
          throw error("unterminated escape");
        }
        char e = text.charAt(pos++);
        switch (e) {
          case 'b': sb.append('\b'); break;
          case 'f': sb.append('\f'); break;
          case 'n': sb.append('\n'); break;
          case 'r': sb.append('\r'); break;
          case 't': sb.append('\t'); break;
          case 'u':
            if (pos + 4 > text.length()) {
              throw error("bad unicode escape");
            }
            try {
              sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
            } catch (NumberFormatException ex) {
              throw error("bad unicode escape");
            }
            pos += 4;
            break;
          default: sb.append(e); // \" \\ \/
        }
      }
    }

    private Number number() {
      int start = pos;
      while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
        pos++;
      }
      String n = text.substring(start, pos);
      try {
        if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
          return Long.parseLong(n);
        }
        return Double.parseDouble(n);
      } catch (NumberFormatException e) {
        throw error("bad value");
      }
    }

    private char peek() {
      return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private void expect(char c) {
      if (peek() != c) {
        throw error("expected '" + c + "'");
      }
      pos++;
    }

    private void skipSpace() {
      while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
        pos++;
      }
    }

    private IllegalArgumentException error(String what) {
      return new IllegalArgumentException(what + " at " + pos);
    }

    static String write(Object value) {
      StringBuilder sb = new StringBuilder();
      write(value, sb);
      return sb.toString();
    }

    private static void write(Object value, StringBuilder sb) {
      if (value == null) {
        sb.append("null");
      } else if (value instanceof String) {
        sb.append('"');
        for (char c : ((String) value).toCharArray()) {
          if (c == '"' || c == '\\') {
            sb.append('\\').append(c);
          } else if (c < 0x20) {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
        }
        sb.append('"');
      } else if (value instanceof Map) {
        sb.append('{');
        boolean first = true;
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
          if (!first) {
            sb.append(',');
          }
          first = false;
          write(String.valueOf(entry.getKey()), sb);
          sb.append(':');
          write(entry.getValue(), sb);
        }
        sb.append('}');
      } else if (value instanceof List) {
        sb.append('[');
        boolean first = true;
        for (Object item : (List<?>) value) {
          if (!first) {
            sb.append(',');
          }
          first = false;
          write(item, sb);
        }
        sb.append(']');
      } else {
        sb.append(value); // Number or Boolean
      }
    }
  }
}
