/*
 * Declares no methods and serves only as a type.
 */
package com.zendelia.visx.sdk.mraid;

public interface EnhancedJavaScriptInterface {
}
