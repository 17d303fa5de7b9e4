// Stand-in for the school's course catalogue calls (courses/categories, items, newsearch, detail), answered from data/courses.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class CoursesApi extends Api {
    @Override
    public String[] paths() {
        return new String[] {"/api/courses/"};
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        JsonObject data = data("courses.json").getAsJsonObject();
        String call = path.substring("/api/courses/".length());
        StringBuilder out = new StringBuilder();
        if ("categories".equals(call)) {
            // the children of the given category, or the top level without one
            String parent = query.getOrDefault("category", "");
            for (JsonElement e : data.getAsJsonArray("categories")) {
                JsonObject cat = e.getAsJsonObject();
                if (parent.equals(text(cat, "parent"))) {
                    out.append("<TCCategory>");
                    if (!hasChildren(data, text(cat, "category_id"))) {
                        out.append("<children/>"); // a leaf: the app opens its course list
                    }
                    out.append(field("category_id", text(cat, "category_id"))).append(field("name", text(cat, "name")))
                            .append(field("display_name", text(cat, "display_name"))).append("</TCCategory>");
                }
            }
        } else if ("items".equals(call) || "newsearch".equals(call) || "detail".equals(call)) {
            String category = query.get("category");
            String id = query.get("id");
            String words = query.get("query");
            if (("items".equals(call) && category == null) || ("detail".equals(call) && id == null)
                    || ("newsearch".equals(call) && (words == null || words.trim().isEmpty()))) {
                sendMosaicError(exchange, "BAD_REQUEST", "missing parameter");
                return;
            }
            for (JsonElement e : data.getAsJsonArray("courses")) {
                JsonObject course = e.getAsJsonObject();
                boolean match = "items".equals(call) ? category.equals(text(course, "category"))
                        : "detail".equals(call) ? id.equals(text(course, "courseId")) : matches(course, words);
                if (match) {
                    out.append(course(course, "detail".equals(call)));
                }
            }
        } else {
            sendMosaicError(exchange, "BAD_REQUEST", "unknown call " + call);
            return;
        }
        sendMosaic(exchange, out.toString());
    }

    static boolean hasChildren(JsonObject data, String categoryId) {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            if (categoryId.equals(text(e.getAsJsonObject(), "parent"))) {
                return true;
            }
        }
        return false;
    }

    /** Every word of the query must occur in the course's code, number, name or display name. */
    static boolean matches(JsonObject course, String words) {
        return matches(text(course, "courseId") + " " + text(course, "parentID") + " " + text(course, "number") + " "
                + text(course, "name") + " " + text(course, "display_name"), words);
    }

    static String course(JsonObject course, boolean withTerms) {
        StringBuilder out = new StringBuilder("<COCourse>");
        for (String name : new String[] {"courseId", "name", "number", "parentID", "display_name"}) {
            out.append(field(name, text(course, name)));
        }
        if (withTerms && course.has("terms")) {
            // term > group > attribute, as nested TCAttributes of type 6 with their label first
            for (JsonElement term : course.getAsJsonArray("terms")) {
                out.append("<TCAttribute>").append(field("label", text(term.getAsJsonObject(), "label"))).append(field("type", "6"));
                for (JsonElement group : term.getAsJsonObject().getAsJsonArray("groups")) {
                    out.append("<TCAttribute>").append(field("label", text(group.getAsJsonObject(), "label"))).append(field("type", "6"));
                    JsonArray attributes = group.getAsJsonObject().getAsJsonArray("attributes");
                    for (JsonElement a : attributes) {
                        JsonObject attribute = a.getAsJsonObject();
                        out.append("<TCAttribute>").append(field("label", text(attribute, "label")))
                                .append(field("value", text(attribute, "value")));
                        if (attribute.has("url")) {
                            out.append(field("url", text(attribute, "url")));
                        }
                        out.append(field("type", text(attribute, "type"))).append("</TCAttribute>");
                    }
                    out.append("</TCAttribute>");
                }
                out.append("</TCAttribute>");
            }
        }
        return out.append("</COCourse>").toString();
    }
}
