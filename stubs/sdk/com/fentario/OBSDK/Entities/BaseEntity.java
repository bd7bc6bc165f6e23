// Stand-in for the Outbrain SDK's BaseEntity (com.fentario.OBSDK.Entities, not served): the JSON
// object an entity was read from.
package com.fentario.OBSDK.Entities;

import org.json.JSONObject;

public class BaseEntity {
    protected final JSONObject json;

    public BaseEntity(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }
}
