package com.fentario.OBSDK.FetchRecommendations;

import com.fentario.OBSDK.Entities.BaseEntity;

/**
 * WidgetHelper gets a recommendation item and extracts the desired fields from it for the convenience of the user.
 */

public class WidgetHelper {

     /**
     * first-field
     * return the value of this field, for a single recommendation item.
     *
     * @param  recommendation   the recommendation item to query the first-field from
     */
    public static String getFirstField(BaseEntity recommendation) {
        // Throws ClassCastException if the entity is not a RecommendationItem.
        return ((RecommendationItem) recommendation).getFirstField();
    }

    /**
     * @param  recommendation   the recommendation item to query the second-field from
     * second-field
     * return the value of this field, for a single recommendation item.
     */
    public static String getSecondField(BaseEntity recommendation) {
        // As with getFirstField, the entity must be a RecommendationItem or this throws
        // ClassCastException.
        return ((RecommendationItem) recommendation).getSecondField();
    }
}
