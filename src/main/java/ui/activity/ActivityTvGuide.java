/*
 * Hosts the TV guide editing screen: onCreate shows a grid fragment on tablets or a list fragment
 * on phones, passes it the launching intent's extras, and places it in frame1 under the tag
 * "content". Back and home navigation both go through confirmDiscardChanges first. That method
 * compares the fragment's in-memory channel list with the list stored in GuideDatabase. When they
 * differ, it flashes a colour animation on the fragment and blocks the navigation instead of
 * leaving.
 */
package ui.activity;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import intl.elleria.model.ChannelLite;

import java.util.List;

import unnamed.ActionBarHelper;
import unnamed.BaseActivity1;
import unnamed.GuideColorListener;
import unnamed.GuideDatabase;
import unnamed.GuideGridFragment;
import unnamed.GuideListFragment;
import unnamed.TvGuideFragment;

public class ActivityTvGuide extends BaseActivity1 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result defaults to cancelled, so a caller sees RESULT_CANCELED unless something
        // later sets another result.
        setResult(Activity.RESULT_CANCELED);

        setContentView(2130968577);
        ActionBarHelper.getInstance().setup(this, 2131362110);

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // "content" fragment, and replacing it here would throw away its edited state.
        if (savedInstanceState == null) {
            Bundle args;
            Fragment fragment;

            if (deviceInfo.isTablet()) {
                fragment = new GuideGridFragment();
            } else {
                fragment = new GuideListFragment();
            }
            args = getIntent().getExtras();
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction().replace(R.id.frame1, fragment, "content").commit();
        }

        // Runs on every creation, restores included, because the view hierarchy is rebuilt each
        // time.
        if (!deviceInfo.isTablet()) hideView(2131362004);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Skipping super keeps the activity open while the highlight plays.
            if (confirmDiscardChanges()) return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!confirmDiscardChanges()) super.onBackPressed();
    }

    /**
     * Returns true when the fragment's channels differ from the stored ones, after starting the
     * highlight animation; returns false when they match or no TvGuideFragment is in frame1.
     */
    private boolean confirmDiscardChanges() {
        boolean confirm = false;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame1);
        if (fragment != null && (fragment instanceof TvGuideFragment)) {
            TvGuideFragment content = (TvGuideFragment) fragment;
            List<ChannelLite> first = content.channelState.channels;
            GuideDatabase db = new GuideDatabase(content.activity);
            List<ChannelLite> second = db.getChannels();

            // Lists of different size differ; equal sizes are then compared position by position
            // with equals, so a reorder counts as a change, e.g. [A,B] against [B,A].
            boolean equal = first.size() == second.size();

            if (equal) {
                int i = 0;
                for (ChannelLite channel : first) {
                    if (!channel.equals(second.get(i))) {
                        equal = false;
                        break;
                    }
                    i++;
                }
            }

            if (!equal) {
                // Closes any open action mode so the highlighted fragment is visible.
                if (content.actionMode != null) content.actionMode.finish();

                Integer colorTo = content.resolveColor(2131689595);
                Integer colorFrom = content.resolveColor(2131689498);

                // Animates colorFrom to colorTo and back to colorFrom over 600 ms, so the colour
                // pulses once and ends where it started.
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo, colorFrom);
                colorAnimation.addUpdateListener(new GuideColorListener(content));
                colorAnimation.setDuration(600);
                colorAnimation.start();

                confirm = true;
            }
        }

        return confirm;
    }
}
