/*
 * Turns a backfilling JSON response into an ordered list of mediation entries whose adapter
 * classes can be loaded, then loads them one at a time as VisxMediationAdapter instances. The
 * constructor parses and filters the entries, then loads the entry at currentIndex after resetting
 * it to zero. tryNextMediation advances the index and loads that entry. Failures are reported
 * through the action tracker's onNavigate rather than thrown. Adapter events go to a
 * VISXMediationEventListener built from the container and trackers.
 */
package com.zendelia.visx.sdk.backfilling;

import android.content.Context;
import android.text.TextUtils;

import com.zendelia.visx.sdk.InternalActionTrackerImpl;
import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.adapter.VisxMediationAdapter;
import com.zendelia.visx.sdk.adapter.model.BackfillingResponse;
import com.zendelia.visx.sdk.adapter.model.Mediation;
import com.zendelia.visx.sdk.adview.VisxAdViewContainer;
import com.zendelia.visx.sdk.mediation.VISXMediationEventListener;
import com.zendelia.visx.sdk.view.category.AdActionTracker;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class BackfillingMediationHandler {

    /**
     * Static, so it is shared by every handler instance; each constructor resets it to zero.
     */
    public static int currentIndex = 0;

    public String responseJson;
    public List<Mediation> mediations = new ArrayList<>();
    public VISXMediationEventListener mediationEventListener;
    public InternalActionTrackerImpl actionTracker;
    public VisxAdManager adManager;
    /**
     * Set only when loadAdapter creates an adapter, and cleared by destroyAdapter.
     */
    public VisxMediationAdapter currentAdapter = null;

    public BackfillingMediationHandler(String responseJson,
                                       Context context,
                                       VisxAdViewContainer container,
                                       VisxAdManager adManager,
                                       InternalActionTrackerImpl actionTracker,
                                       AdActionTracker adActionTracker) {
        this.responseJson = responseJson;
        this.adManager = adManager;
        this.actionTracker = actionTracker;
        currentIndex = 0;
        // The listener must exist before loadMediations runs, because that ends in loadAdapter,
        // which passes it to the adapter's initialize.
        this.mediationEventListener = new VISXMediationEventListener(container, actionTracker, adActionTracker, adManager);
        loadMediations(context);
    }

    /**
     * Build class name from packageName and className
     * @param packageName packageName
     * @param className className
     * @return full qualified class name
     */
    public final String buildClassName(String packageName, String className) {
        // Returns an empty string when either part is null or empty. Otherwise it joins package
        // and class with a dot, e.g. "a.b" and "X" give "a.b.X".
        String classFullName = "";
        if(TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            String message = "Class package and/or className null or empty | classPackage value: " + packageName + " className value: " + className;
        } else
            classFullName = packageName + "." + className;

        return classFullName;
    }

    public final void loadMediations(Context context) {
        try {
            BackfillingResponse backfillingResponse = BackfillingResponseParser.parseResponse(responseJson);
            List<Mediation> mediations = backfillingResponse.mediations;
            if (mediations != null) {
                instantiateMediations(mediations);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadAdapter(context);
    }

    /**
     * Keeps, in response order, each non-null entry whose class loads and can be instantiated.
     * Null and failing entries are dropped, and each failure is reported through onNavigate. A
     * class that does not implement VisxMediationAdapter is still kept here, and loadAdapter
     * reports it later.
     */
    public final void instantiateMediations(List<Mediation> mediations) {
        for (int i = 0; i < mediations.size(); i++) {
            if (mediations.get(i) != null) {
                String className = this.buildClassName(mediations.get(i).packageName, mediations.get(i).className);
                boolean instantiable = true;
                try {
                    Class<?> adapterClass = loadAdapterClass(className);
                    if (VisxMediationAdapter.class.isAssignableFrom(adapterClass)) {
                        // The instance is created only to test that construction works and is then
                        // discarded.
                        adapterClass.newInstance();
                    }
                } catch (java.lang.InstantiationException e) {
                    actionTracker.onNavigate(adManager, "Backfilling failed : wrong instantiation.", true);
                    instantiable = false;
                } catch (IllegalAccessException e) {
                    actionTracker.onNavigate(adManager, "Backfilling failed : illegal access.", true);
                    instantiable = false;
                } catch (ClassNotFoundException e) {
                    actionTracker.onNavigate(adManager, "Backfilling failed : provided class not found.", true);
                    instantiable = false;
                }
                if (instantiable)
                    this.mediations.add(mediations.get(i));
                else {
                    String message = "Class for className " + mediations.get(i).className + " not found";
                }
            } else {
                String message = "Mediation Adapter in Mediation List on position " + i + " is NULL";
            }
        }
    }

    public final void loadAdapter(Context context) {
        Mediation mediation = null;

        // An index past the end resets currentIndex to zero and loads nothing. For example, with
        // two entries, index 2 becomes 0 and no adapter is created.
        if (mediations.size() > currentIndex) {
            mediation = mediations.get(currentIndex);
        } else {
            currentIndex = 0;
        }
        if (mediation != null) {
            try {
                Class<?> adapterClass = loadAdapterClass(this.buildClassName(mediation.packageName, mediation.className));
                // An entry without a parameter is reported and no adapter is created, so
                // currentAdapter keeps its previous value.
                if (mediation.parameter == null) {
                    actionTracker.onNavigate(adManager, "Backfilling failed : mediation parameter missing.", true);
                } else if (VisxMediationAdapter.class.isAssignableFrom(adapterClass)) {
                    // asSubclass lets newInstance return a typed VisxMediationAdapter. initialize
                    // then gets the parameter key and values together with the shared event
                    // listener.
                    currentAdapter = adapterClass.asSubclass(VisxMediationAdapter.class).newInstance();
                    // mediation.parameter is non-null here; entries without it are reported above.
                    currentAdapter.initialize(mediation.parameter.key, context, mediationEventListener, mediation.parameter.values);
                } else {
                    actionTracker.onNavigate(adManager, "Backfilling failed : adapter does not implements VisxMediationAdapter interface.", true);
                }
            } catch (InstantiationException e) {
                actionTracker.onNavigate(adManager, "Backfilling failed : wrong instantiation.", true);
            } catch (IllegalAccessException e) {
                actionTracker.onNavigate(adManager, "Backfilling failed : illegal access.", true);
            } catch (ClassNotFoundException e) {
                actionTracker.onNavigate(adManager, "Backfilling failed : provided class not found.", true);
            }
        }
    }

    private Class<?> loadAdapterClass(String className) throws ClassNotFoundException {
        // Passing false loads the class without running its static initializers, using the class
        // loader that loaded this handler.
        return Class.forName(className, false, BackfillingMediationHandler.class.getClassLoader());
    }

    public void destroyAdapter() {
        if (currentAdapter != null) {
            // destroy runs before the field is cleared, so a second call does nothing.
            currentAdapter.destroy();
            currentAdapter = null;
        }
    }

    public void tryNextMediation(Context context) {
        // The previously loaded adapter is not destroyed here; currentAdapter keeps it unless the
        // next entry creates a new one.
        currentIndex++;
        loadAdapter(context);
    }

    public void showAdapter() {
        if (currentAdapter != null) currentAdapter.show();
    }
}
