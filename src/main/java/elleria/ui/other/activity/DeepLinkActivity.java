/*
 * Turns an incoming deep-link intent into a launch of the matching app screen, then finishes
 * itself. If navigation data is not loaded yet, it registers for the navigation-change broadcast
 * and forces a login redirect, and it resolves the intent when that broadcast arrives. A URI is
 * mapped to a section id, either from the host when the subclass accepts the scheme or through the
 * section registry for http(s) links. Sections whose menu item has a parent open through the
 * parent unless the path begins with a number. Anything unresolved lands on the main screen.
 */
package elleria.ui.other.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.List;

import elleria.App;
import elleria.SectionRegistry;
import elleria.library.base.BaseActivity;
import elleria.library.api.ApiErrorLogger;
import elleria.library.manager.IntentFactory;
import elleria.library.manager.LocalBroadcasts;
import elleria.library.manager.NavigationManager;
import elleria.library.model.init.NavigationCommon;

import tv.zenbetix.library.utils.IntParser;

/**
 * Handle deep link.
 */
public abstract class DeepLinkActivity extends BaseActivity {

    /**
     * Navigation broadcast
     */
    private final BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action-navigation-change".equals(intent.getAction())) {
                // The receiver unregisters itself before navigating, so a later navigation change
                // cannot start a second launch.
                LocalBroadcasts.INSTANCE.unregister(getApplicationContext(), this);
                navigateFromIntent(getIntent());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleNavigation();
    }

    @Override
    protected void onDestroy() {
        // This covers the case where the broadcast never arrived while the activity was alive.
        LocalBroadcasts.INSTANCE.unregister(getApplicationContext(), navigationReceiver);
        super.onDestroy();
    }

    /**
     * Handle navigation in this activity.
     */
    private void handleNavigation() {
        if (NavigationManager.hasNavigation()) {
            navigateFromIntent(getIntent());
        } else {
            LocalBroadcasts.INSTANCE.register(getApplicationContext(), navigationReceiver, "action-navigation-change");

            // Force Read Navigation
            NavigationManager.redirectToLogin(this, ApiErrorLogger.getInstance());
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // setIntent must run before handleNavigation, because navigation, immediate or deferred,
        // reads getIntent().
        setIntent(intent);
        handleNavigation();
    }

    /**
     * Check that intent scheme are supported by the app.
     *
     * @param scheme Intent scheme.
     * @return True if the scheme is supported.
     */
    protected abstract boolean isSupportedScheme(String scheme);

    private void navigateFromIntent(Intent intent) {
        // Starts as the caller's referrer and is replaced by the deep link URI itself once a
        // section component is found.
        Uri referrer = ActivityCompat.getReferrer(this);
        Uri data = intent.getData();

        Intent i = null;

        if (data != null) {

            final Uri uri = intent.getData();
            final String scheme = uri.getScheme();
            String sectionId = null;

            if (!TextUtils.isEmpty(scheme)) {
                if (isSupportedScheme(scheme)) {
                    sectionId = uri.getHost();
                } else if (scheme.startsWith("http")) {
                    //Find related section
                    final SectionRegistry sectionRegistry = ((App) getApplicationContext()).getSectionRegistry();
                    sectionId = sectionRegistry.findSectionId(uri);
                }
            }


            if (!TextUtils.isEmpty(sectionId)) {
                final SectionRegistry sectionRegistry = ((App) getApplicationContext()).getSectionRegistry();
                if (sectionRegistry.contains(sectionId)) {
                    SectionRegistry.SectionComponent sectionComponent = sectionRegistry.getSection(sectionId);
                    if (sectionComponent != null) {
                        final NavigationCommon.NavigationSection navigationSection = NavigationManager.getSection(1);
                        if (navigationSection != null) {
                            final NavigationCommon.MenuItem menuItem = navigationSection.findMenuItem(getApplicationContext(), sectionId);

                            if (menuItem != null && menuItem.parentSectionId != null) {
                                final SectionRegistry.SectionComponent parentSectionComponent = ((App) getApplicationContext()).getSectionRegistry().getSection(menuItem.parentSectionId);

                                // A numeric first path segment suggests the URI points at a
                                // specific item, so the section's own intent is tried first.
                                // Otherwise, or when that returns null, the parent section opens
                                // with this section preselected.
                                if (hasNumericFirstSegment(uri)) {
                                    // try to navigate with the actual uri
                                    i = sectionComponent.createIntent(this, sectionId, uri);
                                }

                                if (i == null) {
                                    if (parentSectionComponent != null) {
                                        i = parentSectionComponent.createIntent(this, menuItem.parentSectionId, uri);

                                        if (i != null) {
                                            i.putExtra("extra_selected_section_id", sectionId);

                                            //Merge targetIntent data (if exists)
                                            final Intent targetIntent = sectionComponent.createIntent(this, sectionId, uri);
                                            if (targetIntent != null && targetIntent.getExtras() != null) {
                                                // Extras from the child section's intent are copied
                                                // onto the parent intent, so the parent receives
                                                // what the child would have been given.
                                                i.putExtras(targetIntent.getExtras());
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // fallback
                        if (i == null) {
                            // This runs for sections without a parent, or when the menu item,
                            // navigation section or parent component is missing, or the parent
                            // yields no intent.
                            i = sectionComponent.createIntent(this, sectionId, uri);
                        }

                        referrer = uri;
                    }
                }
            }
        }

        if (i == null) {
            //Redirect to home
            i = IntentFactory.INSTANCE.createMainIntent(this);
        }

        if (referrer != null) {
            // Add referrer
            i.putExtra(Intent.EXTRA_REFERRER, referrer);
        }

        // The task is cleared unless the intent carries "extra_clear_task" set to false. A missing
        // extra, or one set to true, both clear it.
        boolean removeTask = !(intent.hasExtra("extra_clear_task") && !intent.getBooleanExtra("extra_clear_task", true));
        if (removeTask) {
            //Remove current activity
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(i);
        finish();
    }

    private boolean hasNumericFirstSegment(Uri uri) {
        final List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && pathSegments.size() > 0) {
            final String firstSegment = pathSegments.get(0);

            // -1 is both the fallback and the sentinel, so a first segment of "-1" counts as
            // non-numeric, while "42" counts as numeric.
            return IntParser.parse(firstSegment, -1) != -1;
        }

        return false;
    }
}
