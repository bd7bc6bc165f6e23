package com.fentario.OBSDK.FetchRecommendations;

import com.fentario.OBSDK.Entities.RecommendationsResponse;

/**
 * An interface for listeners to handle the returned recommendations or error.
 */
public interface RecommendationsLoadListener {
    /**
     * Called when recommendations are retrieved.
     * @param response the response of recommendations
     */
    void onLoaded(RecommendationsResponse response);

    /**
     * Called when there is an error in the request for recommendations.
     * @param exception the exception occurred
     */
    void onFailure(Exception exception);
}
