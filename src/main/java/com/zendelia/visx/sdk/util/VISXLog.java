/*
 * Static logging entry points; both methods have empty bodies, so calls print nothing.
 */
package com.zendelia.visx.sdk.util;

public final class VISXLog {

    public static void logMessage(String message) {
    }

    public static void logWithTag(String tag, String message) {
    }

}
