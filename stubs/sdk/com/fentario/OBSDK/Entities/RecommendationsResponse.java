// Stand-in for the Outbrain SDK's recommendations response (com.fentario.OBSDK.Entities, not
// served): the widget's recommendations ("documents.doc") and the request they answer.
package com.fentario.OBSDK.Entities;

import com.fentario.OBSDK.FetchRecommendations.WidgetInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecommendationsResponse extends BaseEntity {
    private final WidgetInfo request;
    private final List<Recommendation> recommendations = new ArrayList<>();

    public RecommendationsResponse(JSONObject json, WidgetInfo request) {
        super(json);
        this.request = request;
        JSONObject documents = this.json.optJSONObject("documents");
        JSONArray docs = documents == null ? null : documents.optJSONArray("doc");
        for (int i = 0; docs != null && i < docs.length(); i++) {
            recommendations.add(new Recommendation(docs.optJSONObject(i)));
        }
    }

    public List<Recommendation> getAll() {
        return recommendations;
    }

    public WidgetInfo getRequest() {
        return request;
    }
}
