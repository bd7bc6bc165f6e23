/*
 * Performs a blocking HTTP GET and returns the status code, the content type and the whole body as
 * text. performGet wraps the connection with Firebase Performance instrumentation and applies the
 * optional headers and both timeouts. It then connects through getResponseCode and reads either
 * the normal stream or the error stream line by line. The connection is disconnected on every
 * path, including early returns and exceptions.
 */
package com.zendelia.visx.sdk.connection;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Simple HTTP Client based on HttpsURLConnection
 */
public class HttpClient {

    /**
     * Timeouts are in milliseconds and are read on each performGet call, so callers change them on
     * the instance beforehand, as HttpConnection does with readTimeout.
     */
    public int connectTimeout = 10000;
    public int readTimeout = 15000;
    /**
     * When left null, no headers are added; otherwise each entry becomes one request property.
     */
    public Map<String, String> headers;

    public class Response {
        public int statusCode;
        public String body;
        public String contentType;

        public Response(int statusCode, String body, String contentType) {
            this.statusCode = statusCode;
            this.body = body;
            this.contentType = contentType;
        }
    }

    public Response performGet(String url) throws IOException {
        String logMessage = "HttpClient perform GET with: " + url;
        URL u = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.addRequestProperty(key, headers.get(key));
            }
        }
        // These settings must come before getResponseCode, which opens the connection; request
        // properties set after connecting throw IllegalStateException.
        connection.setRequestMethod("GET");
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);

        try {
            int statusCode = connection.getResponseCode();
            String contentType = connection.getContentType();
            BufferedInputStream bi;
            // Every status other than 200, including other 2xx codes such as 204, reads its body
            // from the error stream, or gets an empty body when there is none.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                java.io.InputStream errorStream = connection.getErrorStream();
                if (errorStream == null) {
                    return new Response(statusCode, "", contentType);
                }
                bi = new BufferedInputStream(errorStream);
                String logMessage2 = "HttpClient ResponseCode NON-200: " + connection.getResponseCode();
            } else {
                bi = new BufferedInputStream(connection.getInputStream());
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(bi));

            StringBuilder sb = new StringBuilder();
            String line;

            // readLine drops each line terminator and one "\n" is appended per line, so "a\r\nb"
            // comes back as "a\nb\n".
            while ((line = br.readLine()) != null) {
                sb.append(line)
                        .append("\n");
            }
            String body = sb.toString();
            return new Response(statusCode, body, contentType);
        } finally {
            connection.disconnect();
        }
    }

}
