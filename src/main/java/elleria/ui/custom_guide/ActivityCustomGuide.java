/*
 * Shows the custom guide, picking a tablet or phone fragment from deviceType.isTablet() and adding
 * it to the content container with the launching intent's extras as its arguments. The Up/Home
 * item and the back key both go through handleFragmentBack, so the hosted fragment can use them
 * before the default behaviour runs. In single-pane mode an options menu item is also added.
 */
package elleria.ui.custom_guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import unnamed.ActivityUtils;
import unnamed.BaseActivity;
import unnamed.BaseCustomGuideFragment;
import unnamed.CustomGuideFragment;
import unnamed.CustomGuideTabletFragment;

/**
 * Custom guide activity, showing one or two panes.
 */
public class ActivityCustomGuide extends BaseActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The result defaults to cancelled, so the caller gets RESULT_CANCELED unless something
        // sets another result later.
        setResult(RESULT_CANCELED);

        setContentView(2131492865);

        ActivityUtils.init(this, 2131820913);

        boolean useTwoPane = deviceType.isTablet();

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second fragment in the
        // same container.
        if (savedInstanceState == null)
        {
            Bundle args = getIntent().getExtras();

            Fragment fragment;
            if (useTwoPane)
            {
                fragment = new CustomGuideTabletFragment();
            }
            else
            {
                fragment = new CustomGuideFragment();
            }

            setupFragment(fragment, false, true);

            // The fragment receives exactly the extras the activity was started with.
            fragment.setArguments(args);

            getSupportFragmentManager()
                .beginTransaction()
                .b(2131296417, fragment, "content")
                .b();
        }

        // This runs on every creation, including recreation, unlike the fragment block above.
        if (!useTwoPane)
        {
            addOptionsMenuItem(2131820664);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Respond to the action bar's Up/Home button
            if (handleFragmentBack())
            {
                return true;
            }
        }
        // Reached for any other item, or when the fragment did not consume Home.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        if (!handleFragmentBack())
        {
            super.onBackPressed();
        }
    }

    /**
     * Looks in the same container the fragment was added to and returns true only when a
     * BaseCustomGuideFragment there reports canHandleBack and has handled it; an empty container
     * or another fragment type gives false.
     */
    private boolean handleFragmentBack()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(2131296417);
        if (fragment != null
                && fragment instanceof BaseCustomGuideFragment)
        {
            BaseCustomGuideFragment guideFragment = (BaseCustomGuideFragment) fragment;
            if (guideFragment.canHandleBack())
            {
                guideFragment.handleBack();
                return true;
            }
        }
        return false;
    }

}
