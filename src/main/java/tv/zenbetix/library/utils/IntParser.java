package tv.zenbetix.library.utils;

/**
 * Reads ids and settings from strings (URI segments, query parameters, stored settings) without
 * throwing: a missing or malformed number gives the caller's default.
 */
public final class IntParser {
    private IntParser() {
    }

    public static int parse(String value, int defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
