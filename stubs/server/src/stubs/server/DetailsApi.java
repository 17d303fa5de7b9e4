// Stand-in for the detail documents (TCAttribute XML) behind tcdata:// links and the audio they link to, from data/details.json.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class DetailsApi extends Api {
    @Override
    public String[] paths() {
        return new String[] {"/details/", "/media/"};
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        JsonObject data = data("details.json").getAsJsonObject();
        if (path.startsWith("/media/")) {
            JsonElement tone = data.getAsJsonObject("media").get(path.substring("/media/".length()));
            if (tone == null) {
                send(exchange, 404, "text/plain", "no such media " + path);
            } else {
                send(exchange, 200, "audio/wav", wav(tone.getAsJsonObject().get("hz").getAsInt(), tone.getAsJsonObject().get("seconds").getAsInt()));
            }
            return;
        }
        JsonElement document = data.getAsJsonObject("documents").get(path.substring("/details/".length()));
        if (document == null) {
            sendMosaicError(exchange, "NOT_FOUND", "no details document " + path);
            return;
        }
        StringBuilder out = new StringBuilder();
        for (JsonElement group : document.getAsJsonObject().getAsJsonArray("groups")) {
            out.append("<TCAttributeGroup><name>").append(xml(text(group.getAsJsonObject(), "name"))).append("</name>");
            for (JsonElement attribute : group.getAsJsonObject().getAsJsonArray("attributes")) {
                out.append(attribute(attribute.getAsJsonObject()));
            }
            out.append("</TCAttributeGroup>");
        }
        sendMosaic(exchange, out.toString());
    }

    static String attribute(JsonObject a) {
        return "<TCAttribute><label>" + xml(text(a, "label")) + "</label><value>" + xml(text(a, "value")) + "</value><url>"
                + xml(text(a, "url")) + "</url><type>" + (a.has("type") ? a.get("type").getAsInt() : 1) + "</type></TCAttribute>";
    }

    /** A mono 8-bit 8 kHz PCM WAV holding a square tone of the given pitch and length. */
    static byte[] wav(int hz, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes());
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write((i * 2 * hz / rate) % 2 == 0 ? 0xA0 : 0x60);
        }
        return out.toByteArray();
    }

    static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }
}
