package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in for Outbrain's recommendation server, as the Outbrain SDK stand-in asks it:
 * {@code GET outbrain/recommendations?widgetId=..&url=..&key=..} answers the widget's
 * recommendations (data/outbrain.json: the number of items per widget and the pool), leaving out
 * the article being read; {@code GET outbrain/thumbnail/<id>.png} a plain picture of the
 * recommendation; {@code GET outbrain/about} the "about" page. A missing partner key answers 403,
 * an unknown widget 404.
 */
final class OutbrainRoutes {
    private final JsonObject widgets;
    private final JsonArray pool;

    private OutbrainRoutes() throws IOException {
        JsonObject data = JsonParser.parseString(StubServer.data("outbrain.json")).getAsJsonObject();
        widgets = data.getAsJsonObject("widgets");
        pool = data.getAsJsonArray("recommendations");
    }

    static void add(StubServer server) throws IOException {
        server.route("outbrain/", new OutbrainRoutes()::handle);
    }

    private StubServer.Response handle(StubServer.Request request) throws IOException {
        if (request.path.equals("outbrain/recommendations")) return recommendations(request);
        if (request.path.startsWith("outbrain/thumbnail/")) return thumbnail(request.path.substring("outbrain/thumbnail/".length()));
        if (request.path.equals("outbrain/about")) {
            return new StubServer.Response(200, "text/html; charset=utf-8",
                    "<html><body><h1>Recommandations Outbrain</h1><p>Contenus proposés selon l'article lu.</p></body></html>"
                            .getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private StubServer.Response recommendations(StubServer.Request request) {
        if (request.query.getOrDefault("key", "").isEmpty()) return error(403, "Clé partenaire manquante");
        String widgetId = request.query.getOrDefault("widgetId", "");
        if (!widgets.has(widgetId)) return error(404, "Widget inconnu : " + widgetId);
        int count = widgets.get(widgetId).getAsInt();
        String article = request.query.getOrDefault("url", "");
        String base = "http://" + request.header("Host") + "/";
        JsonArray docs = new JsonArray();
        for (JsonElement element : pool) {
            JsonObject item = element.getAsJsonObject();
            if (docs.size() == count) break;
            if (item.get("url").getAsString().equals(article)) continue;
            JsonObject doc = new JsonObject();
            doc.addProperty("content", item.get("content").getAsString());
            doc.addProperty("source_name", item.get("source_name").getAsString());
            doc.addProperty("url", item.get("url").getAsString());
            boolean paid = item.get("paid").getAsBoolean();
            doc.addProperty("paid", paid);
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", base + "outbrain/thumbnail/" + item.get("id").getAsString() + ".png");
            thumbnail.addProperty("width", item.get("width").getAsInt());
            thumbnail.addProperty("height", item.get("height").getAsInt());
            doc.add("thumbnail", thumbnail);
            if (paid) {
                JsonObject disclosure = new JsonObject();
                disclosure.addProperty("icon", base + "outbrain/thumbnail/disclosure.png");
                disclosure.addProperty("url", base + "outbrain/about");
                doc.add("disclosure", disclosure);
            }
            docs.add(doc);
        }
        JsonObject req = new JsonObject();
        req.addProperty("widgetId", widgetId);
        req.addProperty("url", article);
        JsonObject documents = new JsonObject();
        documents.addProperty("count", docs.size());
        documents.add("doc", docs);
        JsonObject response = new JsonObject();
        response.add("request", req);
        response.add("documents", documents);
        JsonObject root = new JsonObject();
        root.add("response", response);
        return StubServer.Response.json(root.toString());
    }

    /** A 60 x 40 picture in a colour taken from the id, so each recommendation looks different. */
    private StubServer.Response thumbnail(String name) throws IOException {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 60; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubServer.Response(200, "image/png", out.toByteArray());
    }

    private static StubServer.Response error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return StubServer.Response.json(status, body.toString());
    }
}
