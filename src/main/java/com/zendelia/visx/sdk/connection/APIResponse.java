/*
 * Wraps one ad server response body. When the body passes JsonHelper's validity check, the
 * constructor pulls the ad markup, the fallback markup and the nested ad label into public fields,
 * which BaseNetworkManager's handler then reads to choose what to display.
 */
package com.zendelia.visx.sdk.connection;


import org.json.JSONException;
import org.json.JSONObject;

public class APIResponse {

    public String json;
    public String adMarkup;
    public String adLabel;
    public String fallbackMarkup;

    public APIResponse(String json) {
        this.json = json;
        // When the body fails the check, adMarkup, fallbackMarkup and adLabel all stay null.
        if (JsonHelper.isValidJson(json)) {
            parseAdMarkup();
            trackShowAd();
            parseFallbackMarkup();
            parseAdLabel();
        } else {
            String message = "APIResponse NOT VALID JSON String: " + json;
        }
    }

    public final void parseAdMarkup() {
        adMarkup = JsonHelper.getString(json, "adm");
    }

    public final void trackShowAd() {
        JsonHelper.getBoolean(json, "show_ad");
    }

    public final void parseFallbackMarkup() {
        fallbackMarkup = JsonHelper.getString(json, "fallback");
    }

    public final void parseAdLabel() {
        String adLabelValue = "";

        try{
            // Overwrites the static JsonHelper.lastParsed. A missing advertisementMessage object
            // or aboveContent key throws JSONException, so adLabel ends up as the empty string.
            JsonHelper.lastParsed = new JSONObject(json);
            //Parse Ad Label JSONValue.
            JSONObject parentJsonObject = JsonHelper.lastParsed.getJSONObject("advertisementMessage");
            adLabelValue = parentJsonObject.getString("aboveContent");
            String logMessage = "APIResponse: Object key: advertisementMessage AdLabel key: aboveContent Parsed JSON String Value: " + adLabelValue;

        } catch (JSONException ex){
            ex.printStackTrace();
            String logMessage = "APIResponse: Parsing JSON Fail for Ad Label: " + ex.getMessage();
        }

        //Set Label
        adLabel = adLabelValue;
    }

}
