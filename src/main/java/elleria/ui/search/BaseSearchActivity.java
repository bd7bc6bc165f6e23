/*
 * Runs a keyword search screen. The toolbar field edits the keywords, a search goes through a
 * LoaderManager loader that fetches results in the background, and a pager from the subclass's
 * createPagerAdapter shows them in tabs. A TextWatcher keeps the keywords field in step with the
 * text; the field is also saved across recreation and read by onCreateLoader. The results are set
 * in onLoadFinished, read by the subclass's pager, and carried over configuration changes through
 * the retained non-configuration instance. The same loader id is used to init, restart and destroy
 * the loader.
 */
package elleria.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import at.tvmedia.R;

import com.google.android.material.tabs.TabLayout;
import com.telsanex.kotlin.extensions.KeyboardExtensionsKt;

import elleria.library.api.ApiResponse;
import elleria.library.base.BaseActivity;
import elleria.library.manager.AnalyticsTracker;
import elleria.library.model.gson.HomeContent;

import tv.zenbetix.library.customview.Progress;
import tv.zenbetix.library.customview.Reload;
import tv.zenbetix.library.utils.DisplayUtils;

public abstract class BaseSearchActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<ApiResponse<HomeContent>> {

    private ViewPager viewPager;
    protected AutoCompleteTextView keywordInput;
    private String keywords;
    protected HomeContent results;
    private Progress progress;
    private Reload reload;
    private View contentContainer, featuresContainer, resultsContainer;
    private View clearButton;

    private void onClearClicked(View view) {
        // Emptying the text also fires the TextWatcher, which clears keywords and brings back the
        // features container.
        keywordInput.setText(null);
        view.setVisibility(View.GONE);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // on est dans le case d'une validation
        // le clavier à alphabetique
        final CharSequence str = textView.getText();
        // The test uses the keywords field, which the TextWatcher keeps equal to the text, so an
        // empty field starts nothing. Returning true consumes the action in either case.
        if (!TextUtils.isEmpty(keywords)) {
            startSearch(str.toString());
        }

        return true;
    }

    private void retrySearch() {
        startSearch(keywords);
    }

    /**
     * The keyword argument only feeds the analytics event; the loader itself reads the keywords
     * field in onCreateLoader.
     */
    protected void startSearch(String keyword) {
        KeyboardExtensionsKt.hideKeyboard(this);

        AnalyticsTracker.Companion.trackEventFormatted(getApplicationContext(),
                R.string.ga_event_SearchQuery, keyword);

        // restartLoader drops any running load with this id and begins a new one, so repeated
        // searches each get fresh results.
        LoaderManager.getInstance(this).restartLoader(123, null, this);
    }

    /*****************************************************************************
     *
     * Implements
     *
     *****************************************************************************/

    @Override
    public void onLoadFinished(Loader<ApiResponse<HomeContent>> loader, ApiResponse<HomeContent> response) {
        progress.hide(true);

        if (response.isSuccess()) {
            results = response.getData();
            resultsContainer.setVisibility(View.VISIBLE);

            if (contentContainer.getVisibility() == View.GONE) {
                contentContainer.setVisibility(View.VISIBLE);
            }
            // A new adapter makes the pager rebuild its tabs from the new results, and getCount
            // moves from 0 to 3 now that results is set.
            viewPager.setAdapter(createPagerAdapter());
            viewPager.setCurrentItem(0);
        } else {
            // On failure the reload control appears and the content is hidden; retrySearch then
            // reruns the current keywords.
            reload.showReload();
            contentContainer.setVisibility(View.GONE);
        }

        // Destroying the loader once its result is used means the next initLoader or restartLoader
        // with this id builds a new SearchLoader.
        LoaderManager.getInstance(this).destroyLoader(123);
    }

    @Override
    public Loader<ApiResponse<HomeContent>> onCreateLoader(int id, Bundle args) {
        // Every load starts from the same state: progress visible, reload and all containers
        // hidden, and the suggestion dropdown closed.
        reload.hideReload();
        progress.show(false);
        contentContainer.setVisibility(View.GONE);
        featuresContainer.setVisibility(View.GONE);
        resultsContainer.setVisibility(View.GONE);
        keywordInput.dismissDropDown();

        // The loader captures the keywords at this moment in a final field, so later edits do not
        // change a load that is already running.
        return new SearchLoader(getApplicationContext(), keywords);
    }

    @Override
    public void onLoaderReset(Loader<ApiResponse<HomeContent>> loader) {
        results = null;
    }

    /*****************************************************************************
     *
     * Super
     *
     ****************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_search);

        // Saved state wins over the intent extra, so a keyword edited after launch survives
        // recreation.
        if (savedInstanceState != null) {
            keywords = savedInstanceState.getString("mKeywords");
        } else if (getIntent() != null &&
                getIntent().hasExtra("extra_keyword")) {
            keywords = getIntent().getStringExtra("extra_keyword");
        }

        // This is non-null only when onRetainCustomNonConfigurationInstance retained it across a
        // configuration change.
        results = (HomeContent) getLastCustomNonConfigurationInstance();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        progress = (Progress) findViewById(R.id.progress);
        reload = (Reload) findViewById(R.id.reload);
        contentContainer = findViewById(R.id.container);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        featuresContainer = findViewById(R.id.container_features);
        resultsContainer = findViewById(R.id.container_results);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setDisplayHomeAsUp(true);

        // The pager is set before the tab layout is linked; with no results yet it has 0 tabs.
        viewPager.setAdapter(createPagerAdapter());
        tabLayout.setupWithViewPager(viewPager);

        keywordInput = (AutoCompleteTextView) toolbar.findViewById(R.id.edittext);
        clearButton = toolbar.findViewById(R.id.cleartext);
        clearButton.setOnClickListener(this::onClearClicked);

        if (!TextUtils.isEmpty(keywords)) {
            keywordInput.setText(keywords);
            clearButton.setVisibility(View.VISIBLE);
        }

        // Suggestions start after two typed characters.
        keywordInput.setThreshold(2);
        // The offset is half the gap between the action bar height and 40dp: a 168 px bar and 40dp
        // of 120 px give 24 px.
        keywordInput.setDropDownVerticalOffset((DisplayUtils.getActionBarHeight(this) - DisplayUtils.dpToPx(getResources(), 40)) / 2);
        keywordInput.setHint(getString(R.string.common_toSearch));

        keywordInput.setOnEditorActionListener(this::onEditorAction);

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text returns to the idle state: keywords becomes null, the clear button
                // and results are hidden, and the features are shown.
                if (TextUtils.isEmpty(s)) {
                    keywords = null;
                    clearButton.setVisibility(View.GONE);
                    resultsContainer.setVisibility(View.GONE);
                    featuresContainer.setVisibility(View.VISIBLE);
                } else {
                    keywords = s.toString();
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        reload.setOnReloadClick(this::retrySearch);

        // loader
        if (results != null) {
            featuresContainer.setVisibility(View.GONE);
            resultsContainer.setVisibility(View.VISIBLE);

            if (contentContainer.getVisibility() == View.GONE) {
                contentContainer.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(keywords)) {
            LoaderManager.getInstance(this).initLoader(123, null, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsTracker.Companion.trackScreenByResId(this, R.string.ga_view_Search);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Handed back through getLastCustomNonConfigurationInstance in the next onCreate.
        return results;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This key matches the one read in onCreate.
        outState.putString("mKeywords", keywords);

        super.onSaveInstanceState(outState);
    }

    public abstract FragmentStatePagerAdapter createPagerAdapter();

}
