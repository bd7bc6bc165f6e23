/*
 * Shows a news item, chosen by a deep link or an intent extra, in a single fragment tagged
 * "content". onCreate sets up the layout and toolbar and loads the item only on first creation,
 * while onNewIntent loads again for each new intent, so a running activity can be reused. loadNews
 * picks the id, then keeps, reuses or replaces the fragment depending on device type, the id and
 * what is already shown.
 */
package fr.elleria.section.news.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import unnamed.AppResourceIds;
import unnamed.NewsArticleFragment;
import unnamed.NewsDetailFragment;
import unnamed.ApiConfigProvider;
import unnamed.BaseActivity;
import unnamed.NewsIntentFactory;
import unnamed.IntParser;
import unnamed.DisplayUtils;

public class ActivityNewsDetail extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.layout.a_newsdetail);

        // Tablets are locked to landscape. Phones instead get gradient views sized at 1.2 times
        // the toolbar height, so 56 px gives 67 after truncation.
        if (device.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setupGradients((ViewGroup) findViewById(AppResourceIds.id.gradients),
                    (int) (DisplayUtils.getToolbarHeight(getResources()) * 1.2));
        }

        // Associer la toolbar
        setSupportActionBar((Toolbar) findViewById(AppResourceIds.id.toolbar));

        setupActionBar();

        // On recreation the fragment manager restores the "content" fragment, so loading here
        // would replace it.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            loadNews(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this intent, so later reads see the latest news id.
        setIntent(intent);
        loadNews(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // As task root there is nothing behind this screen, so the home screen is started
                // before the normal Up handling runs.
                if (isTaskRoot()) {
                    startActivity(NewsIntentFactory.createHomeIntent(this));
                }
                toReturn = super.onOptionsItemSelected(item);
                break;
            default:
                toReturn = super.onOptionsItemSelected(item);
                break;
        }
        return toReturn;
    }

    private void loadNews(Intent intent) {

        // Getting NewsId
        int newsId = -1;
        Uri uri = intent.getData();

        if (uri != null) {
            String host = uri.getHost();
            if (uri.getScheme().equals(ApiConfigProvider.getScheme())
                    && host.equalsIgnoreCase("news")) {
                String p = uri.getQueryParameter("id");
                newsId = IntParser.parseInt(p, -1);
            }
        } else {
            newsId = intent.getIntExtra("extra_news_id", -1);
        }

        // Getting Fragment
        Fragment fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentByTag("content");
        // Without a fragment, tablets always get the detail fragment, even for -1. Phones get the
        // article for a positive id and the detail fragment with -1 otherwise.
        if (existingFragment == null) {
            if (device.isTablet()) {
                fragment = NewsDetailFragment.newInstance(newsId);
            } else {
                if (newsId > 0) {
                    fragment = NewsArticleFragment.newInstance(newsId, false);
                } else {
                    fragment = NewsDetailFragment.newInstance(-1);
                }
            }
        } else if (existingFragment instanceof NewsDetailFragment) {
            // An existing detail fragment is kept and only told to show a positive id.
            fragment = existingFragment;
            if (newsId > 0) {
                ((NewsDetailFragment) existingFragment).showNews(newsId);
            }
        } else {
            // Any other existing fragment is replaced by the same rule used on phones.
            if (newsId > 0) {
                fragment = NewsArticleFragment.newInstance(newsId, false);
            } else {
                fragment = NewsDetailFragment.newInstance(-1);
            }
        }

        // Appliquer
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The "content" tag lets the next loadNews call find this fragment.
            ft.replace(AppResourceIds.id.content, fragment, "content");
            ft.commit();
        }
    }
}
