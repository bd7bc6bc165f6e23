/*
 * Holds ad targeting values in one lazily created shared instance, with empty keywords, age and
 * gender, an empty extras map, and "1" and "0" kept as the enabled and disabled flag strings.
 */
package com.zendelia.visx.sdk.targeting;

import java.util.HashMap;
import java.util.Map;

public final class VISXAdTargeting {
    public static VISXAdTargeting instance = null;
    public String keywords;
    public String enabled;
    public String disabled;
    public String age;
    public String gender;
    public final Map<String, String> extras;
    /** Values of the last ad request: advertising id, tracking flags ("1"/"0") and location. */
    public String advertisingId;
    public String doNotTrack;
    public String limitAdTracking;
    public String latitude;
    public String longitude;

    public void setKeywords(String keywords){
    }
    public VISXAdTargeting() {
        this.keywords = "";
        this.enabled = "1";
        this.disabled = "0";
        this.age = "";
        this.gender = "";
        this.extras = new HashMap<String, String>();
    }
    public static VISXAdTargeting getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new VISXAdTargeting();
        }
        return instance;
    }


}
