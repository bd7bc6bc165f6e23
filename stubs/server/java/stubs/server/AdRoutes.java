package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the VIS.X ad server (VisxAdManager.sendAdRequest): {@code GET adj?auid=..&evw=..&evh=..&pxratio=..}
 * answers a plain HTML ad ("text/html") for the ad unit named by auid (data/ads.json): a banner
 * at its unit's size in dp, an interstitial at the screen size the request gives (evw x evh px
 * at pxratio), each one link to the advertiser's page. The markup loads mraid.js as creatives do.
 * An unknown ad unit answers 404, as the real server does for an ad space it does not know.
 */
final class AdRoutes {
    private final JsonObject units;

    private AdRoutes() throws IOException {
        units = JsonParser.parseString(StubServer.data("ads.json")).getAsJsonObject().getAsJsonObject("adUnits");
    }

    static void add(StubServer server) throws IOException {
        server.route("adj", new AdRoutes()::handle);
    }

    private StubServer.Response handle(StubServer.Request request) {
        String auid = request.query.getOrDefault("auid", "");
        JsonObject unit = units.has(auid) ? units.getAsJsonObject(auid) : null;
        if (unit == null) {
            return new StubServer.Response(404, "text/plain; charset=utf-8",
                    ("Espace publicitaire inconnu : " + auid).getBytes(StandardCharsets.UTF_8));
        }
        boolean interstitial = unit.get("format").getAsString().equals("interstitial");
        int width;
        int height;
        if (interstitial) {
            float ratio = parse(request.query.get("pxratio"), 1f);
            width = Math.round(parse(request.query.get("evw"), 320f) / ratio);
            height = Math.round(parse(request.query.get("evh"), 480f) / ratio);
        } else {
            width = unit.get("width").getAsInt();
            height = unit.get("height").getAsInt();
        }
        String title = escape(unit.get("title").getAsString());
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<script src=\"mraid.js\"></script></head>"
                + "<body style=\"margin:0\"><a id=\"ad\" href=\"" + escape(unit.get("url").getAsString()) + "\" style=\""
                + String.format(Locale.ROOT, "display:flex;align-items:center;justify-content:center;width:%dpx;height:%dpx;", width, height)
                + "background:" + unit.get("color").getAsString() + ";color:#fff;font:bold 16px sans-serif;"
                + "text-align:center;text-decoration:none\">" + title + "</a>"
                + (interstitial ? "<button id=\"close\" onclick=\"mraid.close()\" style=\"position:fixed;top:8px;right:8px\">Fermer</button>" : "")
                + "<!-- auid=" + escape(auid) + " size=" + width + "x" + height + " --></body></html>";
        return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static float parse(String value, float fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
