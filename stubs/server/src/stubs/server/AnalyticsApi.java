// Stand-in for the analytics receiver: takes the app's multipart upload and keeps the events it carries.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AnalyticsApi extends Api {
    /** The events received so far, one "TCEventDelim[...]" record each. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public String[] paths() {
        return new String[]{"/Receiver/"};
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
            send(exchange, 400, "text/plain", "FAILURE expected a multipart POST");
            return;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(body(exchange), StandardCharsets.UTF_8);
        String data = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"data\"")) {
                data = part.substring(headersEnd + 4).replaceAll("\r\n$", "");
            }
        }
        if (data == null || !data.startsWith("TCEventDelim[")) {
            send(exchange, 200, "text/plain", "FAILURE no events");
            return;
        }
        for (String record : data.split("(?=TCEventDelim\\[)")) {
            EVENTS.add(record);
        }
        send(exchange, 200, "text/plain", "SUCCESS");
    }
}
