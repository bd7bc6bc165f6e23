package com.zendelia.visx.sdk.connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs queued HTTP connections on worker threads, at most ten at a time. Connections are queued on
 * the main thread and leave the active list on their worker thread, so both lists are thread-safe.
 */
public class ConnectionManager {

    private static final int MAX_ACTIVE = 10;

    public static ConnectionManager instance;

    public final Queue<HttpConnection> pendingConnections = new ConcurrentLinkedQueue<>();
    public final List<HttpConnection> activeConnections = Collections.synchronizedList(new ArrayList<>());

    /** Starts waiting connections while fewer than ten run. */
    public synchronized void processQueue() {
        while (!pendingConnections.isEmpty() && activeConnections.size() < MAX_ACTIVE) {
            HttpConnection connection = pendingConnections.poll();
            activeConnections.add(connection);
            new Thread(connection).start();
        }
    }
}
