/*
 * Stand-in for the public translate endpoint, which these machines cannot reach. An HTTP server on
 * 127.0.0.1 answers GET /translate_a/single in the endpoint's shape: an array whose first element
 * lists one segment per sentence of q, each [translated piece, source piece]. Machine translation
 * is not rebuilt: the translated piece is the source sentence marked with the target code tl, as
 * in "[vi] Hello world. ". Other paths answer 404.
 */
package translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslateEndpoint {
    /** A sentence with its closing marks and the blanks after it. */
    private static final Pattern SENTENCE = Pattern.compile("[^.!?]*[.!?]+\\s*|[^.!?]+$");

    private final HttpServer server;

    /** Starts the server on the port given, 0 for a free one. */
    public TranslateEndpoint(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address that the app's translate.url setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 404;
        String body = "";
        if ("GET".equals(exchange.getRequestMethod())
                && "/translate_a/single".equals(exchange.getRequestURI().getPath())) {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            status = 200;
            body = translate(query.getOrDefault("q", ""), query.getOrDefault("tl", ""), query.getOrDefault("sl", ""));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String translate(String q, String tl, String sl) {
        StringBuilder segments = new StringBuilder();
        Matcher matcher = SENTENCE.matcher(q);
        while (matcher.find()) {
            if (segments.length() > 0) segments.append(',');
            segments.append("[\"").append(escape("[" + tl + "] " + matcher.group()))
                    .append("\",\"").append(escape(matcher.group())).append("\"]");
        }
        return "[[" + segments + "],null,\"" + escape(sl) + "\"]";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }
}
