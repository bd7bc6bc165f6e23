// Stand-in for the IAB OM SDK's Partner (partner build, not served): name and version of the
// integrating SDK.
package com.iab.omid.library.yoc.adsession;

public final class Partner {
    public final String name;
    public final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        if (name == null || name.isEmpty() || version == null || version.isEmpty()) {
            throw new IllegalArgumentException("Name and version must not be empty");
        }
        return new Partner(name, version);
    }
}
