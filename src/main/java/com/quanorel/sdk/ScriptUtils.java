package com.quanorel.sdk;

/**
 * Puts a script into ad markup, so the ad web view runs it before the creative's own scripts.
 */
public final class ScriptUtils {

    private ScriptUtils() {
    }

    /**
     * Returns html with js in a script tag: right after the opening head tag when there is one,
     * after the opening html tag otherwise, else in front of the markup.
     */
    public static String merge(String js, String html) {
        String markup = html == null ? "" : html;
        String tag = "<script type=\"text/javascript\">" + js + "</script>";
        String lower = markup.toLowerCase(java.util.Locale.ROOT);
        for (String open : new String[] {"<head", "<html"}) {
            int start = findTag(lower, open);
            if (start >= 0) {
                int end = lower.indexOf('>', start);
                if (end >= 0) {
                    return markup.substring(0, end + 1) + tag + markup.substring(end + 1);
                }
            }
        }
        return tag + markup;
    }

    private static int findTag(String lower, String open) {
        int start = lower.indexOf(open);
        while (start >= 0) {
            int after = start + open.length();
            if (after < lower.length()) {
                char c = lower.charAt(after);
                if (c == '>' || c == '/' || Character.isWhitespace(c)) {
                    return start;
                }
            }
            start = lower.indexOf(open, start + 1);
        }
        return -1;
    }
}
