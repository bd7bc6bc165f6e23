package de.peltezo.owa.lib.utils;

import android.content.Context;

import de.peltezo.owa.lib.OWASurveySession;
import de.peltezo.owa.lib.model.SampleConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to parse JSON payloads.
 */
public class JSONParser {

    /**
     * Parses the payload received from the QSIClient.getNextCheck() method.
     *
     * @param context       Context of the application.
     * @param samplePayload Payload as a string in JSON format.
     * @return SampleConfiguration object containing the properties of the received payload, or null if it has no url.
     * @throws JSONException Thrown if parsing failed.
     */
    public static SampleConfiguration parseSamplePayload(Context context, String samplePayload) throws JSONException {
        JSONObject jsonObject = new JSONObject(samplePayload);
        SampleConfiguration sampleConfiguration = null;
        // Without a "url" key the result is null. With it, every key read below is required, and a
        // missing one throws JSONException.
        if (jsonObject.has("url")) {
            OWALogger.logDebugMessage(OWASurveySession.class.getCanonicalName(), "URL found in the payload.");
            sampleConfiguration = SampleConfiguration.createInstance();
            sampleConfiguration.setSurveyUrl(jsonObject.getString("url"));
            sampleConfiguration.setInvitationTitle(jsonObject.getString("title"));
            sampleConfiguration.setInvitationText(jsonObject.getString("text"));
            sampleConfiguration.setParticipateButtonText(jsonObject.getString("participateButton"));
            sampleConfiguration.setDoNotParticipateButtonText(jsonObject.getString("doNotParticipateButton"));
            // getLong also accepts a numeric string; any other value throws JSONException.
            sampleConfiguration.setNc(jsonObject.getLong("nc"));
            // The payload's "type" becomes the role.
            sampleConfiguration.setRole(jsonObject.getString("type"));
            sampleConfiguration.setSampleId(jsonObject.getString("sid"));
            // This is the device clock at parse time in milliseconds, not a value from the
            // payload.
            sampleConfiguration.setTimestamp(Long.toString(System.currentTimeMillis()));
        }

        return sampleConfiguration;
    }
}
