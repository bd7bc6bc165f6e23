/*
 * Parses response text as JSON and hands its "response" object to an entity constructor.
 * parseResponse attaches the request's WidgetInfo and lets JSONException reach the caller, while
 * parseWidgetPayload strips a callback wrapper first and returns null on bad JSON.
 */
package com.fentario.OBSDK.FetchRecommendations;

import com.fentario.OBSDK.Entities.RecommendationsResponse;
import com.fentario.OBSDK.Entities.WidgetPayload;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationsParser {

    public static RecommendationsResponse parseResponse(String responseString, WidgetInfo clickInfo) throws JSONException {
            JSONObject json = new JSONObject(responseString);
            // optJSONObject yields null when "response" is missing or not an object, so the entity
            // may receive null.
            RecommendationsResponse response = new RecommendationsResponse(json.optJSONObject("response"), clickInfo);
        return response;
    }

    public static WidgetPayload parseWidgetPayload(String responseString) {
        try {
            // The wrapper has to go before parsing, because JSONObject rejects text that does not
            // start with a brace.
            String unQuotedString = stripCallbackWrapper(responseString);
            JSONObject json = new JSONObject(unQuotedString);
            WidgetPayload widgetInfo = new WidgetPayload(json.optJSONObject("response"));
            return widgetInfo;
        }
        catch (JSONException exc) {
            // Callers must check for null, since the failure is not reported otherwise.
            return null;
        }
    }

    private static String stripCallbackWrapper(String jsonpString) {
        String jsonString = jsonpString.replace("outbrain.returnedError(", "");
        jsonString = jsonString.replace("})", "}");
        return jsonString;
    }

}
