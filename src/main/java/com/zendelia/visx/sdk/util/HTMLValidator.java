package com.zendelia.visx.sdk.util;

import java.util.regex.Pattern;

/**
 * Tells HTML markup from plain text, so an ad label is loaded as is or wrapped first.
 */
public final class HTMLValidator {

    private static final Pattern TAG = Pattern.compile("<\\s*[a-zA-Z!/][^>]*>");

    private HTMLValidator() {
    }

    /** True when the text holds at least one HTML tag. */
    public static boolean isHtml(String text) {
        return text != null && TAG.matcher(text).find();
    }
}
