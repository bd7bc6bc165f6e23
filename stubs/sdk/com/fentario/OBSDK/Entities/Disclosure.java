// Stand-in for the Outbrain SDK's paid-content disclosure (com.fentario.OBSDK.Entities, not
// served): the icon to show and the page it opens.
package com.fentario.OBSDK.Entities;

import org.json.JSONObject;

public class Disclosure extends BaseEntity {

    public Disclosure(JSONObject json) {
        super(json);
    }

    public String getIconUrl() {
        return json.optString("icon");
    }

    public String getClickUrl() {
        return json.optString("url");
    }
}
