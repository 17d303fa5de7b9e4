// Stand-in for the servers the app calls: the base of one module's endpoints (query parsing, data file, answers).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public abstract class Api implements HttpHandler {
    /** The context paths this module answers, e.g. "/api/directory/". */
    public abstract String[] paths();

    /** Answers one request; the path is the request path without its query. */
    protected abstract void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())
                    && String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                query.putAll(parse(new String(body(exchange), StandardCharsets.UTF_8)));
            }
            answer(exchange, exchange.getRequestURI().getPath(), query);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    public static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The module's data file stubs/server/data/NAME, parsed as JSON. */
    public static JsonElement data(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static File dataFile(String name) {
        return new File(System.getProperty("stubs.server.data", "stubs/server/data"), name);
    }

    public static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A Mosaic portal answer: the body wrapped in the envelope that the app's handlers accept. */
    public static void sendMosaic(HttpExchange exchange, String xmlBody) throws IOException {
        send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mobileresponse status=\"OK\">" + xmlBody + "</mobileresponse>");
    }

    /** A Mosaic portal error: the envelope with a status code the app maps to its error dialogs. */
    public static void sendMosaicError(HttpExchange exchange, String status, String detail) throws IOException {
        send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mobileresponse status=\"" + status + "\"><error>" + xml(detail) + "</error></mobileresponse>");
    }

    /** The member's text, or "" where the object lacks it. */
    public static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    /** One XML element holding the escaped value. */
    public static String field(String name, String value) {
        return "<" + name + ">" + xml(value) + "</" + name + ">";
    }

    /** Every word of the query occurs in the haystack, ignoring case; an empty query matches everything. */
    public static boolean matches(String haystack, String words) {
        String lower = haystack.toLowerCase(Locale.ROOT);
        for (String word : words.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    public static String xml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
