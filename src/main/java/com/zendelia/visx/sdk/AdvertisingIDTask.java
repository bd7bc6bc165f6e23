package com.zendelia.visx.sdk;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.PlayServicesNotAvailableException;
import unnamed.PlayServicesRepairableException;

/**
 * Helper class to fetch advertising ID in a background thread.
 *
 * This class handles the process of obtaining the advertising ID from Google Play Services or Huawei Services
 * without blocking the main UI thread.
 */
public final class AdvertisingIDTask {

  /**
   * Starts the background task to fetch the advertising ID.
   *
   * @param visxAdSDKManager the manager instance to notify when the task completes.
   * @param which the flag indicating if Google or Huawei ID should be fetched.
   */
  public static void startAdvertisingIdFetch(
      final VisxAdSDKManager visxAdSDKManager, final int which) {
    // Each call makes its own single-thread executor. The identifier lookup blocks, so it has to
    // stay off the main thread.
    ExecutorService executorService = Executors.newSingleThreadExecutor();

    executorService.execute(
        () -> {
          AdvertisingIDTask.fetchAdvertisingId(which, visxAdSDKManager, executorService);
        });
  }

  /**
   * Internal method to execute the logic for fetching the ID.
   *
   * @param which identifies the service flag (1111 for Google, 2222 for Huawei).
   * @param visxAdSDKManager the manager instance for data synchronization.
   * @param executorService the service to be shut down after execution.
   */
  public static void fetchAdvertisingId(
      int which, VisxAdSDKManager visxAdSDKManager, ExecutorService executorService) {
    // Values other than 1111 or 2222 fetch nothing. initWebView is still posted to the main thread
    // and the executor is still shut down.
    switch (which) {
      case 1111:
        try {
          // Google Play Services advertising ID
          com.google.android.gms.ads.identifier.AdvertisingIdClient.Info adInfo =
              com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(
                  visxAdSDKManager.context);
          if (!adInfo.isLimitAdTrackingEnabled()) {
            visxAdSDKManager.doNotTrack = true;
          } else {
            visxAdSDKManager.limitAdTracking = true;
          }
          // This is reached only when the client returned. When an exception is caught,
          // advertisingId keeps the value it had before.
          visxAdSDKManager.advertisingId = adInfo.getId();
        } catch (IllegalStateException
            | PlayServicesNotAvailableException e) {
        } catch (IOException e) {
        } catch (PlayServicesRepairableException e) {
        } catch (Exception e) {
          new StringBuilder()
              .append("Advertiser ID acquiration procedure fails - not using advertiser ID. Error:")
              .append(e.getMessage());
        }

        break;

      case 2222:
        try {
          // Huawei Services advertising ID
          AdvertisingIdClient.Info adInfo =
              AdvertisingIdClient.getAdvertisingIdInfo(visxAdSDKManager.context);
          if (!adInfo.isLimitAdTrackingEnabled()) {
            visxAdSDKManager.doNotTrack = true;
          } else {
            visxAdSDKManager.limitAdTracking = true;
          }
          visxAdSDKManager.advertisingId = adInfo.getId();
        } catch (IOException e) {
        }
        break;
    }

    // Run on main UI thread after the ID is fetched
    new Handler(Looper.getMainLooper())
        .post(
            () -> {
              // Signal the SDKManager to start WebView initialization
              visxAdSDKManager.initWebView();
            });

    // The task shuts down its own executor. The running task finishes and then the thread is
    // released. initWebView is posted whether or not the fetch succeeded.
    executorService.shutdown();
  }
}
