package com.zendelia.visx.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * String helpers for URLs handed over by the creative.
 */
public final class Util {

    private Util() {
    }

    /** Trims the URL and prefixes "http://" when it has no scheme, so ACTION_VIEW can open it. */
    public static String sanitizeUrl(String url) {
        String trimmed = url == null ? "" : url.trim();
        return trimmed.contains(":") ? trimmed : "http://" + trimmed;
    }

    /** URL-decodes a query value (UTF-8); the raw value when it can't be decoded. */
    public static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
