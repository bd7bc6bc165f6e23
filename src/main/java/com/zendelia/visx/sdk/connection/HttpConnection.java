/*
 * Runs one ad request as a Runnable. It posts code 0, then fetches url through an HttpClient with
 * a 25000 ms read timeout. On success it posts code 2 with the body, status and content type; on
 * any exception it posts code 1. Finally it removes itself from the lazily created
 * ConnectionManager's active list and has the manager process the queue.
 */
package com.zendelia.visx.sdk.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class HttpConnection implements Runnable {

    public final Handler handler;
    public String url;

    public HttpConnection() {
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one.
        this(new Handler());
    }

    public HttpConnection(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendMessage(Message.obtain(handler, 0)); // conn initiated
        HttpClient client = new HttpClient();
        if (client.headers == null) {
            client.headers = new HashMap<>();
        }
        client.headers.put("http.protocol.handle-redirects", "true");
        client.readTimeout = 25000;
        try {
            // url must be set before run. A null or malformed value throws, which ends in a code 1
            // message.
            HttpClient.Response response = client.performGet(url);
            Bundle b = new Bundle();
            b.putString("contenttype_key", response.contentType);
            Message msg = Message.obtain(handler, 2, response.body);
            b.putInt("statuscode_key", response.statusCode);
            msg.setData(b);
            handler.sendMessage(msg);
        } catch (Exception e) {
            handler.sendMessage(Message.obtain(handler, 1, e));
        }

        if (ConnectionManager.instance == null) {
            ConnectionManager.instance = new ConnectionManager();
        }
        ConnectionManager manager = ConnectionManager.instance;
        manager.activeConnections.remove(this); 	// remove conn thread
        manager.processQueue(); 			// process rest of queue
    }

}
