// Stand-in for the Outbrain SDK's recommendation (com.fentario.OBSDK.Entities, not served): title,
// source, page URL, thumbnail, whether it is paid and its disclosure.
package com.fentario.OBSDK.Entities;

import org.json.JSONObject;

public class Recommendation extends BaseEntity {

    public Recommendation(JSONObject json) {
        super(json);
    }

    public String getContent() {
        return json.optString("content");
    }

    public String getSourceName() {
        return json.optString("source_name");
    }

    public String getUrl() {
        String url = json.optString("url");
        return url.isEmpty() ? null : url;
    }

    public Thumbnail getThumbnail() {
        JSONObject thumbnail = json.optJSONObject("thumbnail");
        return thumbnail == null ? null : new Thumbnail(thumbnail);
    }

    public boolean isPaid() {
        return json.optBoolean("paid");
    }

    public boolean shouldDisplayDisclosureIcon() {
        return json.optJSONObject("disclosure") != null;
    }

    public Disclosure getDisclosure() {
        return new Disclosure(json.optJSONObject("disclosure"));
    }
}
