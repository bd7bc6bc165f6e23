package tv.zenbetix.chrometabshelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

/**
 * Keeps a Custom Tabs session for one activity: bound in onStart, unbound in onStop, so links the
 * activity opens start in a warmed-up browser tab. Without a Custom Tabs browser the session stays
 * null and tabs open without one.
 */
public class ChromeTabsHelper {

    private CustomTabsSession session;
    private CustomTabsServiceConnection connection;

    /** The session of the bound browser, or null while none is connected. */
    public CustomTabsSession getSession() {
        return session;
    }

    public void bindCustomTabsService(Activity activity) {
        if (connection != null) return;
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) return;
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                client.warmup(0L);
                session = client.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                session = null;
            }
        };
        if (!CustomTabsClient.bindCustomTabsService(activity, packageName, connection)) {
            connection = null;
        }
    }

    public void unbindCustomTabsService(Activity activity) {
        if (connection == null) return;
        activity.unbindService(connection);
        connection = null;
        session = null;
    }

    /** Opens the URI in a Custom Tab; false when no app can show it. */
    public static boolean openCustomTab(Context context, CustomTabsIntent customTabsIntent, Uri uri) {
        try {
            customTabsIntent.launchUrl(context, uri);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
