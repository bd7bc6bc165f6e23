package com.zendelia.visx.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

/**
 * OpenAdvertisingIDTask
 * <p>
 * This class queries the device's Advertising ID from Huawei Mobile Services.
 * This should be done in a separate thread, thus the class inherits from AsyncTask.
 * Instances of this class cannot be reused.
 */
public class OpenAdvertisingIDTask extends AsyncTask<Context, Void, String> {
    public final VisxAdManager adManager;

    public OpenAdvertisingIDTask(VisxAdManager visxAdManager) {
        adManager = visxAdManager;
    }

    /**
     * doInBackground
     * <p>
     * It obtains the Advertising ID, if available.
     * This should be done in a separate thread, due to the delay of the call.
     *
     * @param params array of Context, to which the method binds
     * @return the device's Advertising ID if available, otherwise an empty string.
     */
    @Override
    public String doInBackground(Context... params) {
        String openAdvID = "";
        if (params.length != 1) {
            throw new IllegalArgumentException("OpenAdvertisingIDThread has to be run with exactly one Context reference.");
        }

        final Context context = params[0];

        try {
            final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

            // limit ad tracking
            boolean isLat = adInfo.isLimitAdTrackingEnabled();
            if (isLat) {
                adManager.limitAdTracking = true;
            } else {
                adManager.doNotTrack = true;
                // obtain Advertising ID
                openAdvID = adInfo.getId();
            }
        } catch (IOException e) {
            // No Advertising ID available
        }

        return openAdvID;
    }

    /**
     * onPostExecute
     * <p>
     * Passes the Advertising ID to the VisxAdManager.
     *
     * @param adID the Advertising ID or an empty string
     */
    @Override
    public void onPostExecute(String adID) {
        super.onPostExecute(adID);
        adManager.advertisingId = adID;
        adManager.initWebView();
    }
}
