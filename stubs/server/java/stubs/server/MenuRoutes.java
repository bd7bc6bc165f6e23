package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * Stand-in for the back office's navigation menu (ApiErrorLogger.getRedirectUrl(), read by
 * NavigationInitTask): {@code GET navigation.json} answers {@code {"success": true, "data": {"main": …,
 * "account": …}}} from data/navigation.json, with the {@code _about} note left out.
 */
final class MenuRoutes {
    private MenuRoutes() {}

    static void add(StubServer server) throws IOException {
        JsonObject menu = JsonParser.parseString(StubServer.data("navigation.json")).getAsJsonObject();
        menu.remove("_about");
        server.route("navigation.json", request -> request.path.equals("navigation.json") ? DataSet.ok(menu.deepCopy()) : null);
    }
}
