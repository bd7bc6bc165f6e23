/*
 * Hosts the tablet custom guide screen. It starts with a cancelled result, places a
 * CustomGuideTabletFragment that receives the launching intent's extras, and reports a screen view
 * on every resume. Back presses and the home button both consult isBackBlocked, which returns
 * false.
 */
package elleria.section.custom_guide.v1.tablet;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import at.tvmedia.R;

import elleria.library.base.BaseActivity;
import elleria.library.manager.AnalyticsTracker;

public class ActivityCustomGuide extends BaseActivity {

    @Override
    public void onBackPressed() {
        if (!isBackBlocked()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers receive RESULT_CANCELED unless a later step sets another result.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.a_base_content);
        setupActionBar(0, true);

        // Runs only on first creation, because after recreation the fragment manager restores the
        // tagged fragment and a second one is not added.
        if (savedInstanceState == null) {
            Fragment fragment = new CustomGuideTabletFragment();
            fragment.setArguments(this.getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, "content").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isBackBlocked()) {
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.Companion.trackScreenById(this, R.string.ga_view_PersonalGuid);
    }

    private boolean isBackBlocked() {
        return false;
    }
}
