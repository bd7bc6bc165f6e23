/*
 * Holds the app's navigation data in one static field shared by every caller, and exposes its main
 * and account sections. Each replacement is announced with a local broadcast. While no data is
 * held, redirectToLogin starts NavigationInitTask with the application context.
 */
package elleria.library.manager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import elleria.library.api.NavigationInitTask;
import elleria.library.model.init.InitData;
import elleria.library.model.init.NavigationCommon;

public class NavigationManager {
    private static InitData navigation;

    /**
     * Section id 1 yields Main and 2 yields Account; any other id, or no loaded data, gives null.
     */
    public static NavigationCommon.NavigationSection getSection(int sectionId) {
        if (navigation != null) {
            if (sectionId == 1) {
                return navigation.Main;
            } else if (sectionId == 2) {
                return navigation.Account;
            }
        }
        return null;
    }

    public static void redirectToLogin(Context context, String guid) {
        if (navigation == null) {
            NavigationInitTask.startIfIdle(context.getApplicationContext(), guid);
        }
    }

    public static boolean hasNavigation() {
        return navigation != null;
    }

    private static void broadcastNavigationChange(Context context) {
        // Receivers must register for this exact action string with LocalBroadcastManager, which
        // delivers it only inside the app.
        Intent intent = new Intent("action-navigation-change");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Replaces the data, null included, and always broadcasts, even when the value is unchanged.
     */
    public static void setNavigation(Context context, InitData navigationToSet) {
        navigation = navigationToSet;
        broadcastNavigationChange(context);
    }
}
