package com.zendelia.visx.sdk.connection;

import com.iab.omid.library.yoc.d.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the fields read from one ad server response. When the constructor's check on the raw
 * string fails, every field except json stays null.
 */
public class APIResponse {

    public String json;
    public String adMarkup;
    public String adLabel;
    public String fallbackMarkup;

    public APIResponse(String json) {
        this.json = json;
        if (a.e(json)) {
            parseAdMarkup();
            trackShowAd();
            parseFallbackMarkup();
            parseAdLabel();
        } else {
            String message = "APIResponse NOT VALID JSON String: " + json;
        }
    }

    public final void parseAdMarkup() {
        adMarkup = a.g(json, "adm");
    }

    public final void trackShowAd() {
        a.f(json, "show_ad");
    }

    public final void parseFallbackMarkup() {
        fallbackMarkup = a.g(json, "fallback");
    }

    public final void parseAdLabel() {
        // Starts empty, so a missing "advertisementMessage" or "aboveContent" key leaves adLabel
        // as "" rather than null.
        String adLabelValue = "";

        try{
            a.a = new JSONObject(json);
            //Parse Ad Label JSONValue.
            JSONObject parentJsonObject = a.a.getJSONObject("advertisementMessage");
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
