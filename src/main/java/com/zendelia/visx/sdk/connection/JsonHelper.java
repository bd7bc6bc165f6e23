package com.zendelia.visx.sdk.connection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the fields of a "text/javascript" ad server answer ({adm, fallback, show_ad, ...}).
 */
public final class JsonHelper {

    /** The object parsed last. */
    public static JSONObject lastParsed;

    private JsonHelper() {
    }

    /** True when the text is a JSON object. */
    public static boolean isValidJson(String json) {
        try {
            lastParsed = new JSONObject(json);
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    /** The string under key, or null when the text has none. */
    public static String getString(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            return object.has(key) ? object.getString(key) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The boolean under key, false when absent. */
    public static boolean getBoolean(String json, String key) {
        try {
            return new JSONObject(json).optBoolean(key, false);
        } catch (JSONException e) {
            return false;
        }
    }
}
