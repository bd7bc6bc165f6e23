// Stand-in for the Outbrain SDK's widget payload (com.fentario.OBSDK.Entities, not served), as
// RecommendationsParser.parseWidgetPayload builds it from a widget's JSON.
package com.fentario.OBSDK.Entities;

import org.json.JSONObject;

public class WidgetPayload extends BaseEntity {

    public WidgetPayload(JSONObject json) {
        super(json);
    }
}
