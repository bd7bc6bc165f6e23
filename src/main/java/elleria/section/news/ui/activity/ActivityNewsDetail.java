/*
 * Hosts one news screen: a single fragment kept under the "content" tag, either a
 * NewsMasterDetailFragment or a NewsDetailFragment, chosen from the intent's news id and the pane
 * layout. In two-pane mode it requests a fixed orientation and shows no ad; otherwise the ad frame
 * is rebuilt on create and on every configuration change. A SessionManager is bound between
 * onStart and onStop and serves getSession.
 */
package elleria.section.news.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import unnamed.AdMetrics;
import unnamed.BaseActivity;
import unnamed.DeviceInfo;
import unnamed.IntentFactory;
import unnamed.NewsDetailFragment;
import unnamed.NewsMasterDetailFactory;
import unnamed.NewsMasterDetailFragment;
import unnamed.SessionManager;
import unnamed.SessionProvider;
import unnamed.bv;
import unnamed.rm;

public class ActivityNewsDetail extends BaseActivity implements SessionProvider {

  private SessionManager manager;

  public ActivityNewsDetail() {
    super();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    prepareActivity();
    manager = new SessionManager();
    setContentView(2131492869);
    if (screenConfig.isTwoPane()) {
      setRequestedOrientation(6);
    } else {
      updateAdLayout();
    }
    a((Toolbar) findViewById(2131296718));
    setupActionBar();
    // On recreation the fragment manager restores the fragment, so content is built only on a
    // fresh start.
    if (savedInstanceState == null) {
      showContent(getIntent());
    }
  }

  private void updateAdLayout() {
    final ViewGroup frameAd = (ViewGroup) findViewById(2131296474);
    // Clearing first keeps repeated calls from stacking ads. Both branches use 1.2 times the base
    // height, truncated: a base of 51 gives 61.
    frameAd.removeAllViews();
    if (DeviceInfo.isTablet(this)) {
      int h = (int) (AdMetrics.baseHeight(this) * 1.2);
      loadTabletAd(frameAd, h);
      setAdBackgroundColor(rm.c(this, 2131034347));
    } else {
      int h = (int) (AdMetrics.baseHeight(this) * 1.2);
      loadPhoneAd(frameAd, h);
      setAdBackgroundColor(rm.c(this, 2131034170));
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (manager != null) {
      manager.bind(this);
    }
  }

  @Override
  public void onStop() {
    if (manager != null) {
      manager.unbind(this);
    }
    super.onStop();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    showContent(intent);
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    if (!screenConfig.isTwoPane()) {
      updateAdLayout();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // As task root there is no screen below to return to, so Up opens the home screen; the item
      // still goes on to super.
      if (isTaskRoot()) {
        startActivity(IntentFactory.createHomeIntent(this));
      }
    }

    return super.onOptionsItemSelected(item);
  }

  private void showContent(Intent intent) {
    final Bundle bundle = intent.getExtras();
    // Only a positive id counts; a missing extra leaves -1.
    int newsId = -1;
    if (bundle != null && bundle.containsKey("extra_news_id")) {
      newsId = bundle.getInt("extra_news_id");
    }

    Fragment fragment = c().a("content");
    if (fragment == null) {
      if (screenConfig.isTwoPane()) {
        if (newsId > 0) {
          fragment = NewsMasterDetailFactory.newInstance(newsId);
        }
        else {
          fragment = new NewsMasterDetailFragment();
        }
      }
      else if (newsId > 0) {
        fragment = NewsDetailFragment.newInstance(newsId, bundle);
      }
      else {
        // A single-pane launch with no id has nothing to show, so the activity closes without
        // touching fragments.
        finish();
        return;
      }
    }
    else if (fragment instanceof NewsMasterDetailFragment) {
      // An existing master-detail fragment is reused and updated; without an id it is left as it
      // is, then committed again below.
      if (newsId > 0) {
        ((NewsMasterDetailFragment) fragment).showNews(newsId);
      }
    }
    else if (newsId > 0) {
      fragment = NewsDetailFragment.newInstance(newsId, bundle);
    }
    else {
      fragment = new NewsMasterDetailFragment();
    }

    c().a().b(2131296417, fragment, "content").b();
  }

  @Override
  public final bv getSession() {
    return manager == null ? null : manager.getSession();
  }
}
