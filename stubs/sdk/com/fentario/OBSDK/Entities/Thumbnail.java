// Stand-in for the Outbrain SDK's thumbnail (com.fentario.OBSDK.Entities, not served): picture URL
// and size in dp.
package com.fentario.OBSDK.Entities;

import org.json.JSONObject;

public class Thumbnail extends BaseEntity {

    public Thumbnail(JSONObject json) {
        super(json);
    }

    public String getUrl() {
        String url = json.optString("url");
        return url.isEmpty() ? null : url;
    }

    public int getWidth() {
        return json.optInt("width");
    }

    public int getHeight() {
        return json.optInt("height");
    }
}
