// Stand-in for the school's directory calls (directory/search, linking, detail), answered from data/directory.json.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DirectoryApi extends Api {
    @Override
    public String[] paths() {
        return new String[] {"/api/directory/"};
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String call = path.substring("/api/directory/".length());
        String q = query.getOrDefault("q", "").trim();
        String type = query.get("type");
        if (!"search".equals(call) && !"linking".equals(call) && !"detail".equals(call)) {
            sendMosaicError(exchange, "BAD_REQUEST", "unknown call " + call);
            return;
        }
        if ("detail".equals(call) ? !query.containsKey("uid") : q.matches(".*[*()\\\\].*")) {
            // a directory server refuses wildcards and filter characters in a name
            sendMosaicError(exchange, "BAD_REQUEST", "detail".equals(call) ? "missing uid" : "invalid characters in query");
            return;
        }
        StringBuilder out = new StringBuilder();
        for (JsonElement e : data("directory.json").getAsJsonObject().getAsJsonArray("people")) {
            JsonObject person = e.getAsJsonObject();
            if (type != null && !type.equals(text(person, "type"))) {
                continue;
            }
            boolean match = "detail".equals(call) ? query.get("uid").equals(text(person, "uid"))
                    : "linking".equals(call) ? q.equalsIgnoreCase(text(person, "uid")) || q.equalsIgnoreCase(text(person, "email")) || matches(person, q)
                    : matches(person, q);
            if (match) {
                out.append(person(person, "detail".equals(call)));
            }
        }
        sendMosaic(exchange, out.toString());
    }

    /** Every word of the query occurs in the person's name; an empty query matches everyone. */
    static boolean matches(JsonObject person, String q) {
        return matches(text(person, "first_name") + " " + text(person, "middle_name") + " " + text(person, "last_name"), q);
    }

    static String person(JsonObject person, boolean details) {
        StringBuilder out = new StringBuilder("<DIPerson>");
        for (String name : new String[] {"uid", "first_name", "middle_name", "last_name", "picture_url"}) {
            if (person.has(name)) {
                out.append(field(name, text(person, name)));
            }
        }
        if (details) {
            // a link to another person of the directory, by name
            String link = URLEncoder.encode(text(person, "manager"), StandardCharsets.UTF_8).replace("+", "%20");
            out.append("<TCAttributeGroup>").append(field("name", "Contact"))
                    .append(attribute("Phone", text(person, "phone"), "tcphone://" + text(person, "phone").replace(" ", "")))
                    .append(attribute("E-mail", text(person, "email"), "mailto://" + text(person, "email")))
                    .append(attribute("Office", text(person, "office"), "maps://" + text(person, "office")))
                    .append("</TCAttributeGroup><TCAttributeGroup>").append(field("name", "Work"))
                    .append(attribute("Title", text(person, "title"), null))
                    .append(attribute("Department", text(person, "department"), null))
                    .append(attribute("Manager", text(person, "manager"), "tcdirectory://?search=" + link + "&display=" + link)).append("</TCAttributeGroup>");
        }
        return out.append("</DIPerson>").toString();
    }

    /** One row of a detail card, left out when the person has no such value. */
    static String attribute(String label, String value, String url) {
        if (value.isEmpty()) {
            return "";
        }
        return "<TCAttribute>" + field("label", label) + field("value", value) + (url == null ? "" : field("url", url)) + "</TCAttribute>";
    }
}
