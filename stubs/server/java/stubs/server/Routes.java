package stubs.server;

import java.io.IOException;

/**
 * The routes of the stand-in server, one method per API of the app; each part of the app adds its own.
 */
final class Routes {
    private Routes() {}

    static void addAll(StubServer server) throws IOException {
        ContactRoutes.add(server);
        DataSet data = new DataSet(server.baseUrl());
        ListingsRoutes.add(server, data);
        NewsRoutes.add(server, data);
        StarRoutes.add(server, data);
        MenuRoutes.add(server);
        GridRoutes.add(server, data);
        ImageRoutes.add(server);
    }
}
