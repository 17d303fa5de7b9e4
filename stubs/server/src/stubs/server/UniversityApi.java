// Stand-in for the university's services (LMS sign-in, grades, timetable, courses and media, career office, course catalogue, PC availability), answered from data/university.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class UniversityApi extends Api {
    static final String LMS = "/webapps/";
    /** Days of the timetable: today, tomorrow, the day after and the ten days after those. */
    static final int DAYS = 13;

    /** Signed-in devices: deviceAuthToken to user name, and GCM registration id to user name. One map for all ports. */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();
    static final Map<String, String> DEVICES = new ConcurrentHashMap<String, String>();

    @Override
    public String[] paths() {
        return new String[] {LMS, "/ocasys/", "/pctool/"};
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        JsonObject data = data("university.json").getAsJsonObject();
        if (path.endsWith("/do/registerDevice")) {
            signIn(exchange, data, query);
        } else if (path.equals("/webapps/login")) {
            html(exchange, "Signed out", "<p>You are signed out.</p>");
        } else if (path.endsWith("/do/removeDevice")) {
            String user = DEVICES.get(String.valueOf(query.get("deviceNotToken")));
            boolean mine = user != null && ("_" + user).equals(query.get("deviceUser"));
            if (mine) {
                DEVICES.remove(query.get("deviceNotToken"));
            }
            send(exchange, mine ? 200 : 404, "text/plain", mine ? "removed" : "unknown device");
        } else if (path.equals("/webapps/cf-bb/public/timeTableInfo.html")) {
            html(exchange, "Timetable", "<p>" + xml(data.get("timetableInfo").getAsString()) + "</p>");
        } else if (path.endsWith("/thumbnail")) {
            thumbnail(exchange, data, query);
        } else if (path.startsWith("/ocasys/rug/vak/json")) {
            JsonObject course = catalogue(data, query.get("code"));
            if (course == null) {
                send(exchange, 404, "text/plain", "unknown course");
            } else {
                course.addProperty("code", query.get("code"));
                json(exchange, course);
            }
        } else if (path.startsWith("/pctool/PCBooked")) {
            json(exchange, availability(data));
        } else if (path.startsWith(LMS)) {
            JsonObject user = user(data, query);
            if (user == null) {
                send(exchange, 401, "text/plain", "not signed in");
            } else if (path.endsWith("/progressGradesJsonAction")) {
                json(exchange, grades(user));
            } else if (path.endsWith("/personal-timetable")) {
                json(exchange, "courses".equals(query.get("dataType")) ? timetableCourses(user) : timetableGrouped(user));
            } else if (path.endsWith("/iGroningen")) {
                json(exchange, courses(data, user));
            } else if (path.endsWith("/courseMediaJson")) {
                json(exchange, media(data, query.get("courseCode"), exchange));
            } else if (path.endsWith("/cso-my-jobs")) {
                json(exchange, career(user.getAsJsonArray("jobs"), "jobList", "job"));
            } else if (path.endsWith("/cso-my-events")) {
                json(exchange, career(user.getAsJsonArray("events"), "eventList", "event"));
            } else {
                send(exchange, 404, "text/plain", "unknown call " + path);
            }
        } else {
            send(exchange, 404, "text/plain", "unknown call " + path);
        }
    }

    /** The LMS sign-in page: a form, and after right credentials a page titled USER_name that binds the device to the user. */
    void signIn(HttpExchange exchange, JsonObject data, Map<String, String> query) throws IOException {
        String token = query.get("deviceAuthToken");
        if (token == null || token.isEmpty()) {
            send(exchange, 400, "text/plain", "missing deviceAuthToken");
            return;
        }
        String name = query.get("username");
        JsonObject user = name == null ? null : data.getAsJsonObject("users").getAsJsonObject(name);
        if (user != null && user.get("password").getAsString().equals(query.get("password"))) {
            SESSIONS.put(token, name);
            String notToken = query.get("deviceNotToken");
            if (notToken != null && !notToken.isEmpty() && !"null".equals(notToken)) {
                DEVICES.put(notToken, name);
            }
            html(exchange, "USER_" + name, "<p>Signed in as " + xml(name) + ".</p>");
            return;
        }
        String error = name == null ? "" : "<p>Wrong user name or password.</p>";
        html(exchange, "Sign in", error + "<form method=\"post\" action=\"\">"
                + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                + "<input type=\"submit\" value=\"Sign in\"/></form>");
    }

    /** The user whose device sent the request, when its deviceAuthToken is signed in and deviceUser names that user. */
    static JsonObject user(JsonObject data, Map<String, String> query) {
        String name = SESSIONS.get(String.valueOf(query.get("deviceAuthToken")));
        if (name == null || !("_" + name).equals(query.get("deviceUser"))) {
            return null;
        }
        return data.getAsJsonObject("users").getAsJsonObject(name);
    }

    /** The grades overview as the LMS converts it from XML: a lone grade is an object, several an array. */
    static JsonObject grades(JsonObject user) {
        JsonArray vakken = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("grades")) {
            JsonObject course = e.getAsJsonObject();
            JsonArray grades = course.getAsJsonArray("grades");
            String latest = "";
            double highest = Double.NEGATIVE_INFINITY;
            for (JsonElement g : grades) {
                String date = g.getAsJsonObject().get("datum").getAsString();
                latest = date.compareTo(latest) > 0 ? date : latest;
                highest = Math.max(highest, number(g.getAsJsonObject().get("beoordeling").getAsString()));
            }
            JsonArray cijfers = new JsonArray();
            for (JsonElement g : grades) {
                JsonObject cijfer = g.getAsJsonObject().deepCopy();
                cijfer.addProperty("islaatste", cijfer.get("datum").getAsString().equals(latest) ? 1 : 0);
                double value = number(cijfer.get("beoordeling").getAsString());
                cijfer.addProperty("ishoogste", !Double.isNaN(value) && value == highest ? 1 : 0);
                cijfers.add(cijfer);
            }
            JsonObject titel = new JsonObject();
            titel.addProperty("content", course.get("titel").getAsString());
            JsonArray titels = new JsonArray();
            titels.add(titel);
            JsonObject cijferList = new JsonObject();
            cijferList.add("cijfer", cijfers.size() == 1 ? cijfers.get(0) : cijfers);
            JsonObject vak = new JsonObject();
            vak.addProperty("vakcode", course.get("vakcode").getAsString());
            vak.add("titel", titels);
            vak.add("cijfers", cijferList);
            vakken.add(vak);
        }
        JsonObject overzicht = new JsonObject();
        overzicht.addProperty("xmlns", "http://lms.example/progress");
        overzicht.add("vak", vakken);
        JsonObject root = new JsonObject();
        root.add("overzicht", overzicht);
        return root;
    }

    static double number(String grade) {
        try {
            return Double.parseDouble(grade);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The weekly timetable laid over the coming days, each activity with the days it falls on. */
    static JsonObject timetableGrouped(JsonObject user) {
        String[] groups = {"scheduledCoursesToday", "scheduledCoursesTomorrow", "scheduledCoursesTheDayAfter", "scheduledCoursesNextTen"};
        JsonObject root = new JsonObject();
        for (String group : groups) {
            root.add(group, new JsonArray());
        }
        LocalDate today = LocalDate.now();
        for (int day = 0; day < DAYS; day++) {
            for (JsonElement c : user.getAsJsonArray("timetable")) {
                for (JsonElement a : c.getAsJsonObject().getAsJsonArray("activities")) {
                    List<JsonObject> times = times(a.getAsJsonObject(), today.plusDays(day), 1);
                    if (!times.isEmpty()) {
                        JsonObject activity = activity(c.getAsJsonObject(), a.getAsJsonObject(), times);
                        root.getAsJsonArray(groups[Math.min(day, 3)]).add(activity);
                    }
                }
            }
        }
        return root;
    }

    static JsonObject timetableCourses(JsonObject user) {
        JsonArray courses = new JsonArray();
        for (JsonElement c : user.getAsJsonArray("timetable")) {
            JsonArray activities = new JsonArray();
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("activities")) {
                activities.add(activity(c.getAsJsonObject(), a.getAsJsonObject(), times(a.getAsJsonObject(), LocalDate.now(), DAYS)));
            }
            JsonObject course = new JsonObject();
            course.addProperty("courseTitle", c.getAsJsonObject().get("courseTitle").getAsString());
            course.addProperty("courseCode", c.getAsJsonObject().get("courseCode").getAsString());
            course.add("scheduledActivities", activities);
            courses.add(course);
        }
        JsonObject root = new JsonObject();
        root.add("scheduledCourses", courses);
        return root;
    }

    /** Start and end (epoch ms) of the activity on each of the days from first on that falls on one of its weekdays (1 = Monday). */
    static List<JsonObject> times(JsonObject activity, LocalDate first, int days) {
        List<JsonObject> times = new ArrayList<JsonObject>();
        for (int i = 0; i < days; i++) {
            LocalDate date = first.plusDays(i);
            for (JsonElement weekday : activity.getAsJsonArray("weekdays")) {
                if (weekday.getAsInt() == date.getDayOfWeek().getValue()) {
                    JsonObject time = new JsonObject();
                    time.addProperty("startTime", millis(date, activity.get("start").getAsString()));
                    time.addProperty("endTime", millis(date, activity.get("end").getAsString()));
                    times.add(time);
                }
            }
        }
        return times;
    }

    static long millis(LocalDate date, String time) {
        return LocalDateTime.of(date, LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static JsonObject activity(JsonObject course, JsonObject a, List<JsonObject> times) {
        JsonObject activity = new JsonObject();
        JsonArray scheduledTimes = new JsonArray();
        times.forEach(scheduledTimes::add);
        if (!times.isEmpty()) {
            activity.add("time", times.get(0));
        }
        activity.addProperty("activityDescription", course.get("courseCode").getAsString() + " " + a.get("type").getAsString());
        activity.addProperty("activityTypeDescription", a.get("type").getAsString());
        activity.addProperty("activityType", a.get("type").getAsString().substring(0, 1));
        activity.addProperty("activityHostKey", course.get("courseCode").getAsString() + "/" + a.get("type").getAsString());
        activity.addProperty("moduleDescription", course.get("courseTitle").getAsString());
        activity.addProperty("excluded", false);
        activity.add("activityRemarks", new JsonArray());
        activity.add("scheduledInstructors", new JsonArray());
        activity.add("scheduledLocations", a.getAsJsonArray("locations"));
        activity.add("scheduledStudentSets", new JsonArray());
        activity.add("scheduledTimes", scheduledTimes);
        return activity;
    }

    /** The user's courses, each with the catalogue's information when the catalogue knows the course. */
    static JsonObject courses(JsonObject data, JsonObject user) {
        JsonArray courses = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            String code = c.get("code").getAsString();
            JsonObject course = new JsonObject();
            course.addProperty("getCourseName", c.get("name").getAsString());
            course.addProperty("getCourseCode", code);
            course.addProperty("nestorUrl", "https://lms.example/webapps/blackboard/execute/courseMain?course_id=" + code);
            course.addProperty("isCourseAvailable", true);
            course.addProperty("isInstructor", "instructor".equals(c.get("role").getAsString()));
            course.addProperty("isGrader", !"student".equals(c.get("role").getAsString()));
            course.addProperty("isStudent", "student".equals(c.get("role").getAsString()));
            JsonObject ocasys = catalogue(data, code);
            course.addProperty("OcasysCourseAvailabe", ocasys != null);
            if (ocasys != null) {
                course.add("ocasysCourse", ocasys);
            }
            courses.add(course);
        }
        JsonObject root = new JsonObject();
        root.add("courses", courses);
        return root;
    }

    static JsonObject catalogue(JsonObject data, String code) {
        JsonElement course = code == null ? null : data.getAsJsonObject("catalogue").get(code.toUpperCase());
        return course == null ? null : course.getAsJsonObject().deepCopy();
    }

    /** A course's media items; each thumbnail is served by this stand-in. */
    static JsonObject media(JsonObject data, String code, HttpExchange exchange) {
        JsonArray list = new JsonArray();
        JsonElement items = code == null ? null : data.getAsJsonObject("media").get(code);
        if (items != null) {
            int i = 0;
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject media = new JsonObject();
                media.addProperty("title", item.get("title").getAsString());
                media.addProperty("description", item.get("description").getAsString());
                media.addProperty("mediaUrl", item.get("mediaUrl").getAsString());
                media.addProperty("thumbnailUrl", "https://lms.example/webapps/RuG-P2Go-bb_bb60/thumbnail?courseCode="
                        + URLEncoder.encode(code, StandardCharsets.UTF_8) + "&item=" + i++);
                list.add(media);
            }
        }
        JsonObject root = new JsonObject();
        root.add("mediaList", list);
        return root;
    }

    /** A media item's thumbnail: a PNG in the item's colour. */
    static void thumbnail(HttpExchange exchange, JsonObject data, Map<String, String> query) throws IOException {
        JsonElement items = data.getAsJsonObject("media").get(String.valueOf(query.get("courseCode")));
        int item = query.containsKey("item") ? Integer.parseInt(query.get("item")) : -1;
        if (items == null || item < 0 || item >= items.getAsJsonArray().size()) {
            send(exchange, 404, "text/plain", "unknown thumbnail");
            return;
        }
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(items.getAsJsonArray().get(item).getAsJsonObject().get("colour").getAsString()).getRGB();
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The user's jobs or events, dates as epoch ms. */
    static JsonObject career(JsonArray items, String listName, String prefix) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            for (String date : new String[] {"openDate", "closeDate"}) {
                if (item.has(date)) {
                    item.addProperty(date, Instant.parse(item.get(date).getAsString()).toEpochMilli());
                }
            }
            list.add(item);
        }
        JsonObject root = new JsonObject();
        root.add(listName, list);
        return root;
    }

    /** Per building its rooms: free/total from the workstations in use, unavailable when the room is closed. */
    static JsonObject availability(JsonObject data) {
        JsonArray buildings = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("buildings")) {
            JsonObject b = e.getAsJsonObject();
            JsonArray rooms = new JsonArray();
            for (JsonElement r : b.getAsJsonArray("rooms")) {
                JsonObject room = r.getAsJsonObject();
                int total = room.get("workstations").getAsInt();
                JsonObject answer = new JsonObject();
                answer.addProperty("name", room.get("name").getAsString());
                answer.addProperty("summary", (total - room.get("inUse").getAsInt()) + "/" + total);
                answer.addProperty("roomAvailable", room.get("open").getAsBoolean());
                rooms.add(answer);
            }
            JsonObject building = new JsonObject();
            building.addProperty("name", b.get("name").getAsString());
            building.addProperty("address", b.get("address").getAsString());
            building.add("room", rooms);
            buildings.add(building);
        }
        JsonObject root = new JsonObject();
        root.add("buildingList", buildings);
        return root;
    }

    static void json(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json", json.toString());
    }

    static void html(HttpExchange exchange, String title, String body) throws IOException {
        send(exchange, 200, "text/html", "<html><head><title>" + xml(title) + "</title></head><body>" + body + "</body></html>");
    }
}
