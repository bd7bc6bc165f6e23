package com.zendelia.visx.sdk.connection;

import java.util.List;
import java.util.Map;

/**
 * The header fields of the last picture download, read for its content type.
 */
public final class ResponseHeaderUtil {

    public static Map<String, List<String>> headers;

    private ResponseHeaderUtil() {
    }
}
