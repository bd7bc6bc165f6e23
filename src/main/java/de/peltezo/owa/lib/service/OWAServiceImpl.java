package de.peltezo.owa.lib.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import de.peltezo.owa.lib.model.SampleConfiguration;
import de.peltezo.owa.lib.service.adapter.OWAServiceVendorAdapter;
import de.peltezo.owa.lib.utils.DataStorage;
import de.peltezo.owa.lib.utils.JSONParser;
import de.peltezo.owa.lib.utils.OWALogger;
import de.peltezo.owa.lib.utils.URLBuilder;
import de.peltezo.owa.lib.view.DialogBuilder;
import de.ixravan.mobile.SpringMobile;
import de.ixravan.mobile.qsi.QSIClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * Default implementation of the OWAService interface.
 */
public class OWAServiceImpl implements OWAService, OWAServiceVendorAdapter {
    private static final String TAG = OWAServiceImpl.class.getCanonicalName();

    private final Context context;
    private final QSIClient qsiClient;
    private final SpringMobile springMobile;
    /**
     * Set while a setNextCheck call is in flight, so a second one is not started before its
     * callback.
     */
    private AtomicBoolean ncBusy;
    /**
     * Set while a getNextCheck call is in flight. It is cleared once its callback has finished
     * handling the answer.
     */
    private AtomicBoolean gncBusy;

    public OWAServiceImpl(Context context, QSIClient qsiClient, SpringMobile springMobile) {
        this.context = context;
        this.qsiClient = qsiClient;
        this.springMobile = springMobile;
        ncBusy = new AtomicBoolean(false);
        gncBusy = new AtomicBoolean(false);
    }

    @Override
    public void clear() {
        DataStorage.clearData(this.context);
    }

    @Override
    public void checkUserInvitation() {
        // Runs a fixed chain: app info, then device id, then next check. Each step starts the next
        // only from its success callback, so one failure ends the chain. The values stored along
        // the way are read later by buildSurveyURL and sendMeasurePoint.
        requestAppInfo();
    }


    /**
     * Defintion: gncBusy is communicating currently
     *
     * getNextCheck defines the current request because it is the starting point of each new request.
     * Does nothing while a getNextCheck request is already processing.
     */
    private void requestNextCheck() {

        if(!gncBusy.get()) {

            gncBusy.set(true);
            qsiClient.getNextCheck(new QSIClient.Callback<QSIClient.Nextcheck>() {
                @Override
                public void success(QSIClient.Nextcheck result) {
                    String responsePayload = result.getPayLoad();
                    SampleConfiguration sampleConfiguration = null;

                    OWALogger.logDebugMessage(TAG, "Response: " + responsePayload);

                    // A null or empty payload, or a positive delta, means no invitation is asked
                    // for now.
                    if (responsePayload != null && !responsePayload.equals("") && isAllowedToAsk(result)) {

                        //Try to parse the sample payload. If a JSONException occurs the gncBusy state is released
                        try {
                            sampleConfiguration = JSONParser.parseSamplePayload(context, responsePayload);
                            sampleConfiguration.setAn(DataStorage.getStringValue(context, "an"));    //Set specific app name
                        } catch (JSONException e) {
                            //Log message
                            OWALogger.logErrorMessage(TAG, e.getMessage());

                            //abort this invitation process
                            gncBusy.set(false);
                            return;

                        } catch (Exception e) {
                            // A payload without "url" makes the parser return null. The setAn call
                            // then throws a NullPointerException that lands here, so
                            // sampleConfiguration stays null and the block below is skipped.
                            OWALogger.logErrorMessage(TAG, e.getMessage());
                        }

                        if (sampleConfiguration != null) {

                            if (!ncBusy.get()) {

                                ncBusy.set(true);

                                //UC continues with getting an invitation
                                OWAServiceImpl.this.sendMeasurePoint(MeasurePointType.INVITATION, sampleConfiguration.getTimestamp(), sampleConfiguration.getRole(), sampleConfiguration.getSampleId(), sampleConfiguration.getAn());
                                // Asynchronous; the code below runs without waiting for it. ncBusy
                                // is cleared in both callbacks.
                                OWAServiceImpl.this.qsiClient.setNextCheck(sampleConfiguration.getNc(), new QSIClient.Callback<Void>() {
                                    @Override
                                    public void success(Void result) {
                                        ncBusy.set(false);
                                        OWALogger.logDebugMessage(TAG, "Success setNextcheck");
                                    }

                                    @Override
                                    public void error(Throwable throwable) {
                                        ncBusy.set(false);
                                        OWALogger.logErrorMessage(TAG, "Failed setNextcheck");
                                    }
                                });

                                //User participates in sample and URL can be built
                                sampleConfiguration.setSurveyUrl(buildSurveyURL(sampleConfiguration));
                                // SHOW is sent here, before the dialog is posted, so it is
                                // recorded even if creating the dialog below fails.
                                OWAServiceImpl.this.sendMeasurePoint(MeasurePointType.SHOW, sampleConfiguration.getTimestamp(), sampleConfiguration.getRole(), sampleConfiguration.getSampleId(), sampleConfiguration.getAn());


                                //release the busy flag
                                gncBusy.set(false);


                                //Create the dialog
                                final SampleConfiguration uiSample = sampleConfiguration;
                                // The QSI callback is not guaranteed to run on the main thread.
                                // Android dialogs must be created and shown on it, so the work is
                                // posted to the main looper.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            Dialog dialog = DialogBuilder.createInstance(context, OWAServiceImpl.this).createAlertDialog(uiSample);
                                            OWALogger.logDebugMessage(TAG, "Showing dialogRunnable...");
                                            dialog.show();

                                        } catch (Exception e) {
                                            OWALogger.logErrorMessage(TAG, e.getMessage());
                                        }

                                    }
                                });
                            } else {
                                gncBusy.set(false);
                                OWALogger.logDebugMessage(TAG, "SetNextcheck is currently busy");
                            }
                        } else {
                            gncBusy.set(false);
                        }

                    } else {
                        gncBusy.set(false);
                        OWALogger.logDebugMessage(TAG, "User is locked or not in the sample.");
                    }

                }

                @Override
                public void error(Throwable throwable) {
                    OWALogger.logErrorMessage(TAG, "An error occurred while connecting to QSI: " + throwable.getMessage());

                    //Release the busy state
                    gncBusy.set(false);
                }

            });

        }

    }

    /**
     * Requests the app info from the QSIClient and stores the name and version of the app.
     */
    private void requestAppInfo() {
        this.qsiClient.getAppInfo(new QSIClient.Callback<QSIClient.AppInfo>() {
            @Override
            public void success(de.ixravan.mobile.qsi.QSIClient.AppInfo result) {
                OWALogger.logDebugMessage(TAG, "Successfully retrieved app info with identifier: " + result.getAppName() + " - library version: " + result.getLibraryVersion() + " - site: " + result.getSiteName());
                DataStorage.setValue(context, "appIdentifier", result.getAppName());
                DataStorage.setValue(context, "libVersion", result.getLibraryVersion());
                DataStorage.setValue(context, "appVersion", result.getAppVersion());
                DataStorage.setValue(context, "site", result.getSiteName());
                DataStorage.setValue(context, "an", result.getProductName());

                requestDeviceInfo();
            }

            @Override
            public void error(Throwable throwable) {
                OWALogger.logErrorMessage(TAG, "An error occured while retrieving application name: " + throwable.getMessage());
            }
        });
    }

    /**
     * Requests the unique device identifier from the {@link #qsiClient} and stores it.
     */
    private void requestDeviceInfo() {
        this.qsiClient.getDeviceIdentifier(new QSIClient.Callback<String>() {
            @Override
            public void success(String result) {
                OWALogger.logDebugMessage(TAG, "save device identifier: " + result);
                DataStorage.setValue(context, "deviceId", result);
                requestNextCheck();
            }

            @Override
            public void error(Throwable throwable) {
                OWALogger.logErrorMessage(TAG, "An error occured while retrieving device id: " + throwable.getMessage());
            }
        });
    }


    /**
     * Builds the url that everybody, who is located in the current sample gets as an invitation
     *
     * @param sampleConfiguration the data container which includes additional information for this user
     * @return the url of the web survey
     */
    private String buildSurveyURL(SampleConfiguration sampleConfiguration) {
        //Read out some infos that were initially requested from the QSI
        String appName = DataStorage.getStringValue(this.context, "appIdentifier");
        String deviceId = DataStorage.getStringValue(this.context, "deviceId");
        String libVersion = DataStorage.getStringValue(this.context, "libVersion");
        String site = DataStorage.getStringValue(this.context, "site");

        URLBuilder urlBuilder = new URLBuilder()
                .setLibVersion(libVersion)
                .setAppName(appName)
                .setDeviceId(deviceId)
                .setSite(site)
                .setSampleID(sampleConfiguration.getSampleId())
                .setTimeStamp(sampleConfiguration.getTimestamp())
                .setBaseUrl(sampleConfiguration.getSurveyUrl())
                .setAn(sampleConfiguration.getAn());

        String backlink = appName.toLowerCase() + "://back";
        // The back link is added to the URL only if some activity on the device handles its
        // scheme.
        if (backLinkIntentAvailable(backlink)) {
            urlBuilder.setBackLink(backlink);
        }

        String surveyURL = urlBuilder.build();
        return surveyURL;
    }

    private boolean backLinkIntentAvailable(String backlink) {
        PackageManager packageManager = this.context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(backlink));
        return packageManager.queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * Checks whether the user is participating and allowed to get surveys at the moment
     *
     * @param nextcheck nextcheck instance
     * @return is allowed to get a survey
     */
    private boolean isAllowedToAsk(QSIClient.Nextcheck nextcheck) {
        // Zero or a negative delta allows asking; any positive value blocks it.
        return nextcheck.getDelta() <= 0;
    }

    //This method has to be public as defined by the OWAService interface for allowing to send other measure points
    @Override
    public void sendMeasurePoint(MeasurePointType measurePointType, String ts, String role, String sampleId, String an) {

        String deviceId = DataStorage.getStringValue(this.context, "deviceId");
        String lib = DataStorage.getStringValue(this.context, "libVersion");
        String site = DataStorage.getStringValue(this.context, "site");

        // Only ts and deviceId are replaced by "" when null. lib, site, role, sampleId and an stay
        // null and print as "null".
        if (ts == null)
            ts = "";

        if (deviceId == null)
            deviceId = "";


        OWALogger.logInfoMessage(TAG, "Measure Event: " + measurePointType.toString(ts, deviceId, lib, site, role, sampleId, an));

        //Create Campoint
        Map<String, Object> data = new HashMap<>();
        // The same text that was logged above, sent under the key "cp".
        data.put("cp", measurePointType.toString(ts, deviceId, lib, site, role, sampleId, an));

        //Send mp with the sdk
        springMobile.commit(data);

    }

    /**
     * The getters below expose this instance's collaborators through OWAServiceVendorAdapter.
     */
    @Override
    public Context getContext(){
        return this.context;
    }

    @Override
    public QSIClient getQsiClient(){
        return this.qsiClient;
    }

    @Override
    public SpringMobile getSpringMobile(){
        return this.springMobile;
    }

}
