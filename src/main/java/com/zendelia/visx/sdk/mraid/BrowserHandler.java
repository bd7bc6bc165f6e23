/*
 * Opens an ad's click-through URL in an external app through ACTION_VIEW after reporting the
 * click. With alertData, openInBrowser2 shows a dialog and leaves opening to launchBrowserUrl on
 * the positive button; without it, the URL opens right away. Both paths report leaving the
 * application and mark visibility through an AdActionTracker. Both also pass the URL through
 * Util.sanitizeUrl before parsing it.
 */
package com.zendelia.visx.sdk.mraid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.util.Util;
import com.zendelia.visx.sdk.view.category.ActionTracker;
import com.zendelia.visx.sdk.view.category.AdActionTracker;

public final class BrowserHandler {

    public static void openInBrowser2(final VisxAdManager adManager, final ActionTracker tracker, final EnhancedMraidProperties.AlertData alertData, final AdActionTracker adActionTracker, final String url) {
        String logMessage = "BrowserHandler openInBrowser(): " + url;
        tracker.onAdClicked();

        final Context context = adManager.getContext();

        if (alertData != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(alertData.title);
            builder.setMessage(alertData.message);
            // With an alert, onAdClicked fires at once, but onAdLeftApplication fires only when
            // the positive button is pressed. The negative button just dismisses the dialog.
            builder.setPositiveButton(alertData.positiveLabel, (dialog, which) -> launchBrowserUrl(tracker, adActionTracker, url, context, dialog, which));
            builder.setNegativeButton(alertData.negativeLabel, (dialog, which) -> dialog.dismiss());
            builder.show();
        } else {
            tracker.onAdLeftApplication();
            // This path uses adManager.adActionTracker rather than the adActionTracker parameter,
            // which only the alert path uses.
            adManager.adActionTracker.onVisibilityChanged(true);
            String sanitizedUrl  = Util.sanitizeUrl(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sanitizedUrl)));
        }
    }

    public static void launchBrowserUrl(ActionTracker tracker, final AdActionTracker adActionTracker, final String url, final Context context, DialogInterface dialog, int which) {
        tracker.onAdLeftApplication();
        adActionTracker.onVisibilityChanged(true);
        String sanitizedUrl  = Util.sanitizeUrl(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sanitizedUrl)));
    }
}
