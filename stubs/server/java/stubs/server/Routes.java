package stubs.server;

import java.io.IOException;

/**
 * The routes of the stand-in server, one method per API of the app; each part of the app adds its own.
 */
final class Routes {
    private Routes() {}

    static void addAll(StubServer server) throws IOException {
        ContactRoutes.add(server);
        AdRoutes.add(server);
        OutbrainRoutes.add(server);
    }
}
