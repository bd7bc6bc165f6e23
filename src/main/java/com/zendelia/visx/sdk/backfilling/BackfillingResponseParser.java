/*
 * Converts backfilling JSON text into a BackfillingResponse holding the show_ad flag, the
 * custom_options string and a list of Mediation entries. A missing key gives null, or false for
 * show_ad, instead of an error. Each mediation's parameter holds an ad unit and a list of integer
 * size arrays. Malformed mediation entries and malformed size arrays are printed and skipped, so
 * only the entries that parsed are kept.
 */
package com.zendelia.visx.sdk.backfilling;

import com.zendelia.visx.sdk.adapter.model.BackfillingResponse;
import com.zendelia.visx.sdk.adapter.model.Mediation;
import com.zendelia.visx.sdk.adapter.model.Parameter;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the backfilling response into mediations
 */

public class BackfillingResponseParser {

    public static Mediation parseMediation(JSONObject jsonMediation) throws JSONException {
        // has() guards each key, so an absent field becomes null rather than an exception.
        String className = jsonMediation.has("className") ? jsonMediation.getString("className") : null;
        String packageName = jsonMediation.has("packageName") ? jsonMediation.getString("packageName") : null;
        String label = jsonMediation.has("label") ? jsonMediation.getString("label") : null;
        Parameter parameter = null;
        if (jsonMediation.has("parameter")) {
            JSONObject parameterJson = jsonMediation.getJSONObject("parameter");
            String adunit = parameterJson.has("adunit") ? parameterJson.getString("adunit") : null;
            JSONArray jsonSizes = parameterJson.has("sizes") ? parameterJson.getJSONArray("sizes") : null;
            List<int[]> sizes = null;

        /*
        * BEGIN nested JSONArrays parsing
        * */

            if (jsonSizes != null) {
                int listLength = jsonSizes.length();
                sizes = new LinkedList<>();

                // Each size is an inner array. For example, [[320,50],[300,250]] gives {320,50}
                // and {300,250}, and an element that is not an array is printed and skipped.
                for (int i = 0; i < listLength; i++) {
                    try {
                        JSONArray sizeJson = jsonSizes.getJSONArray(i);
                        int[] size = new int[sizeJson.length()];

                        int sizeLength = sizeJson.length();
                        for (int j = 0; j < sizeLength; j++) {
                            try {
                                // A value that cannot be read as an int leaves 0 in that slot,
                                // e.g. [320,"x"] gives {320,0}.
                                size[j] = sizeJson.getInt(j);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        sizes.add(size);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        /*
        * END of nested JSONArrays parsing
        * */
            parameter = new Parameter(adunit, sizes);
        }
        // Without a parameter key, the Mediation gets a null parameter, which loadAdapter reports
        // as missing.
        return new Mediation(className, packageName, label, parameter);
    }

    /**
     * Parsing of mediations adapter specific values
     *
     * @param response mediations adapter specific values in JSON return
     */
    public static BackfillingResponse parseResponse(String response) throws JSONException {
        // Text that is not valid JSON throws JSONException out to the caller, where loadMediations
        // catches it.
        JSONObject jsonObject = new JSONObject(response);
        boolean showAd = jsonObject.has("show_ad") ? jsonObject.getBoolean("show_ad") : false;
        String requestKey = jsonObject.has("custom_options") ? jsonObject.getString("custom_options") : null;
        JSONArray jsonMediations =
                jsonObject.has("mediation") ? jsonObject.getJSONArray("mediation") : null;
        List<Mediation> mediations = null;
        // A missing or empty mediation array leaves mediations null rather than an empty list, and
        // loadMediations skips a null list.
        if (jsonMediations != null && jsonMediations.length() > 0) {
            mediations = new LinkedList<>();
            int listLength = jsonMediations.length();

            for (int i = 0; i < listLength; i++) {
                try {
                    JSONObject jsonMediation = jsonMediations.getJSONObject(i);
                    Mediation mediation = parseMediation(jsonMediation);
                    mediations.add(mediation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new BackfillingResponse(requestKey, mediations, showAd);
    }
}
