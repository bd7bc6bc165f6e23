/*
 * Builds a survey link by appending query parameters to a base URL. The setters only store values
 * and return the builder, so calls chain in any order. build() then emits a fixed p8=app pair,
 * followed by one URL-encoded pair for each value that is not null, in the order p0 through p7.
 */
package de.peltezo.owa.lib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class URLBuilder {
    private String baseUrl;
    private String deviceId;
    private String timeStamp;
    private String sampleID;
    private String site;
    private String appName;
    private String backLink;
    private String libVersion;
    private String an;

    public URLBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public URLBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public URLBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public URLBuilder setBackLink(String backLink) {
        this.backLink = backLink;
        return this;
    }

    public URLBuilder setLibVersion(String libVersion) {
        this.libVersion = libVersion;
        return this;
    }

    public URLBuilder setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public URLBuilder setSite(String site) {
        this.site = site;
        return this;
    }

    public URLBuilder setSampleID(String sampleID) {
        this.sampleID = sampleID;
        return this;
    }

    public URLBuilder setAn(String an) {
        this.an = an;
        return this;
    }

    public String build() {
        // The list starts with p8=app, so it is never empty and the size test below always holds.
        List<String> params = new ArrayList<String>(Arrays.asList("p8=app"));
        String url = this.baseUrl;

        // Unset values stay null and are simply left out of the query.
        if (an != null)
            params.add("p0=" + encode(an));

        if (deviceId != null)
            params.add("p1=" + encode(deviceId));

        if (timeStamp != null)
            params.add("p2=" + encode(timeStamp));

        if (sampleID != null)
            params.add("p3=" + encode(sampleID));

        if (site != null)
            params.add("p4=" + encode(site));

        if (appName != null)
            params.add("p5=" + encode(appName));

        if (libVersion != null)
            params.add("p6=" + encode(libVersion));

        if (backLink != null)
            params.add("p7=" + encode(backLink));

        // baseUrl must be set before build(), since contains is called on it. With only an set to
        // "b", base "survey" gives "survey?p8=app&p0=b", while base "survey?x=1" gives
        // "survey?x=1&p8=app&p0=b".
        if (!this.baseUrl.contains("?") && params.size() > 0) {
            url += "?";
        } else {
            url += "&";
        }

        // Puts "&" between entries but not after the last one.
        for (String param : params) {
            url += param;
            if (params.indexOf(param) + 1 < params.size())
                url += "&";
        }

        return url;
    }

    /**
     * URLEncoder form-encodes in UTF-8, so a space becomes "+" and "://" becomes "%3A%2F%2F". Java
     * always supports UTF-8, so the wrapped exception is not expected.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
