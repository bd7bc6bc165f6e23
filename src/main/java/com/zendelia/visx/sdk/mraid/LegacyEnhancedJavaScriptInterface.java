package com.zendelia.visx.sdk.mraid;

/**
 * Deprecated marker interface that adds no bridge methods.
 */
@Deprecated
public interface LegacyEnhancedJavaScriptInterface {
}
