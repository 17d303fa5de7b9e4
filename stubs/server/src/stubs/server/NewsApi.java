// Stand-in for the school portal's news calls (news/categories, news/articles, news/search, news/recent), answered from data/news.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NewsApi extends Api {
    /** How many articles news/recent returns, newest first. */
    static final int RECENT = 10;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ").withZone(ZoneOffset.ofHours(1));

    @Override
    public String[] paths() {
        return new String[] {"/api/news/"};
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        JsonObject data = data("news.json").getAsJsonObject();
        JsonArray categories = data.getAsJsonArray("categories");
        List<JsonObject> articles = new ArrayList<JsonObject>();
        for (JsonElement a : data.getAsJsonArray("articles")) {
            articles.add(a.getAsJsonObject());
        }
        articles.sort(Comparator.comparing((JsonObject a) -> a.get("hours_ago").getAsDouble()));
        // the data gives each article's age, so the articles stay as recent as they were written
        for (JsonObject a : articles) {
            a.addProperty("date", DATE.format(Instant.now().minusSeconds((long) (a.get("hours_ago").getAsDouble() * 3600))));
        }

        if (path.equals("/api/news/categories")) {
            StringBuilder xml = new StringBuilder();
            for (JsonElement c : categories) {
                category(xml, c.getAsJsonObject());
            }
            sendMosaic(exchange, xml.toString());
        } else if (path.equals("/api/news/articles")) {
            Set<String> names = names(categories, query.get("category"), false);
            sendMosaic(exchange, articles(articles, names, null, Integer.MAX_VALUE));
        } else if (path.equals("/api/news/search")) {
            String q = query.get("q");
            if (q == null || q.trim().isEmpty()) {
                sendMosaicError(exchange, "BAD_REQUEST", "missing q");
                return;
            }
            Set<String> names = query.containsKey("category") ? names(categories, query.get("category"), false) : null;
            sendMosaic(exchange, articles(articles, names, q.trim().toLowerCase(Locale.ROOT), Integer.MAX_VALUE));
        } else if (path.equals("/api/news/recent")) {
            sendMosaic(exchange, articles(articles, null, null, RECENT));
        } else {
            send(exchange, 404, "text/plain", "unknown call " + path);
        }
    }

    /** One TCCategory with its sub-categories nested in a children element. */
    static void category(StringBuilder xml, JsonObject c) {
        xml.append("<TCCategory><category_id>").append(xml(c.get("category_id").getAsString()))
                .append("</category_id><name>").append(xml(c.get("name").getAsString())).append("</name>");
        if (c.has("children")) {
            xml.append("<children>");
            for (JsonElement child : c.getAsJsonArray("children")) {
                category(xml, child.getAsJsonObject());
            }
            xml.append("</children>");
        }
        xml.append("</TCCategory>");
    }

    /** The names of the category with this id and of all categories under it; found is true once inside it. */
    static Set<String> names(JsonArray categories, String id, boolean found) {
        Set<String> names = new HashSet<String>();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            boolean inside = found || c.get("category_id").getAsString().equals(id);
            if (inside) {
                names.add(c.get("name").getAsString());
            }
            if (c.has("children")) {
                names.addAll(names(c.getAsJsonArray("children"), id, inside));
            }
        }
        return names;
    }

    /** MNArticle elements of the articles in one of the categories (all if null) whose title or text holds q (any if null). */
    static String articles(List<JsonObject> articles, Set<String> names, String q, int limit) {
        StringBuilder xml = new StringBuilder();
        int count = 0;
        for (JsonObject a : articles) {
            List<String> cats = new ArrayList<String>();
            for (JsonElement c : a.getAsJsonArray("categories")) {
                cats.add(c.getAsString());
            }
            if (names != null && cats.stream().noneMatch(names::contains)) {
                continue;
            }
            String text = (a.get("title").getAsString() + " " + a.get("description").getAsString()).toLowerCase(Locale.ROOT);
            if (q != null && !text.contains(q)) {
                continue;
            }
            if (count++ == limit) {
                break;
            }
            xml.append("<MNArticle>");
            for (String field : new String[] {"id", "title", "description", "image_url", "article_url", "date"}) {
                if (a.has(field)) {
                    xml.append('<').append(field).append('>').append(xml(a.get(field).getAsString())).append("</").append(field).append('>');
                }
            }
            xml.append("<categories>");
            for (String c : cats) {
                xml.append("<category>").append(xml(c)).append("</category>");
            }
            xml.append("</categories></MNArticle>");
        }
        return xml.toString();
    }
}
