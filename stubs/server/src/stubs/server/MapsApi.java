// Stand-in for the school portal's maps calls (maps/mapsdata, tile, buildingslist, buildings, building; places/categories, places, detail), answered from data/maps.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class MapsApi extends Api {
    @Override
    public String[] paths() {
        return new String[] {"/api/maps/", "/api/places/"};
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        JsonObject data = data("maps.json").getAsJsonObject();
        JsonElement campus = data.getAsJsonObject("campuses").get(String.valueOf(query.get("campus_id")));
        if (campus == null) {
            sendMosaicError(exchange, "BAD_REQUEST", "no maps for campus " + query.get("campus_id"));
            return;
        }
        JsonArray maps = campus.getAsJsonArray();
        if (path.equals("/api/maps/mapsdata")) {
            StringBuilder xml = new StringBuilder();
            for (JsonElement map : maps) {
                config(xml, map.getAsJsonObject());
            }
            sendMosaic(exchange, xml.toString());
            return;
        }

        // the tile and detail calls name the map, the list calls give its id
        boolean byName = path.equals("/api/maps/tile") || path.equals("/api/maps/building") || path.equals("/api/places/detail");
        JsonObject map = null;
        for (JsonElement m : maps) {
            if (text(m.getAsJsonObject(), byName ? "name" : "id").equals(query.get("map"))) {
                map = m.getAsJsonObject();
            }
        }
        if (map == null) {
            sendMosaicError(exchange, "BAD_REQUEST", "no map " + query.get("map"));
            return;
        }

        StringBuilder xml = new StringBuilder();
        switch (path) {
            case "/api/maps/tile":
                tile(exchange, map, query);
                return;
            case "/api/maps/buildingslist":
                xml.append("<MPCampus>").append(field("campus", text(map, "name")));
                for (JsonElement b : map.getAsJsonArray("buildings")) {
                    JsonObject building = b.getAsJsonObject();
                    xml.append("<MPB>").append(field("n", text(building, "name"))).append(field("id", text(building, "id")))
                            .append(field("lat", text(building, "lat"))).append(field("long", text(building, "long")));
                    if (building.has("types")) {
                        for (JsonElement type : building.getAsJsonArray("types")) {
                            xml.append("<MPA>").append(field("c", type.getAsString())).append("</MPA>");
                        }
                    }
                    xml.append("</MPB>");
                }
                xml.append("</MPCampus>");
                break;
            case "/api/maps/buildings":
                // the buildings that a link names, by id or by a part of the name
                String q = String.valueOf(query.get("q")).trim().toLowerCase(Locale.ROOT);
                for (JsonElement b : map.getAsJsonArray("buildings")) {
                    JsonObject building = b.getAsJsonObject();
                    if (!q.isEmpty() && (text(building, "id").equals(q) || text(building, "name").toLowerCase(Locale.ROOT).contains(q))) {
                        xml.append("<MPBuilding>").append(field("name", text(building, "name"))).append(field("id", text(building, "id")))
                                .append(field("lat", text(building, "lat"))).append(field("long", text(building, "long"))).append("</MPBuilding>");
                    }
                }
                break;
            case "/api/places/categories":
                for (JsonElement category : map.getAsJsonArray("categories")) {
                    category(xml, category.getAsJsonObject());
                }
                break;
            case "/api/places/places":
                for (JsonElement p : map.getAsJsonArray("places")) {
                    JsonObject place = p.getAsJsonObject();
                    if (text(place, "category").equals(query.get("category"))) {
                        xml.append("<PLPlace>").append(field("name", text(place, "name"))).append(field("id", text(place, "id")))
                                .append(field("latitude", text(place, "lat"))).append(field("longitude", text(place, "long")));
                        if (place.has("open")) {
                            xml.append(field("open", text(place, "open")));
                        }
                        xml.append("</PLPlace>");
                    }
                }
                break;
            case "/api/maps/building":
            case "/api/places/detail":
                String id = String.valueOf(query.get("id"));
                if (find(map.getAsJsonArray(path.equals("/api/maps/building") ? "buildings" : "places"), id) == null) {
                    sendMosaicError(exchange, "BAD_REQUEST", "no point " + id + " on map " + text(map, "name"));
                    return;
                }
                JsonElement groups = data.getAsJsonObject("details").get(id);
                if (groups != null) {
                    for (JsonElement g : groups.getAsJsonArray()) {
                        JsonObject group = g.getAsJsonObject();
                        xml.append("<TCAttributeGroup>").append(field("name", text(group, "name")));
                        for (JsonElement a : group.getAsJsonArray("attributes")) {
                            JsonObject attribute = a.getAsJsonObject();
                            xml.append("<TCAttribute>").append(field("label", text(attribute, "label"))).append(field("value", text(attribute, "value")))
                                    .append(field("url", text(attribute, "url"))).append(field("type", text(attribute, "type"))).append("</TCAttribute>");
                        }
                        xml.append("</TCAttributeGroup>");
                    }
                }
                break;
            default:
                send(exchange, 404, "text/plain", "unknown maps call " + path);
                return;
        }
        sendMosaic(exchange, xml.toString());
    }

    /** One MPMap of maps/mapsdata; a custom map adds its projection, size and tile grids. */
    static void config(StringBuilder xml, JsonObject map) {
        JsonObject initial = map.getAsJsonObject("initial");
        JsonObject bounds = map.getAsJsonObject("bounds");
        xml.append("<MPMap>").append(field("id", text(map, "id"))).append(field("name", text(map, "name")))
                .append(field("type", text(map, "type"))).append(field("minScale", text(map, "minScale")))
                .append("<MPInitialBounds>").append(field("lat", text(initial, "lat"))).append(field("lng", text(initial, "lng")))
                .append(field("scale", text(initial, "scale"))).append("</MPInitialBounds><MPBounds>");
        for (String edge : new String[] {"latNorth", "lngEast", "latSouth", "lngWest"}) {
            xml.append(field(edge, text(bounds, edge)));
        }
        xml.append("</MPBounds>");
        if (map.has("training")) {
            JsonObject training = map.getAsJsonObject("training");
            JsonObject size = map.getAsJsonObject("size");
            xml.append("<MPCustomMapParameters><MPMapTrainingParameters>");
            for (String parameter : new String[] {"xFactor", "long1", "x1", "rFactor", "latSouth"}) {
                xml.append(field(parameter, text(training, parameter)));
            }
            xml.append("</MPMapTrainingParameters><MPSize>").append(field("width", text(size, "width")))
                    .append(field("height", text(size, "height"))).append(field("fileSize", "0")).append("</MPSize><grids>");
            for (JsonElement g : map.getAsJsonArray("grids")) {
                JsonObject grid = g.getAsJsonObject();
                int rows = grid.get("rows").getAsInt();
                int columns = grid.get("columns").getAsInt();
                int tileSize = grid.get("tileSize").getAsInt();
                xml.append("<MPGrid>").append(field("scale", text(grid, "scale"))).append(field("rows", String.valueOf(rows)))
                        .append(field("columns", String.valueOf(columns))).append(field("width", String.valueOf(columns * tileSize)))
                        .append(field("height", String.valueOf(rows * tileSize))).append(field("tileMimeType", "image/png"))
                        .append(field("tileSize", String.valueOf(tileSize))).append(field("tileCount", String.valueOf(rows * columns)))
                        .append("</MPGrid>");
            }
            xml.append("</grids></MPCustomMapParameters>");
        }
        xml.append("</MPMap>");
    }

    /** A category with its sub-categories nested in children, as places/categories gives them. */
    static void category(StringBuilder xml, JsonObject category) {
        xml.append("<TCCategory>").append(field("name", text(category, "name"))).append(field("category_id", text(category, "id")));
        if (category.has("children")) {
            xml.append("<children>");
            for (JsonElement child : category.getAsJsonArray("children")) {
                category(xml, child.getAsJsonObject());
            }
            xml.append("</children>");
        }
        xml.append("</TCCategory>");
    }

    /**
     * The PNG of tile number (1-based, row by row) of the grid with that scale: plain ground with
     * the map's buildings drawn where the map's projection puts them.
     */
    static void tile(HttpExchange exchange, JsonObject map, Map<String, String> query) throws IOException {
        JsonObject grid = null;
        if (map.has("grids")) {
            for (JsonElement g : map.getAsJsonArray("grids")) {
                if (g.getAsJsonObject().get("scale").getAsDouble() == Double.parseDouble(query.get("scale"))) {
                    grid = g.getAsJsonObject();
                }
            }
        }
        int number = Integer.parseInt(query.get("number"));
        if (grid == null || number < 1 || number > grid.get("rows").getAsInt() * grid.get("columns").getAsInt()) {
            send(exchange, 404, "text/plain", "no such tile");
            return;
        }
        int tileSize = grid.get("tileSize").getAsInt();
        int columns = grid.get("columns").getAsInt();
        // grid pixels per map pixel, e.g. a 1024 wide grid of a 2048 wide map gives 0.5
        double factor = (double) (columns * tileSize) / map.getAsJsonObject("size").get("width").getAsInt();
        int left = (number - 1) % columns * tileSize;
        int top = (number - 1) / columns * tileSize;
        JsonObject training = map.getAsJsonObject("training");
        double mapHeight = map.getAsJsonObject("size").get("height").getAsDouble();

        BufferedImage image = new BufferedImage(tileSize, tileSize, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF1EFE9));
        g.fillRect(0, 0, tileSize, tileSize);
        g.setColor(new Color(0x5D4037));
        for (JsonElement b : map.getAsJsonArray("buildings")) {
            JsonObject building = b.getAsJsonObject();
            double x = training.get("x1").getAsDouble()
                    + (building.get("long").getAsDouble() - training.get("long1").getAsDouble()) * training.get("xFactor").getAsDouble();
            double y = mapHeight - Math.abs(training.get("rFactor").getAsDouble()
                    * (mercator(building.get("lat").getAsDouble()) - mercator(training.get("latSouth").getAsDouble())));
            g.fillRect((int) (x * factor) - left - 6, (int) (y * factor) - top - 6, 12, 12);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** ln((1 + sin φ) / (1 - sin φ)), the projection the map's training parameters use. */
    static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin));
    }

    static JsonObject find(JsonArray points, String id) {
        for (JsonElement p : points) {
            if (text(p.getAsJsonObject(), "id").equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }
}
