package com.fentario.OBSDK.FetchRecommendations;

import com.fentario.OBSDK.Entities.RecommendationsResponse;
import java.util.ArrayList;

/**
 * An interface for listeners to handle the returned recommendations or error.
 */
public interface RecommendationsCallback {
    /**
     *
     * @param response the responses of recommendations
     * @param widgetIndex the index of this widget
     * @param hasMore flag passed along with the responses
     */
    void onRecommendations(ArrayList<RecommendationsResponse> response, int widgetIndex, boolean hasMore);
    /**
     * Called when the request for recommendations fails.
     */
    void onError(Exception error);
}
