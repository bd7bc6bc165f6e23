/*
 * Shows a spinner of packages fetched from an API endpoint and reports the package id the user
 * picks to a listener. The constructor inflates the spinner and starts loadPackage. A successful
 * response goes through loadList, which adds a session entry with id -2 when a session token
 * exists, then reapplies the stored id through setSelectedPackage. Detaching cancels a request
 * still in progress, and attaching starts a new one if the list is still empty and no live request
 * exists.
 */
package ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.lang.reflect.Type;
import java.util.ArrayList;

import intl.elleria.model.Package;

import tv.zenbetix.library.APIZenbetix;

import unnamed.ApiConfigProvider;
import unnamed.SessionManager;
import unnamed.CacheOptions;
import unnamed.ApiRequestTask;
import unnamed.TypeToken;

public class ViewPackageProgramGrid extends LinearLayout implements AdapterView.OnItemSelectedListener {

    /**
     * The adapter is built over this same list, so entries are added here and then announced with
     * notifyDataSetChanged; positions in the spinner index this list directly.
     */
    private final ArrayList<Package> mListPackage = new ArrayList<>();
    private Spinner mSpinner;
    private ArrayAdapter<Package> mAdapterPackage;
    /**
     * Holds the pending request, and is set back to null once it posts a result or is cancelled,
     * so the attach and detach hooks can tell whether a request is live.
     */
    private ApiRequestTask<ArrayList<Package>> mTaskPackage;
    private OnPackageSelectedListener mListener;
    /**
     * Last id applied by setSelectedPackage, starting at 0; loadList re-applies it once data
     * arrives, because a call made before loading found an empty adapter.
     */
    private int mSelectedPackage;

    public ViewPackageProgramGrid(Context context) {
        super(context);

        initLayout();
    }

    public ViewPackageProgramGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ViewPackageProgramGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Issue the request again if a previous one was cancelled before the list was filled.
        if (mListPackage.isEmpty() && (mTaskPackage == null || mTaskPackage.isCancelled())) {
            this.loadPackage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTaskPackage != null && mTaskPackage.getStatus() != AsyncTask.Status.FINISHED) {
            mTaskPackage.cancel(true);
        }
        super.onDetachedFromWindow();
    }

    /**
     * With no session token, -1 means pick the first item flagged IsDefault, e.g. ids [5, 9*] give
     * id 9 at position 1, and with no flagged item the id stays -1 at position 0. Any other case
     * searches by id, and a missing id selects position 0 but still stores and returns the
     * requested id.
     */
    public int setSelectedPackage(final int mSelectedPackage) {
        final boolean avoidDefault = !TextUtils.isEmpty(SessionManager.getSessionToken(getContext()));
        int selectedPackage = mSelectedPackage;
        int selectedItem = 0;

        //no session token and not default selection
        if (!avoidDefault && selectedPackage == -1) {
            final int count = mAdapterPackage.getCount();
            for (int i = 0; i < count; i++) {
                final Package pkg = mAdapterPackage.getItem(i);
                if (pkg.IsDefault) {
                    selectedPackage = pkg.Id;
                    selectedItem = i;
                    break;
                }
            }
        } else {
            final int count = mAdapterPackage.getCount();
            for (int i = 0; i < count; i++) {
                if (mAdapterPackage.getItem(i).Id == selectedPackage) {
                    selectedItem = i;
                    break;
                }
            }
        }

        // The listener is removed while setSelection runs so this programmatic change is not
        // passed straight to OnPackageSelected.
        mSpinner.setOnItemSelectedListener(null);
        mSpinner.setSelection(selectedItem, false);
        mSpinner.setOnItemSelectedListener(this);

        this.mSelectedPackage = selectedPackage;

        return selectedPackage;
    }

    public void setOnPackageChangeListener(final OnPackageSelectedListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (mListener != null) {
            // With a session token, position 0 is the added entry and reports id -2.
            mListener.OnPackageSelected(mListPackage.get(position).Id);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {

    }

    private void initLayout() {
        // Inflated without attaching and then added by hand; the layout's root must be a Spinner
        // for the cast to hold.
        mSpinner = (Spinner) LayoutInflater.from(this.getContext()).inflate(R.layout.item_spinner_card_auth, this, false);
        this.addView(mSpinner);

        //init adapters and list of infos
        mAdapterPackage = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dropdown, android.R.id.text1, mListPackage);
        mAdapterPackage.setDropDownViewResource(R.layout.item_spinner_dropdown_card);
        mSpinner.setAdapter(mAdapterPackage);
        mSpinner.setOnItemSelectedListener(this);

        // Starting here means onAttachedToWindow later finds a live task and does not issue a
        // second request.
        this.loadPackage();
    }

    private void loadPackage() {
        final String url = ApiConfigProvider.getInstance().getEndpoint(getContext());
        final CacheOptions.ImageCacheConfig cacheConfig = new CacheOptions.ImageCacheConfig(getContext().getApplicationContext());
        // 1000 * 60 * 60 * 24 * 3 = 259,200,000 ms, three days, which still fits in an int; the
        // cache entry is keyed by the endpoint URL.
        cacheConfig.cacheDurationMillis = 1000 * 60 * 60 * 24 * 3;
        cacheConfig.cacheKey = url;

        final Type type = new TypeToken<ArrayList<Package>>() {
        }.getType();

        mTaskPackage = new ApiRequestTask<ArrayList<Package>>(type, getContext(), url, cacheConfig) {
            @Override
            protected void onPreExecute() {
                //disable spinner
                mSpinner.setEnabled(false);
            }

            @Override
            protected void onPostExecute(final APIZenbetix.Response<ArrayList<Package>> result) {
                // A failed or empty response leaves the list empty, and the null task then lets
                // the next attach retry.
                if (result.Success && !result.Data.isEmpty()) {
                    loadList(result.Data);
                }

                //enable spinner
                mSpinner.setEnabled(true);
                // Clearing the reference keeps onDetachedFromWindow from cancelling a finished
                // task.
                mTaskPackage = null;
            }

            @Override
            protected void onCancelled() {
                // Only clears the field if no newer task has replaced this one.
                if (mTaskPackage == this) {
                    mTaskPackage = null;
                }
            }
        };

        // The request runs only while the list is empty, so a filled list is never appended to
        // twice.
        if (mListPackage.isEmpty()) {
            mTaskPackage.execute();
        }
    }

    private void loadList(final ArrayList<Package> result) {
        // With a token, a result of 3 packages becomes 4 entries, the first being the session
        // entry with id -2 and the string label.
        final boolean withAuth = !TextUtils.isEmpty(SessionManager.getSessionToken(getContext()));
        if (withAuth) {
            final Package pkg = new Package();
            pkg.Id = -2;
            pkg.Label = getContext().getString(R.string.tv_epg_card_auth);
            mListPackage.add(pkg);
        }
        mListPackage.addAll(result);
        mAdapterPackage.notifyDataSetChanged();

        //rebuild selection
        this.setSelectedPackage(mSelectedPackage);
    }

    public interface OnPackageSelectedListener {
        void OnPackageSelected(final int packageId);
    }
}
