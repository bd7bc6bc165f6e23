/*
 * Pairs an android.util.Size with a placement type and offers a fixed set of ready-made inline and
 * interstitial sizes as shared constants; the getters read straight from the stored Size.
 */
package com.zendelia.visx.sdk.util;

import android.util.Size;

public class AdSize {

    /**
     * Public and not final, so callers can swap the size or type of any instance, constants
     * included; getHeight and getWidth need it to be non-null.
     */
    public Size size;
    public PlacementType placementType;

    /**
     * Groups the placement type with the size
     * @param size Size of the ad
     * @param placementType Placement type of the placement, inline or interstitial
     */
    public AdSize(Size size, PlacementType placementType){
        this.size = size;
        this.placementType = placementType;
    }

    public static final AdSize SIZE_300X50 = new AdSize(new Size(300,50), PlacementType.INLINE);

    public static final AdSize SIZE_300X75 = new AdSize(new Size(300,75), PlacementType.INLINE);

    public static final AdSize SIZE_300X150 = new AdSize(new Size(300,150), PlacementType.INLINE);

    public static final AdSize SIZE_320X50 = new AdSize(new Size(320,50), PlacementType.INLINE);

    public static final AdSize SIZE_970X250 = new AdSize(new Size(970,250), PlacementType.INLINE);

    public static final AdSize SIZE_728X90 = new AdSize(new Size(728,90), PlacementType.INLINE);

    public static final AdSize SIZE_970X90 = new AdSize(new Size(970,90), PlacementType.INLINE);

    public static final AdSize SIZE_300X600 = new AdSize(new Size(300,600), PlacementType.INLINE);

    public static final AdSize SIZE_300X1050 = new AdSize(new Size(300,1050), PlacementType.INLINE);

    public static final AdSize SIZE_160X60 = new AdSize(new Size(160,60), PlacementType.INLINE);

    public static final AdSize SIZE_320X480 = new AdSize(new Size(320,480), PlacementType.INLINE);

    /**
     * Has the same dimensions and type as SIZE_300X600 but is a separate object, so an identity
     * comparison tells the two apart while getWidth and getHeight match; the other _B constants
     * work the same way.
     */
    public static final AdSize SIZE_300X600_B = new AdSize(new Size(300,600), PlacementType.INLINE);

    public static final AdSize SIZE_300X150_B = new AdSize(new Size(300,150), PlacementType.INLINE);

    public static final AdSize SIZE_300X250 = new AdSize(new Size(300,250), PlacementType.INLINE);

    public static final AdSize SIZE_300X250_B = new AdSize(new Size(300,250), PlacementType.INLINE);

    /**
     * The only 1x1 entry, and it is marked interstitial rather than inline.
     */
    public static final AdSize SIZE_1X1 = new AdSize(new Size(1,1), PlacementType.INTERSTITIAL);

    /**
     * Has the same 320x480 size as SIZE_320X480 but is interstitial, so the placement type, not
     * the size, separates the two.
     */
    public static final AdSize SIZE_320X480_INTERSTITIAL = new AdSize(new Size(320,480), PlacementType.INTERSTITIAL);

    public static final AdSize SIZE_300X600_INTERSTITIAL = new AdSize(new Size(300,600), PlacementType.INTERSTITIAL);

    public int getHeight(){
        return this.size.getHeight();
    }

    public int getWidth(){
        return this.size.getWidth();
    }

    public PlacementType getPlacementType(){
        return this.placementType;
    }

}
