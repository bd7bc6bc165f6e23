/*
 * Declares no members, so implementing it requires no methods.
 */
package com.zendelia.visx.sdk;

public interface VisxAdManagerInterface {
}
