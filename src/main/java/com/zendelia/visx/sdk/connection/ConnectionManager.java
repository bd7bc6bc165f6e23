package com.zendelia.visx.sdk.connection;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Runs queued HTTP connections on worker threads, at most ten at a time.
 */
public class ConnectionManager {

    private static final int MAX_ACTIVE = 10;

    public static ConnectionManager instance;

    public final Queue<HttpConnection> pendingConnections = new LinkedList<>();
    public final List<HttpConnection> activeConnections = new ArrayList<>();

    /** Starts waiting connections while fewer than ten run. */
    public synchronized void processQueue() {
        while (!pendingConnections.isEmpty() && activeConnections.size() < MAX_ACTIVE) {
            HttpConnection connection = pendingConnections.poll();
            activeConnections.add(connection);
            new Thread(connection).start();
        }
    }
}
