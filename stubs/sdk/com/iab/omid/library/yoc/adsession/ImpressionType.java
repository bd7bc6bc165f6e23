// Stand-in for the IAB OM SDK's ImpressionType (partner build, not served): the value VIS.X uses.
package com.iab.omid.library.yoc.adsession;

public enum ImpressionType {
    BEGIN_TO_RENDER
}
