/*
 * Turns the messages posted by an HttpConnection run into calls on an InternalActionTrackerImpl.
 * ResponseHandler runs on its Handler's looper thread and reads the message code, the HTTP status
 * and the content type. It then either hands ad markup to tracker.handleResponse, sets an ad label
 * on the tracker's adManager, or reports a failure through tracker.onNavigate. The message codes
 * 0, 1 and 2 and the bundle keys match those that HttpConnection sends.
 */
package com.zendelia.visx.sdk.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendelia.visx.sdk.InternalActionTrackerImpl;

public class BaseNetworkManager {

    public static final class ResponseHandler extends Handler {

        public final InternalActionTrackerImpl tracker;

        public ResponseHandler(InternalActionTrackerImpl tracker) {
            this.tracker = tracker;
        }

        /**
         * Dispatches on msg.what. Code 0 marks the start of a request and does nothing. Code 1
         * carries the thrown Exception in msg.obj. Code 2 carries the response body in msg.obj and
         * the status and content type in the data bundle.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0: // conn initiated
                    break;
                case 1: // exceptions
                    // The exception's message may be null, and it becomes the navigation error
                    // text as it is.
                    Exception e = (Exception) msg.obj;
                    tracker.onNavigate(null, e.getMessage(), true);
                    String errorLogMessage = "HTTPConnection Error: " + e.getMessage();
                    break;
                case 2: // received data
                    int statuscode = -1;
                    String contentType ="";
                    // Without a bundle the status stays -1 and falls to the default branch, so
                    // nothing reaches the tracker.
                    if (msg.getData() != null) {
                        contentType = msg.getData().getString("contenttype_key");
                        statuscode = msg.getData().getInt("statuscode_key", -1);
                    }
                    String logMessage = "Status code: " + statuscode + " Content-type: " + contentType;
                    String message = "";
                    switch (statuscode) {
                        case 200: // likely content is returned
                            // A 200 with a null content type, or with one containing neither
                            // text/html nor text/javascript, ends without any tracker call.
                            // Because contains() accepts parameters, "text/html; charset=UTF-8"
                            // takes the HTML path.
                            if (contentType != null) {
                                if (contentType.contains("text/html")) {
                                    // got html content
                                    String html = msg.obj.toString();
                                    tracker.handleResponse(html, "text/html");
                                    String htmlLogMessage = "Constants.CONTENTTYPE_HTML " + html;
                                    break;
                                } else if (contentType.contains("text/javascript")) {
                                    // A JavaScript content type means the body is the JSON ad
                                    // response. A null body becomes "" before APIResponse parses
                                    // it.
                                    String payload = msg.obj == null ? "" : msg.obj.toString();

                                    APIResponse apiResponse = new APIResponse(payload);

                                    // The nested ternaries map null to "", so this only tests
                                    // whether adMarkup is non-empty. Markup wins over fallback,
                                    // and fallback wins over the no-ad message.
                                    if (!TextUtils.isEmpty((TextUtils.isEmpty(apiResponse.adMarkup) ? "" : apiResponse.adMarkup))) {
                                        tracker.handleResponse((TextUtils.isEmpty(apiResponse.adMarkup) ? "" : apiResponse.adMarkup), "text/html");

                                        // set the ad label, if one was delivered
                                        if(!TextUtils.isEmpty((TextUtils.isEmpty(apiResponse.adLabel)? "" : apiResponse.adLabel))) {
                                            String adLabel = TextUtils.isEmpty(apiResponse.adLabel) ? "" : apiResponse.adLabel;
                                            if (tracker.adManager != null && !TextUtils.isEmpty(adLabel)) {
                                                tracker.adManager.setAdLabel(adLabel);
                                            }
                                        }

                                    } else if (!TextUtils.isEmpty((TextUtils.isEmpty(apiResponse.fallbackMarkup) ? "" : apiResponse.fallbackMarkup))){
                                        // Fallback content is passed with the type
                                        // application/json, not text/html as ad markup is.
                                        tracker.handleResponse(TextUtils.isEmpty(apiResponse.fallbackMarkup) ? "" : apiResponse.fallbackMarkup, "application/json");

                                    } else {
                                        message = "There is currently no ad available.";
                                        tracker.onNavigate(null, message, true);
                                    }

                                }
                            }
                            break;
                        // A 204 and a 200 carrying neither markup nor fallback produce the same
                        // no-ad message.
                        case 204: // server has currently no ad
                            message = "There is currently no ad available.";
                            tracker.onNavigate(null, message, true);
                            String logMessage1 = "204 Found " + msg.obj;
                            break;
                        // Redirect statuses end without any tracker call.
                        case 301:
                            String logMessage2 = "301 Moved Permanently " + msg.obj;
                            break;
                        case 302:
                            String logMessage3 = "302 Found " + msg.obj;
                            break;
                        // 400 and 403 put the response body into the message, while 404 and the
                        // server errors use fixed texts.
                        case 400:
                            message = "Bad request: " + msg.obj;
                            tracker.onNavigate(null, message, true);
                            String logMessage4 = "400 Bad Request " + msg.obj;
                            break;
                        case 403:
                            message = "Erroneous request: " + msg.obj;
                            tracker.onNavigate(null, message, true);
                            String logMessage5 = "403 Forbidden " + msg.obj;
                            break;
                        case 404: // ad space not found
                            message = "The requested ad space could not be found.";
                            tracker.onNavigate(null, message, true);
                            String logMessage6 = "404 Not Found " + msg.obj;
                            break;
                        // The third onNavigate argument is false only for 500, 503 and 504. Every
                        // other failure, including exceptions and the no-ad case, passes true.
                        case 500: // server issue
                            message = "An internal server error occurred.";
                            tracker.onNavigate(null, message, false);
                            String logMessage7 = "500 Internal Server Error " + msg.obj;
                            break;
                        case 502: // server returning invalid response
                            message = "Invalid response received from content server.";
                            tracker.onNavigate(null, message, true);
                            String logMessage8 = "502 Bad Gateway " + msg.obj;
                            break;
                        case 503: // server unavailable
                            message = "The service is currently unavailable.";
                            tracker.onNavigate(null, message, false);
                            String logMessage9 = "503 Service Unavailable " + msg.obj;
                            break;
                        case 504: // server timeout
                            message = "The request to the content server timed out.";
                            tracker.onNavigate(null, message, false);
                            String logMessage10 = "504 Gateway Timeout " + msg.obj;
                            break;
                        // Any other status, such as 201 or 401, or -1 when no bundle arrived, ends
                        // here without a tracker call.
                        default:
                            String logMessage11 = "Unhandled status code: " + statuscode;
                    }
                    break;
            }
        }
    }

}
