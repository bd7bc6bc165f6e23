/*
 * Mediation adapter contract: initialize with a network name, context, event listener and
 * int-array parameters, then show or destroy it.
 */
package com.zendelia.visx.sdk.adapter;

import android.content.Context;

import com.zendelia.visx.sdk.mediation.VISXMediationEventListener;

import java.util.List;

public interface VisxMediationAdapter {

    void initialize(String networkName, Context applicationContext, VISXMediationEventListener mediationEventListener, List<int[]> sdkSpecificParameterList);

    void destroy();

    void show();

}
