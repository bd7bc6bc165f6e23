/*
 * Declares an empty AdItem type with no fields or methods.
 */
package com.zendelia.visx.sdk.util;

public class AdItem {
}
