package com.zendelia.visx.sdk.util;

/**
 * Anchor class whose class loader reads the SDK's bundled toolbar icons (classpath PNGs).
 */
public final class ResourceLoader {

    private ResourceLoader() {
    }
}
