/*
 * Spinner of packages fetched from the API, with the response cached for two days. initLayout
 * wires the spinner to a PackageAdapter over mListPackage, then loadPackage starts a request,
 * executed only while the list is empty. On success, loadList puts an extra option with Id −2
 * first when a session token exists, appends the results and reapplies mSelectedPackage. User
 * selections reach PackageChangeListener only when the position differs from mLastPosition.
 * setSelectedPackage updates mLastPosition, so selections made from code are not reported.
 * refreshList cancels the running task, empties the list and loads again.
 */
package ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import java.lang.reflect.Type;
import java.util.ArrayList;

import intl.elleria.model.Package;

import tv.zenbetix.library.APIZenbetix;

import unnamed.ApiConfigProvider;
import unnamed.ApiRequestTask;
import unnamed.CacheOptions;
import unnamed.PackageAdapter;
import unnamed.PackageChangeListener;
import unnamed.SessionManager;
import unnamed.TypeToken;

/**
 * View to display Package drop down list
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewPackageDdl extends FrameLayout implements AdapterView.OnItemSelectedListener {

    private Spinner mSpinner;
    private PackageAdapter mAdapterPackage;
    /**
     * Passed to the adapter in initLayout; every change to it is followed by notifyDataSetChanged.
     */
    private final ArrayList<Package> mListPackage = new ArrayList<Package>();
    private ApiRequestTask<ArrayList<Package>> mTaskPackage;
    /**
     * −1 means no choice yet. For a logged-out user, setSelectedPackage turns −1 into the default
     * package.
     */
    private int mSelectedPackage = -1;
    /**
     * Last position either reported to the listener or set from code; onItemSelected ignores this
     * position.
     */
    private int mLastPosition;
    private PackageChangeListener mListener;

    public ViewPackageDdl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public ViewPackageDdl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }
    public ViewPackageDdl(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Set the current package in the list.
     *
     * @param package_id id corresponding to package
     */
    public int setSelectedPackage(int package_id) {
        // Stays 0 when nothing matches. Example: package_id 7 missing from the list selects
        // position 0, but mSelectedPackage still stores 7.
        int packagePosition = 0;
        boolean isLoggedIn = !TextUtils.isEmpty(SessionManager.getToken(getContext()));
        // If not logged in try to find default package.
        int size = mAdapterPackage.getCount();
        // Only a logged-out caller with −1 gets the default lookup; if no item has IsDefault,
        // package_id stays −1.
        if (!isLoggedIn && package_id == -1) {
            for (int i = 0; i < size; i++) {
                Package p = mAdapterPackage.getItem(i);
                if (p.IsDefault) {
                    package_id = p.Id;
                    packagePosition = i;
                    break;
                }
            }
        } else {
            // Find the position of the given package
            for (int i = 0; i < size; i++) {
                if (mAdapterPackage.getItem(i).Id == package_id) {
                    packagePosition = i;
                    break;
                }
            }
        }
        mSpinner.setOnItemSelectedListener(null);
        mSelectedPackage = package_id;
        mSpinner.setSelection(packagePosition);
        // Read back from the spinner, so the selection callback triggered by this change sees an
        // unchanged position and is not reported.
        mLastPosition = mSpinner.getSelectedItemPosition();
        mSpinner.setOnItemSelectedListener(this);
        // Returns the resolved id, which may be the default package's id rather than the argument.
        return mSelectedPackage;
    }

    /**
     * Removes data and reloads list.
     */
    public void refreshList() {
        if (mTaskPackage != null) {
            // If refreshList replaces mTaskPackage before the old task's onCancelled runs, that
            // callback leaves the new task in place because of its identity check.
            mTaskPackage.cancel(false);
        }
        // Emptying the list lets loadPackage's isEmpty check pass, so a new request is executed.
        mListPackage.clear();
        mAdapterPackage.notifyDataSetChanged();
        loadPackage();
    }

    public void setOnPackageChangeListener(PackageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Helper for setDropDownWidth. Only works API 16+.
     *
     * @param pixels Width of preferred rect to show dropdown list items in pixels
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setDropDownWidth(int pixels) {
        if (mSpinner != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mSpinner.setDropDownWidth(pixels);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        Package p = mListPackage.get(position);
        // Re-selecting the current position, or a selection made through setSelectedPackage, is
        // not reported.
        if (p != null && mListener != null && position != mLastPosition) {
            mListener.onPackageChanged(p.Id);
            mLastPosition = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private void initLayout() {
        // Inflated unattached, then added as the only child before the adapter is set.
        mSpinner = (Spinner) LayoutInflater.from(getContext()).inflate(2130968737, this, false);
        addView(mSpinner);
        mAdapterPackage = new PackageAdapter(getContext(), mListPackage, 2130968705);
        mAdapterPackage.setDropDownViewResource(2130968704);
        mSpinner.setAdapter(mAdapterPackage);
        // listener item
        mSpinner.setOnItemSelectedListener(this);
        loadPackage();
    }

    /**
     * Load from url
     */
    private void loadPackage() {
        String url = ApiConfigProvider.get().buildPackageUrl(getContext());
        CacheOptions.ImageCacheConfig cache = new CacheOptions.ImageCacheConfig(getContext().getApplicationContext());
        // 2 days
        cache.maxAgeMillis = 172800000L;
        cache.url = url;
        Type type = new TypeToken<ArrayList<Package>>() {}.getType();
        mTaskPackage = new ApiRequestTask<ArrayList<Package>>(type, getContext(), url, cache) {

            @Override
            protected void onPreExecute() {
                // Disabled until onPostExecute, so no selection can be made while the list is
                // loading.
                mSpinner.setEnabled(false);
            }

            @Override
            protected void onPostExecute(APIZenbetix.Response<ArrayList<Package>> result) {
                // A failed or empty response leaves the list as it was, but the spinner is still
                // enabled again.
                if (result.Success && !result.Data.isEmpty()) {
                    loadList(result.Data);
                }
                mSpinner.setEnabled(true);
                mTaskPackage = null;
            }

            @Override
            protected void onCancelled() {
                if (mTaskPackage == this) {
                    mTaskPackage = null;
                }
            }
        };
        // Runs the request only on the first load or after refreshList has emptied the list.
        if (mListPackage.isEmpty()) {
            mTaskPackage.executeCompat();
        }
    }

    /**
     * Add package data to the list
     *
     * @param packages List of result package from web service
     */
    private void loadList(ArrayList<Package> packages) {
        // check connected user
        boolean isConnected = !TextUtils.isEmpty(SessionManager.getToken(getContext()));
        // The extra option goes at position 0, so it is also what setSelectedPackage selects when
        // no id matches.
        if (isConnected) {
            Package option = new Package();
            option.Id = -2;
            option.Label = getContext().getString(2131362002);
            mListPackage.add(option);
        }

        mListPackage.addAll(packages);
        mAdapterPackage.notifyDataSetChanged();
        // Reapplies the stored selection now that items exist; before loading, the adapter is
        // empty and only position 0 can be chosen.
        setSelectedPackage(mSelectedPackage);
    }

}
