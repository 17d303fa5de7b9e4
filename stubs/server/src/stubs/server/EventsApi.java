// Stand-in for the school portal's events calls (events/calendars, events, search, nearme, daypresence, attributedetail), answered from data/events.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class EventsApi extends Api {
    /** How far from the given position events/nearme looks, in kilometres. */
    static final double NEAR_KM = 3.0;
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public String[] paths() {
        return new String[] {"/api/events/"};
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        JsonObject data = data("events.json").getAsJsonObject();
        JsonArray calendars = data.getAsJsonArray("calendars");
        LocalDate today = LocalDate.now();
        List<JsonObject> events = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("events")) {
            events.add(e.getAsJsonObject());
        }
        // event category id -> category (with its calendar), for names and the calendar/category filters
        Map<String, JsonObject> byId = new LinkedHashMap<String, JsonObject>();
        for (JsonElement c : calendars) {
            index(byId, c.getAsJsonObject().getAsJsonArray("categories"));
        }

        try {
            if (path.equals("/api/events/calendars")) {
                StringBuilder xml = new StringBuilder();
                for (JsonElement c : calendars) {
                    JsonObject calendar = c.getAsJsonObject();
                    xml.append("<EVCalendar><name>").append(xml(calendar.get("name").getAsString())).append("</name>");
                    for (JsonElement category : calendar.getAsJsonArray("categories")) {
                        category(xml, category.getAsJsonObject());
                    }
                    xml.append("<categoriesToHide>");
                    for (JsonElement hidden : calendar.getAsJsonArray("categoriesToHide")) {
                        xml.append("<categoriesToHid>").append(xml(hidden.getAsString())).append("</categoriesToHid>");
                    }
                    xml.append("</categoriesToHide></EVCalendar>");
                }
                xml.append("<initialDate>").append(today.plusDays(data.get("initialDay").getAsInt())).append("</initialDate>");
                sendMosaic(exchange, xml.toString());
                return;
            }
            if (path.equals("/api/events/attributedetail")) {
                JsonObject event = find(events, query.get("id"));
                if (event == null) {
                    sendMosaicError(exchange, "BAD_REQUEST", "no event with id " + query.get("id"));
                } else {
                    sendMosaic(exchange, details(event));
                }
                return;
            }

            Set<String> scope = scope(calendars, byId, query.get("calendar"), query.get("category_id"));
            List<JsonObject> found = new ArrayList<JsonObject>();
            if (path.equals("/api/events/events")) {
                LocalDate start = LocalDate.parse(required(query, "start"));
                LocalDate end = LocalDate.parse(required(query, "end"));
                for (JsonObject e : events) {
                    LocalDate day = today.plusDays(e.get("day").getAsInt());
                    // end is exclusive: a one-day load is [d, d+1]
                    if (!day.isBefore(start) && day.isBefore(end) && in(e, scope)) {
                        found.add(e);
                    }
                }
            } else if (path.equals("/api/events/search")) {
                String q = required(query, "q").trim().toLowerCase(Locale.ROOT);
                for (JsonObject e : events) {
                    if (in(e, scope) && (text(e, "title") + "\n" + text(e, "description") + "\n" + text(e, "location"))
                            .toLowerCase(Locale.ROOT).contains(q)) {
                        found.add(e);
                    }
                }
            } else if (path.equals("/api/events/nearme")) {
                double lat = Double.parseDouble(required(query, "lat"));
                double lon = Double.parseDouble(required(query, "long"));
                for (JsonObject e : events) {
                    if (e.has("lat") && e.get("day").getAsInt() >= 0 && in(e, scope)
                            && km(lat, lon, e.get("lat").getAsDouble(), e.get("long").getAsDouble()) <= NEAR_KM) {
                        found.add(e);
                    }
                }
            } else if (path.equals("/api/events/daypresence")) {
                int year = Integer.parseInt(required(query, "year"));
                int month = Integer.parseInt(required(query, "month"));
                if (month < 1 || month > 12) {
                    sendMosaicError(exchange, "BAD_REQUEST", "month must be 1-12");
                    return;
                }
                // category id -> days of the requested month that have events in it
                Map<String, Set<Integer>> days = new LinkedHashMap<String, Set<Integer>>();
                for (JsonObject e : events) {
                    LocalDate day = today.plusDays(e.get("day").getAsInt());
                    if (day.getYear() == year && day.getMonthValue() == month && in(e, scope)) {
                        for (JsonElement id : e.getAsJsonArray("categories")) {
                            days.computeIfAbsent(id.getAsString(), k -> new TreeSet<Integer>()).add(day.getDayOfMonth());
                        }
                    }
                }
                StringBuilder xml = new StringBuilder();
                for (Map.Entry<String, Set<Integer>> entry : days.entrySet()) {
                    xml.append("<EVCategory><id>").append(xml(entry.getKey())).append("</id><days>");
                    for (Integer d : entry.getValue()) {
                        xml.append("<day>").append(d).append("</day>");
                    }
                    xml.append("</days></EVCategory>");
                }
                sendMosaic(exchange, xml.toString());
                return;
            } else {
                send(exchange, 404, "text/plain", "unknown call " + path);
                return;
            }
            StringBuilder xml = new StringBuilder();
            for (JsonObject e : found) {
                event(xml, e, today, byId);
            }
            sendMosaic(exchange, xml.toString());
        } catch (IllegalArgumentException | DateTimeParseException e) {
            sendMosaicError(exchange, "BAD_REQUEST", e.getMessage());
        }
    }

    static String required(Map<String, String> query, String key) {
        String value = query.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return value;
    }

    static void index(Map<String, JsonObject> byId, JsonArray categories) {
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            byId.put(c.get("id").getAsString(), c);
            if (c.has("children")) {
                index(byId, c.getAsJsonArray("children"));
            }
        }
    }

    /** One EVCategory, its sub-categories nested inside it. */
    static void category(StringBuilder xml, JsonObject c) {
        xml.append("<EVCategory><name>").append(xml(c.get("name").getAsString())).append("</name><id>")
                .append(xml(c.get("id").getAsString())).append("</id><CATEGORY_ID>")
                .append(xml(c.get("CATEGORY_ID").getAsString())).append("</CATEGORY_ID>");
        if (c.has("children")) {
            for (JsonElement child : c.getAsJsonArray("children")) {
                category(xml, child.getAsJsonObject());
            }
        }
        xml.append("</EVCategory>");
    }

    /**
     * The event category ids a request covers, or null for all. The calendar parameter names a calendar or a
     * category (by name or id); a name it doesn't know leaves events unfiltered. category_id is a CATEGORY_ID.
     */
    static Set<String> scope(JsonArray calendars, Map<String, JsonObject> byId, String calendar, String categoryId) {
        Set<String> scope = null;
        if (calendar != null && !calendar.isEmpty()) {
            for (JsonElement e : calendars) {
                JsonObject c = e.getAsJsonObject();
                if (calendar.equals(c.get("name").getAsString())) {
                    scope = new TreeSet<String>();
                    ids(scope, c.getAsJsonArray("categories"));
                }
            }
            for (JsonObject c : byId.values()) {
                if (scope == null && (calendar.equals(c.get("name").getAsString()) || calendar.equals(c.get("id").getAsString()))) {
                    scope = new TreeSet<String>();
                    ids(scope, wrap(c));
                }
            }
        }
        if (categoryId != null && !categoryId.isEmpty()) {
            Set<String> narrowed = new TreeSet<String>();
            for (JsonObject c : byId.values()) {
                if (categoryId.equals(c.get("CATEGORY_ID").getAsString())) {
                    ids(narrowed, wrap(c));
                }
            }
            if (scope != null) {
                narrowed.retainAll(scope);
            }
            scope = narrowed;
        }
        return scope;
    }

    static JsonArray wrap(JsonObject c) {
        JsonArray one = new JsonArray();
        one.add(c);
        return one;
    }

    static void ids(Set<String> into, JsonArray categories) {
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            into.add(c.get("id").getAsString());
            if (c.has("children")) {
                ids(into, c.getAsJsonArray("children"));
            }
        }
    }

    static boolean in(JsonObject event, Set<String> scope) {
        if (scope == null) {
            return true;
        }
        for (JsonElement id : event.getAsJsonArray("categories")) {
            if (scope.contains(id.getAsString())) {
                return true;
            }
        }
        return false;
    }

    static JsonObject find(List<JsonObject> events, String id) {
        for (JsonObject e : events) {
            if (e.get("id").getAsString().equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** One EVEvent: dates in local wall-clock time, the zone's offset and labels, detail and categories. */
    static void event(StringBuilder xml, JsonObject e, LocalDate today, Map<String, JsonObject> byId) {
        LocalDate day = today.plusDays(e.get("day").getAsInt());
        boolean allDay = e.has("allday") && e.get("allday").getAsBoolean();
        LocalDateTime start = day.atTime(allDay ? LocalTime.MIDNIGHT : LocalTime.parse(e.get("start").getAsString()));
        LocalDateTime end = day.atTime(allDay ? LocalTime.of(23, 59, 59) : LocalTime.parse(e.get("end").getAsString()));
        ZoneId zone = ZoneId.systemDefault();
        xml.append("<EVEvent><id>").append(xml(e.get("id").getAsString())).append("</id><title>")
                .append(xml(text(e, "title"))).append("</title><start_date>").append(start.format(DATE_TIME))
                .append("</start_date><end_date>").append(end.format(DATE_TIME)).append("</end_date><timeZone>")
                .append(zone.getRules().getOffset(start).getTotalSeconds()).append("</timeZone><timeZoneLblLong>")
                .append(xml(zone.getId())).append("</timeZoneLblLong><timeZoneLblShort>")
                .append(xml(zone.getDisplayName(TextStyle.SHORT, Locale.US))).append("</timeZoneLblShort><location_address>")
                .append(xml(text(e, "location"))).append("</location_address><allday>").append(allDay).append("</allday>");
        if (e.has("lat")) {
            xml.append("<lat>").append(e.get("lat").getAsDouble()).append("</lat><long>").append(e.get("long").getAsDouble()).append("</long>");
        }
        xml.append("<linkLocation>true</linkLocation><EVEventDetail><description>").append(xml(text(e, "description")))
                .append("</description><contact_name>").append(xml(text(e, "contact_name"))).append("</contact_name><contact_phone>")
                .append(xml(text(e, "contact_phone"))).append("</contact_phone><contact_email>").append(xml(text(e, "contact_email")))
                .append("</contact_email><cost>").append(xml(text(e, "cost"))).append("</cost><url>").append(xml(text(e, "url")))
                .append("</url></EVEventDetail><linkDirectory>").append(e.has("contact_name")).append("</linkDirectory>");
        for (JsonElement id : e.getAsJsonArray("categories")) {
            JsonObject c = byId.get(id.getAsString());
            xml.append("<EVCategory><id>").append(xml(id.getAsString())).append("</id><name>")
                    .append(xml(c == null ? "" : c.get("name").getAsString())).append("</name></EVCategory>");
        }
        xml.append("</EVEvent>");
    }

    /** The detail cards of one event: its description and costs, then where and whom to ask, each row linked by its url scheme. */
    static String details(JsonObject e) {
        StringBuilder xml = new StringBuilder("<TCAttributeGroup><name>About</name>");
        attribute(xml, "Description", text(e, "description"), "");
        attribute(xml, "Cost", text(e, "cost"), "");
        xml.append("</TCAttributeGroup><TCAttributeGroup><name>Contact</name>");
        attribute(xml, "Location", text(e, "location"), "tcmaps://?address=" + encode(text(e, "location")));
        attribute(xml, "Contact", text(e, "contact_name"), "tcdirectory://?search=" + encode(text(e, "contact_name")));
        attribute(xml, "Phone", text(e, "contact_phone"), "tcphone://" + text(e, "contact_phone").replace(" ", ""));
        attribute(xml, "Email", text(e, "contact_email"), "mailto://" + text(e, "contact_email"));
        attribute(xml, "Website", text(e, "url"), text(e, "url"));
        return xml.append("</TCAttributeGroup>").toString();
    }

    /** A row; a value the event doesn't have is left out. */
    static void attribute(StringBuilder xml, String label, String value, String url) {
        if (!value.isEmpty()) {
            xml.append("<TCAttribute><label>").append(xml(label)).append("</label><value>").append(xml(value))
                    .append("</value><url>").append(xml(url)).append("</url><type>0</type></TCAttribute>");
        }
    }

    static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
