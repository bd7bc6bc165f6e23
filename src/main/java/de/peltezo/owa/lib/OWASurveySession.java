/*
 * Keeps a single shared service behind static methods that manage a session's lifecycle.
 * initSession checks its arguments and creates the service, clearing any previous one first.
 * startSession asks the service to check the user's invitation. terminateSession clears the
 * service's data but keeps the service, while destroySession clears and discards it. Each call
 * made without a service only logs a message; setDebuggingEnabled switches logging on or off
 * independently.
 */
package de.peltezo.owa.lib;

import android.content.Context;

import de.peltezo.owa.lib.service.OWAService;
import de.peltezo.owa.lib.service.OWAServiceImpl;
import de.peltezo.owa.lib.utils.OWALogger;
import de.ixravan.mobile.SpringMobile;
import de.ixravan.mobile.qsi.QSIClient;

public class OWASurveySession {
    /**
     * Null before initSession and after destroySession; every method checks it first.
     */
    private static OWAService mService;
    private static final String TAG = OWASurveySession.class.getCanonicalName();

    private OWASurveySession() {}

    public static void initSession(Context context, QSIClient client, SpringMobile mobile) {
        // Arguments are checked in order and only the first missing one is logged; any existing
        // service is kept unchanged.
        if (context == null) {
            OWALogger.logDebugMessage(TAG, "Missing ApplicationContext.");
        } else if (mobile == null) {
            OWALogger.logDebugMessage(TAG, "Missing Spring Library Client.");
        } else if (client == null) {
            OWALogger.logDebugMessage(TAG, "Missing QSI.");
        } else {
            // Clears the old service's data before replacing it, so a re-initialised session
            // starts empty.
            clearSession();
            mService = new OWAServiceImpl(context, client, mobile);
            OWALogger.logDebugMessage(TAG, "Session initialized.");
        }
    }

    public static void startSession() {
        if (mService == null) {
            OWALogger.logDebugMessage(TAG, "Initialize the session first.");
        } else {
            mService.checkUserInvitation();
            OWALogger.logDebugMessage(TAG, "Session started.");
        }
    }

    /**
     * Clears the session's data; startSession starts it again, without a new initSession.
     */
    public static void terminateSession() {
        if (mService == null) {
            OWALogger.logDebugMessage(TAG, "Initialize the session first.");
        } else {
            OWALogger.logDebugMessage(TAG, "Terminating Session.");
            clearSession();
            OWALogger.logDebugMessage(TAG, "Session terminated.");
        }
    }

    public static void destroySession() {
        if (mService == null) {
            OWALogger.logDebugMessage(TAG, "Session already destroyed.");
        } else {
            OWALogger.logDebugMessage(TAG, "Destroying Session.");
            clearSession();
            // Dropped after clearing, so startSession only logs until initSession runs again.
            mService = null;
            OWALogger.logDebugMessage(TAG, "Session destroyed - Initialize a new session to get started again.");
        }
    }

    public static void setDebuggingEnabled(boolean enabled) {
        // Sets a static logger mode that does not depend on a session, so it can be called before
        // initSession.
        OWALogger.mode = enabled ? DebugMode.ON : DebugMode.OFF;
    }

    /**
     * Clears the service's stored data and keeps the service, so a later startSession runs again.
     * A null service is skipped.
     */
    private static void clearSession() {
        if (mService != null) {
            mService.clear();
        }
    }
}
