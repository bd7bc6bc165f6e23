/*
 * Declares a fluent builder for VisxAdManager: each setter returns the builder so calls can be
 * chained, and build() produces the configured manager from the ad unit id, size, container, base
 * URL, parameters and action tracker.
 */
package com.zendelia.visx.sdk;

import android.view.View;

import com.zendelia.visx.sdk.util.AdSize;
import com.zendelia.visx.sdk.view.category.ActionTracker;

import java.util.HashMap;

public interface VisxAdManagerBuilderInterface {
    VisxAdManagerBuilderInterface setParameters(HashMap<String, String> paramMap);
    VisxAdManagerBuilderInterface setAdSize(AdSize adSize);
    VisxAdManager build();
    VisxAdManagerBuilderInterface setAdUnitId(String s);
    VisxAdManagerBuilderInterface setAdContainer(View view);
    VisxAdManagerBuilderInterface setBaseUrl(String s);
    VisxAdManagerBuilderInterface setActionTracker(ActionTracker actionTracker);
}
