/*
 * Activity that swaps fragments into the R.id.content container, tagging each one as "content",
 * and offers helpers for system bar colours, snackbars and reporting launcher shortcut use. Both
 * navigation methods do nothing once the activity is finishing or its state is saved, and they
 * print and swallow any exception from the transaction. onCreate and onSaveInstanceState work
 * together to detect whether the activity was recreated with a different orientation.
 */
package elleria.library.base.activity;

import android.content.Context;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.tvmedia.R;

import elleria.library.manager.AnalyticsTracker;
import elleria.library.utils.UiUtils;
import tv.zenbetix.library.base.ActivityBaseAppCompat;

public class NavigationActivity extends ActivityBaseAppCompat {

    private boolean orientationChanged = false;

    public void reportShortcutUsed(String shortcutId) {
        // ShortcutManager.reportShortcutUsed exists only from API 25 (N_MR1), so older devices
        // skip the report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
            if (shortcutManager != null) {
                shortcutManager.reportShortcutUsed(shortcutId);
            }
        }
    }

    public void showFragment(Fragment fragment, boolean backstack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Committing after the state is saved would throw IllegalStateException, so the request is
        // dropped instead.
        if (isFinishing() || fragmentManager.isStateSaved()) {
            return;
        }
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (backstack) {
                // The flag 1 is POP_BACK_STACK_INCLUSIVE: an existing entry named after this
                // fragment class is popped together with everything above it, and then the entry
                // is added again. With a stack A, B, C, showing a new B leaves A, B.
                fragmentManager.popBackStack(fragment.getClass().getName(), 1);
                fragmentTransaction.addToBackStack(fragment.getClass().getName());
            }
            fragmentTransaction.replace(R.id.content, fragment, "content");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with the standard fragment_enter and fragment_exit animations.
     */
    public void navigateTo(Fragment newFragment, boolean animate, boolean clearStack) {
        navigateToWithAnimation(newFragment, animate, clearStack, R.anim.fragment_enter, R.anim.fragment_exit);
    }

    public void navigateToWithAnimation(Fragment newFragment, boolean animate, boolean clearStack, int enterAnimation, int exitAnimation) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (isFinishing() || fragmentManager.isStateSaved()) {
            return;
        }
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (animate) {
                fragmentTransaction.setCustomAnimations(enterAnimation, exitAnimation);
            }
            if (clearStack) {
                // Popping with a null name and the inclusive flag empties the whole back stack,
                // and no new entry is added, so the new fragment becomes the root.
                fragmentManager.popBackStack(null, 1);
            } else {
                fragmentManager.popBackStack(newFragment.getClass().getName(), 1);
                fragmentTransaction.addToBackStack(newFragment.getClass().getName());
            }
            fragmentTransaction.replace(R.id.content, newFragment, "content");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNavBarColor(@ColorInt int color) {
        getWindow().setNavigationBarColor(color);
    }

    public void setStatusBarColor(@ColorInt int color) {
        getWindow().setStatusBarColor(color);
    }

    public void showGreenSnackbar(@NonNull View view, @NonNull String message, int duration) {
        UiUtils.showSnackbar(this, R.color.core_green_confirm, view, message, duration);
    }

    public void showSnackbar(@NonNull View view, @NonNull String message, int duration) {
        // Passes -1 where showGreenSnackbar passes a colour resource.
        UiUtils.showSnackbar(this, -1, view, message, duration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWindowBackground(new ColorDrawable(getColorCompat(R.color.core_windowBackgroundDark)));

        // lastOrientation is present only after a recreation for a configuration change; comparing
        // it with the current orientation sets orientationChanged, which stays false on a fresh
        // start.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("lastOrientation")) {
                int lastOrientation = savedInstanceState.getInt("lastOrientation");
                orientationChanged = lastOrientation != getResources().getConfiguration().orientation;
            }
        }

        String.valueOf(orientationChanged);

        //Analytics:
        if (getIntent().hasExtra("extra_shortcut_id")) {
            String shortcutId = getIntent().getStringExtra(("extra_shortcut_id"));

            AnalyticsTracker.Companion.trackScreenFormatted(this, R.string.ga_event_shortcut_launch_section, shortcutId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored only when the activity is being recreated for a configuration change, so a
        // restore after the process was killed finds no lastOrientation.
        if (isChangingConfigurations()) {
            outState.putInt("lastOrientation", getResources().getConfiguration().orientation);
        }
    }
}
