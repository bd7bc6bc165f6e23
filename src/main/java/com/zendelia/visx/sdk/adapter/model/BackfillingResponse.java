/*
 * Holds one backfill reply in final fields: a request key, the list of Mediation entries as given,
 * and a fillable flag.
 */
package com.zendelia.visx.sdk.adapter.model;

import java.util.List;

public class BackfillingResponse {

    public final String requestKey;

    public final List<Mediation> mediations;

    public final boolean fillable;

    public BackfillingResponse(String requestKey, List<Mediation> mediations, boolean fillable) {
        this.requestKey = requestKey;
        this.mediations = mediations;
        this.fillable = fillable;
    }
}
