// Stand-in for the school content API's library calls (search options, paged search, item details, contact), answered from data/library.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LibraryApi extends Api {
    /** The advanced search fields: a search option's context names the item field it filters. */
    private static final String[][] FIELDS = {{"title", "title"}, {"author", "authors"}, {"subject", "subjects"}};

    @Override
    public String[] paths() {
        return new String[] {"/api/library/"};
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        JsonObject data = data("library.json").getAsJsonObject();
        String call = path.substring("/api/library/".length());
        if ("searchoptions".equals(call)) {
            StringBuilder out = new StringBuilder();
            for (JsonElement option : data.getAsJsonArray("searchOptions")) {
                JsonObject o = option.getAsJsonObject();
                out.append("<value><label>").append(xml(text(o, "label"))).append("</label><context>")
                    .append(xml(text(o, "context"))).append("</context></value>");
            }
            sendMosaic(exchange, out.toString());
        } else if ("search".equals(call)) {
            search(exchange, data, query);
        } else if ("attributedetail".equals(call)) {
            JsonObject item = find(data, query.get("id"));
            if (item == null) {
                sendMosaicError(exchange, "BAD_REQUEST", "No library item with id " + query.get("id"));
            } else {
                sendMosaic(exchange, details(item));
            }
        } else if ("contact".equals(call)) {
            StringBuilder out = new StringBuilder();
            for (JsonElement group : data.getAsJsonArray("contact")) {
                JsonObject g = group.getAsJsonObject();
                out.append("<TCAttributeGroup><name>").append(xml(text(g, "name"))).append("</name>");
                for (JsonElement a : g.getAsJsonArray("attributes")) {
                    JsonObject attr = a.getAsJsonObject();
                    attribute(out, text(attr, "label"), text(attr, "value"), text(attr, "url"));
                }
                out.append("</TCAttributeGroup>");
            }
            sendMosaic(exchange, out.toString());
        } else {
            sendMosaicError(exchange, "BAD_REQUEST", "Unknown library call " + call);
        }
    }

    /** Keyword (or q) matches every word anywhere in an item; advanced fields each match their own field. */
    private void search(HttpExchange exchange, JsonObject data, Map<String, String> query) throws IOException {
        String keyword = query.containsKey("keyword") ? query.get("keyword") : query.get("q");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            boolean match = keyword == null || matches(text(item, "title") + " " + joined(item, "authors") + " "
                + joined(item, "subjects") + " " + text(item, "description") + " " + text(item, "isbn"), keyword);
            for (String[] field : FIELDS) {
                String value = query.get(field[0]);
                if (value != null) {
                    match &= matches("title".equals(field[1]) ? text(item, "title") : joined(item, field[1]), value);
                }
            }
            if (keyword == null && !hasField(query)) {
                match = false;
            }
            if (match) {
                found.add(item);
            }
        }
        int pageSize = data.get("pageSize").getAsInt();
        int start = 0;
        try {
            start = Math.max(0, Integer.parseInt(query.getOrDefault("start_index", "0")));
        } catch (NumberFormatException e) {
            sendMosaicError(exchange, "BAD_REQUEST", "start_index must be a number");
            return;
        }
        int end = Math.min(found.size(), start + pageSize);
        StringBuilder out = new StringBuilder();
        out.append("<start_index>").append(start).append("</start_index><total_results>").append(found.size())
            .append("</total_results><page_size>").append(pageSize).append("</page_size><has_more_pages>")
            .append(end < found.size()).append("</has_more_pages>");
        for (int i = start; i < end; i++) {
            JsonObject item = found.get(i);
            out.append("<LBItem>");
            element(out, "item_id", text(item, "id"));
            element(out, "title", text(item, "title"));
            element(out, "isbn", text(item, "isbn"));
            element(out, "type", text(item, "type"));
            element(out, "description", text(item, "description"));
            element(out, "statementOfResponsibility", text(item, "statementOfResponsibility"));
            element(out, "availableString", availability(item));
            for (String[] list : new String[][] {{"authors", "author"}, {"editions", "edition"}, {"imprints", "imprint"}}) {
                for (JsonElement v : item.getAsJsonArray(list[0])) {
                    element(out, list[1], v.getAsString());
                }
            }
            out.append("</LBItem>");
        }
        sendMosaic(exchange, out.toString());
    }

    private static boolean hasField(Map<String, String> query) {
        for (String[] field : FIELDS) {
            if (query.containsKey(field[0])) {
                return true;
            }
        }
        return false;
    }

    /** "2 Available" while copies are on the shelf, else "On loan". */
    private static String availability(JsonObject item) {
        int available = item.get("available").getAsInt();
        return available > 0 ? available + " Available" : "On loan";
    }

    private static String details(JsonObject item) {
        StringBuilder out = new StringBuilder("<TCAttributeGroup><name>Details</name>");
        attribute(out, "Type", text(item, "type"), "");
        attribute(out, "ISBN", text(item, "isbn"), "");
        attribute(out, "Edition", joined(item, "editions"), "");
        attribute(out, "Publisher", joined(item, "imprints"), "");
        attribute(out, "Subjects", joined(item, "subjects"), "");
        attribute(out, "Description", text(item, "description"), "");
        out.append("</TCAttributeGroup><TCAttributeGroup><name>Availability</name>");
        attribute(out, "Location", text(item, "location"), "");
        attribute(out, "Copies", item.get("available").getAsInt() + " of " + item.get("copies").getAsInt() + " available", "");
        return out.append("</TCAttributeGroup>").toString();
    }

    private static void attribute(StringBuilder out, String label, String value, String url) {
        if (value.isEmpty()) {
            return;
        }
        out.append("<TCAttribute><label>").append(xml(label)).append("</label><value>").append(xml(value))
            .append("</value><url>").append(xml(url)).append("</url></TCAttribute>");
    }

    private static void element(StringBuilder out, String name, String value) {
        out.append('<').append(name).append('>').append(xml(value)).append("</").append(name).append('>');
    }

    private static JsonObject find(JsonObject data, String id) {
        for (JsonElement e : data.getAsJsonArray("items")) {
            if (text(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String joined(JsonObject o, String name) {
        List<String> values = new ArrayList<String>();
        for (JsonElement v : o.getAsJsonArray(name)) {
            values.add(v.getAsString());
        }
        return String.join(", ", values);
    }
}
