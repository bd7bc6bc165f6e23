/*
 * Spinner wrapper that loads the channel package list in the background on creation and lets the
 * caller read or set the selected package by id. When the tvguideElleria setting is non-empty, a
 * personal guide entry with id -1 is put before the loaded packages. The load is cancelled on
 * detach and started again on attach if nothing has loaded yet; after each load the remembered id
 * is reselected. The listener only hears selection changes made by the user, with the chosen
 * package id.
 */
package elleria.ui.other.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import at.tvmedia.R;

import java.util.ArrayList;

import elleria.library.api.PackageListTask;
import elleria.library.interfaces.IntCallback;
import elleria.library.manager.SettingsManager;
import elleria.library.model.gson.ChannelProjection;
import elleria.ui.other.adapter.TextSpinnerAdapter;

public class ViewPackageDdl extends FrameLayout implements AdapterView.OnItemSelectedListener {

    private TextSpinnerAdapter mAdapterPackage;
    private Spinner mSpinner;
    private IntCallback mListener;
    private PackageListTask mTaskPackage;

    /**
     * Position last reported or set programmatically; onItemSelected skips positions equal to it.
     */
    private int mLastPosition;
    /**
     * -2 means the package flagged as selected in the list; it stays the default until
     * setSelectedPackage stores another id.
     */
    private int mSelectedPackage = -2;

    public ViewPackageDdl(Context context) {
        super(context);
        initLayout(context);
    }

    public ViewPackageDdl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public ViewPackageDdl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private void cancelLoad() {

        // cancel(true) may interrupt the running task; the field is cleared either way so
        // onAttachedToWindow can tell nothing is loading.
        if (mTaskPackage != null && mTaskPackage.getStatus() != AsyncTask.Status.FINISHED) {
            mTaskPackage.cancel(true);
        }

        mTaskPackage = null;
    }

    private void initLayout(Context context) {

        addView(mSpinner = (Spinner) LayoutInflater.from(getContext()).inflate(R.layout.v_package_ddl, this, false));

        mAdapterPackage = new TextSpinnerAdapter(context, R.layout.li_simplepackagelist_spin);
        mAdapterPackage.setDropDownLayout(R.layout.li_simplepackagelist_ddl);

        mSpinner.setAdapter(mAdapterPackage);
        mSpinner.setOnItemSelectedListener(this);

        loadPackageList();
    }

    private void loadList(ArrayList<ChannelProjection> list) {

        boolean hasTvGuide = !TextUtils.isEmpty(SettingsManager.getShared().getSetting(getContext(), "tvguideElleria"));

        ArrayList<ChannelProjection> listTmp = new ArrayList<>();

        if (hasTvGuide) {
            ChannelProjection tvGuide = new ChannelProjection();
            tvGuide.id = -1;
            tvGuide.name = getContext().getString(R.string.TvGuide_myGuide);
            listTmp.add(tvGuide);
        }

        listTmp.addAll(list);

        mAdapterPackage.setItems(listTmp);
        // Reapplies the last requested id, so a selection made before the list arrived takes
        // effect once it loads.
        setSelectedPackage(mSelectedPackage);
    }

    private void loadPackageList() {
        cancelLoad();

        mTaskPackage = new PackageListTask(getContext(), true) {

            @Override
            protected void onCancelled() {
                // A newer task may already be stored here after loadPackageList replaced this one,
                // so the field is cleared only if it still points to this task.
                if (mTaskPackage == this) {
                    mTaskPackage = null;
                }
            }

            @Override
            protected void onPreExecute() {
                mSpinner.setEnabled(false);
            }

            @Override
            protected void onPostExecute(ArrayList<ChannelProjection> list) {
                // A null or empty result leaves the spinner disabled and the old items in place.
                if (list != null && !list.isEmpty()) {
                    post(() -> {
                        loadList(list);
                        mSpinner.setEnabled(true);
                    });
                }

                mTaskPackage = null;
            }
        };

        mTaskPackage.executeCompat();
    }

    public ChannelProjection getSelectedPackage() {
        return (ChannelProjection) mSpinner.getSelectedItem();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the load again when an earlier one was cancelled on detach.
        if (mTaskPackage == null && mAdapterPackage.getCount() == 0) {
            loadPackageList();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelLoad();
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ChannelProjection youTvPackage = mAdapterPackage.getItem(position);

        if (youTvPackage != null && mListener != null) {
            // Ignores repeats of the current position, such as a delayed callback after
            // setSelection, so the listener hears only actual changes.
            if (position != mLastPosition) {
                mListener.onIndexSelected(youTvPackage.id);
                mLastPosition = position;
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void refreshList() {
        loadPackageList();
    }

    public void setDropDownWidth(int width) {
        if (mSpinner != null) {
            mSpinner.setDropDownWidth(width);
        }
    }

    public void setOnPackageChangeListener(IntCallback listener) {
        mListener = listener;
    }

    public int setSelectedPackage(int youTvPackageId) {

        boolean hasTvGuide = !TextUtils.isEmpty(SettingsManager.getShared().getSetting(getContext(), "tvguideElleria"));

        // Without a personal guide, fall back to the default package
        if (!hasTvGuide && youTvPackageId == -1) {
            youTvPackageId = -2;
        }

        int selected = 0;
        int count = mAdapterPackage.getCount();
        int id;

        // Example: without the guide entry a request for -1 becomes -2 and picks the first item
        // whose selected flag is set; an id that matches no item, or an empty list, leaves index
        // 0.
        if (youTvPackageId == -2) {
            for (int i = 0; i < count; i++) {
                ChannelProjection item = mAdapterPackage.getItem(i);
                if (item.selected) {
                    selected = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                ChannelProjection item = mAdapterPackage.getItem(i);
                id = item.id;
                if (id == youTvPackageId) {
                    selected = i;
                    break;
                }
            }
        }

        // The listener is removed during setSelection and mLastPosition is updated so this
        // programmatic change is not reported as a user choice.
        mSpinner.setOnItemSelectedListener(null);
        mSelectedPackage = youTvPackageId;
        mSpinner.setSelection(selected);
        mLastPosition = mSpinner.getSelectedItemPosition();
        mSpinner.setOnItemSelectedListener(this);

        // Returns the id actually applied, which differs from the argument when -1 was turned into
        // -2.
        return youTvPackageId;

    }

}
