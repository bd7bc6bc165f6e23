/*
 * Retries the ad request once per second while retries remain. With Wi-Fi or mobile data active it
 * calls sendAdRequest; on an exception, or with no such network, it reschedules itself on the
 * manager's main handler. retriesLeft is shared with the manager and counted down on each failure,
 * and at zero or below the failure is reported through the action tracker instead.
 */
package com.quanorel.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendelia.visx.sdk.VisxAdManager;

/** Attempts to re-establish a server connection. */
public class RetryRequestTask implements Runnable
{
	public final VisxAdManager adManager;

	/** Initializes a new instance of the {@link RetryRequestTask} object. */
	public RetryRequestTask(final VisxAdManager inMgeManager)
	{
		adManager = inMgeManager;
	}

	@Override
	public void run()
	{
		final ConnectivityManager cm =
				(ConnectivityManager)adManager.getContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getActiveNetworkInfo();
		// Other network types, or no active network at all, are treated as offline.
		final boolean checkIsConnected = (ni != null) &&
				(ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_MOBILE);
		
		if(checkIsConnected)
		{
			// Connection found, attempt to resend the request
			try {
				adManager.sendAdRequest();
			}	
			catch(final Exception ex)
			{
				String text = "Fatal error occurred on requesting server with" +
						" message: " + ex.getMessage() + ". Next try in 1 seconds.";

				// Start the next retry
				adManager.mainHandler.removeCallbacks(adManager.refreshRunnable);
				adManager.retriesLeft--;

				if(adManager.retriesLeft <= 0) {
					adManager.actionTrackerImpl.onNavigate(adManager, ex.getMessage(), true);
					return;
				}

				adManager.refreshRunnable = new RetryRequestTask(adManager);
				adManager.mainHandler.postDelayed(adManager.refreshRunnable, 1000);

			}
		}
		else
		{
			// No connection, schedule the next retry
			adManager.mainHandler.removeCallbacks(adManager.refreshRunnable);
			adManager.retriesLeft--;

			if(adManager.retriesLeft <= 0) {
				adManager.actionTrackerImpl.onNavigate(adManager, "No network connection found.", true);
				return;
			}

			adManager.refreshRunnable = new RetryRequestTask(adManager);
			adManager.mainHandler.postDelayed(adManager.refreshRunnable, 1000);
		}
	}
}
