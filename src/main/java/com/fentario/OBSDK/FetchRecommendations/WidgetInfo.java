/*
 * Describes one widget request by page URL, widget id and position index, and parseResponse passes
 * it into the response entity. Being Serializable, it can be stored or sent along with that
 * response.
 */
package com.fentario.OBSDK.FetchRecommendations;

import java.io.Serializable;

public class WidgetInfo implements Serializable {
    private String originalUrl;
    private String  referrerUrl;
    private int widgetIndex;
    private int offset = 0, limit = 0;
    private String url, widgetId;
    private boolean hasMore;

    public WidgetInfo(String url, String widgetId) {
        // Gives index 0 when only the URL and id are known.
        this(url, 0, widgetId);
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getReferrerUrl() {
        return referrerUrl;
    }

    public int getWidgetIndex() {
        return widgetIndex;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public String getUrl() {
        return url;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Leaves out offset, limit and the other URLs, so two instances can print the same while
     * differing in those values.
     */
    public String toString() {
        return "WidgetId:" + getWidgetId() + "; WidgetIndex:" + getWidgetIndex() + "; URL:" + getUrl();
    }

    public WidgetInfo (String url, int widgetIndex, String widgetId) {
        this.url = url;
        this.widgetIndex = widgetIndex;
        this.widgetId = widgetId;
    }

}
