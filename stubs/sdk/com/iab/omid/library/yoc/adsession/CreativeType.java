// Stand-in for the IAB OM SDK's CreativeType (partner build, not served): the value VIS.X uses.
package com.iab.omid.library.yoc.adsession;

public enum CreativeType {
    HTML_DISPLAY
}
