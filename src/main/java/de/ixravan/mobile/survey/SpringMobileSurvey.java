/*
 * Wraps the base tracker with an in-app survey session. The constructor builds a QSIClientImpl, a
 * second tracker for the fixed "in-app" site and the app info, then starts the survey session with
 * the client and that tracker. A background thread gives the client an advert id once the
 * superclass has one. Later tracking and debug switches go to the superclass, the second tracker,
 * the client and the session. checkSurvey starts a survey only while tracking is on.
 */
package de.ixravan.mobile.survey;

import android.app.Activity;
import android.content.Context;

import de.peltezo.owa.lib.OWASurveySession;
import de.ixravan.mobile.SpringMobile;
import de.ixravan.mobile.qsi.QSIClient;
import de.ixravan.mobile.qsi.QSIClientImpl;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SpringMobileSurvey extends SpringMobile {

    /**
     * Site of the second tracker built in the constructor, separate from the site the caller
     * passes to super.
     */
    private static final String SITE = "in-app";
    private final SpringMobile springMobile;
    private final QSIClientImpl qsiClient;

    public SpringMobileSurvey(String site, String apptoken, final Activity activity) {
        super(site, apptoken, activity.getApplicationContext());

        final Context context = activity.getApplicationContext();
        qsiClient = new QSIClientImpl(context, apptoken, userAgentString);
        // Polls for ids filled in by the superclass: up to 30 tries, 100 milliseconds apart (about
        // 3 s of sleeping), before giving up. If none is ready in time, no advert id is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int n = 0;
                while (n < 30) {
                    // If androidId appears first, its encrypted form becomes the advert id. Once
                    // gidDoneFlag is set without that, the raw androidId is used when it is
                    // non-empty, otherwise advertisingId.
                    if (androidId != null && androidId.length() > 0) {
                        debug("androidId set=" + androidId);
                        qsiClient.setAdvertId(encrypt(androidId));
                        break;
                    } else {
                        if (gidDoneFlag) {
                            String gid = advertisingId;
                            String aid = androidId;
                            debug("gid = " + gid + ", aid = " + aid );
                            if (aid != null && aid.length() > 0) {
                                qsiClient.setAdvertId(aid);
                            } else {
                                qsiClient.setAdvertId(gid);
                            }
                            break;
                        } else {
                            try {
                                TimeUnit.MILLISECONDS.sleep(100);
                            } catch (InterruptedException e) {
                                // no need
                            }
                        }
                    }
                    // The counter grows only while waiting, since both branches that set an id
                    // break out first.
                    n++;
                }
            }
        }).start();
        // The second tracker reports to SITE, supplies the library version below and is handed to
        // the survey session.
        springMobile = new SpringMobile(SITE, apptoken, context);

        try {
            // versionCode becomes a string by concatenation, so 42 becomes "42"; appName is set to
            // the app token.
            appVersion = "" + context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
            appName = apptoken;
            qsiClient.setAppInfo(new QSIClient.AppInfo() {

                @Override
                public String getLibraryVersion() {
                    return springMobile.getVersion();
                }

                @Override
                public String getAppVersion() {
                    return appVersion;
                }

                @Override
                public String getAppName() {
                    return appName;
                }

                @Override
                public String getSiteName() {
                    return site;
                }

                @Override
                public String getProductName() {
                    return (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
                }
            });
        } catch (Exception e) {
            // If the package lookup throws, the client gets no app info, but the session below
            // still starts.
            debug("setAppInfo failed"+e);
        }

        // Debug output stays off until setDebug turns it on.
        OWASurveySession.setDebuggingEnabled(false);
        OWASurveySession.initSession(activity, qsiClient, springMobile);
    }

    @Override
    public void setTracking(boolean tracking) {
        super.setTracking(tracking);
        springMobile.setTracking(tracking);
        qsiClient.setTracking(tracking);
        // Turning tracking off ends the survey session; turning it back on starts nothing until
        // checkSurvey is called.
        if (!tracking) {
            OWASurveySession.terminateSession();
        }
    }

    @Override
    public void setDebug(boolean debug) {
        super.setDebug(debug);
        springMobile.setDebug(debug);
        qsiClient.setDebug(debug);
        OWASurveySession.setDebuggingEnabled(debug);
    }

    @Override
    public void commit(Map<String,Object> params) {
        // Only the superclass commits; the second tracker does not receive these params.
        super.commit(params);
    }

    public void checkSurvey() {
        if (isTracking()) {
            OWASurveySession.startSession();
        }
    }
}
