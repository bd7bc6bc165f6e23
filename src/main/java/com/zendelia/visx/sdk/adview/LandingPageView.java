/*
 * RelativeLayout that only its package or subclasses can construct, with two private ways to pick
 * a random int id that no descendant view uses yet.
 */
package com.zendelia.visx.sdk.adview;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

public class LandingPageView extends RelativeLayout {

    protected LandingPageView(Context context) {
        super(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    /**
     * Starts from a random int and counts upward until findViewById finds no match; past
     * Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE.
     */
    private int getAvailableId() {
        Random rand = new Random();
        int result = rand.nextInt();
        while (findViewById(result) != null) {
            result++;
        }
        String.format("LandingPageView getAvailableId(): %s", result);
        return result;
    }

    /**
     * Unlike getAvailableId, this draws a fresh random value on each collision instead of
     * incrementing.
     */
    private int getUniqueIdForThisView() {
        Random rand = new Random();
        int result = rand.nextInt();
        while (findViewById(result) != null) { result = rand.nextInt(); }
        String.format("LandingPageView getUniqueIdForThisView(): %s", result);
        return result;
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
    }
}
