// Stand-in for the IAB OM SDK's Owner (partner build, not served): the values VIS.X uses.
package com.iab.omid.library.yoc.adsession;

public enum Owner {
    JAVASCRIPT,
    NONE
}
