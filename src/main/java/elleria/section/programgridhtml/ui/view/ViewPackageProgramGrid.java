/*
 * Package picker built on a spinner that is backed by mListPackage. A background PackageListTask
 * fills the list; the task starts at construction and is restarted on reattach if it was cancelled
 * on detach, and the spinner stays disabled while it runs. A user pick reaches the optional
 * listener as the package id. setSelectedPackage selects by id without going through the listener
 * and stores the id. loadList applies that stored id again once the data arrives. An id of -1
 * marks the locally added my-guide entry, and -2 stands for the package flagged as selected.
 */
package elleria.section.programgridhtml.ui.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import at.tvmedia.R;

import java.util.ArrayList;

import elleria.library.api.PackageListTask;
import elleria.library.manager.SettingsManager;
import elleria.library.model.gson.ChannelProjection;

public class ViewPackageProgramGrid extends LinearLayout implements AdapterView.OnItemSelectedListener {

    private Spinner mSpinner;
    private ArrayAdapter<ChannelProjection> mAdapterPackage;
    /**
     * The adapter is built over this same list, so adding to it and then calling
     * notifyDataSetChanged updates the spinner.
     */
    private final ArrayList<ChannelProjection> mListPackage = new ArrayList<>();

    /**
     * Holds the last id stored by setSelectedPackage, which may have been rewritten to -2. It is 0
     * until that method is called, and loadList then looks that value up.
     */
    private int mSelectedPackage;

    // listener
    private OnPackageSelectedListener mListener;

    // task package
    private PackageListTask mTaskPackage;

    public interface OnPackageSelectedListener {

        /**
         * Receives the id of the picked ChannelProjection, which is -1 for the my-guide entry.
         */
        void OnPackageSelected(int id);
    }

    public ViewPackageProgramGrid(Context context) {
        super(context);
        initLayout();
    }

    public ViewPackageProgramGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ViewPackageProgramGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        mSpinner = (Spinner) LayoutInflater.from(getContext()).inflate(R.layout.v_days_programgrid, this, false);
        addView(mSpinner);

        mAdapterPackage = new ArrayAdapter<>(getContext(), R.layout.li_days_programgrid_spin, android.R.id.text1, mListPackage);
        mAdapterPackage.setDropDownViewResource(R.layout.li_days_programgrid_ddl);
        mSpinner.setAdapter(mAdapterPackage);
        mSpinner.setOnItemSelectedListener(this);

        //try to load package
        loadPackage();
    }

    /**
     * The "my guide" entry is added only when the tvguideElleria setting is non-empty. The
     * pending selection is then applied again, because the adapter was empty when it was first
     * requested.
     */
    private void loadList(ArrayList<ChannelProjection> list) {
        //add my channels
        final String myChannels = SettingsManager.getShared().getSetting(getContext(), "tvguideElleria");
        if (!TextUtils.isEmpty(myChannels)) {
            ChannelProjection channel = new ChannelProjection();
            channel.id = -1;
            channel.name = getContext().getString(R.string.programgrid_myGuide);
            // It is added ahead of the fetched packages, so it always sits at position 0.
            mListPackage.add(channel);
        }

        mListPackage.addAll(list);
        mAdapterPackage.notifyDataSetChanged();
        setSelectedPackage(mSelectedPackage);
    }

    private void loadPackage() {
        // AsyncTask callbacks run on the main thread. The this-check in onCancelled keeps a
        // cancelled older task from clearing a newer one started on reattach.
        mTaskPackage = new PackageListTask(getContext()) {

            @Override
            protected void onCancelled() {
                if (mTaskPackage == this) {
                    mTaskPackage = null;
                    mSpinner.setEnabled(true);
                }
            }

            @Override
            protected void onPreExecute() {
                mSpinner.setEnabled(false);
            }

            @Override
            protected void onPostExecute(ArrayList<ChannelProjection> list) {
                // A null or empty result leaves mListPackage empty, so the next attach starts
                // another load.
                if (list != null && !list.isEmpty()) {
                    loadList(list);
                }
                mSpinner.setEnabled(true);
                mTaskPackage = null;
            }
        };
        // The task object is created on every call, but it only runs while nothing has been loaded
        // yet.
        if (mListPackage.isEmpty()) {
            mTaskPackage.executeCompat();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the load again when an earlier one was cancelled on detach.
        if (mListPackage.isEmpty() && (mTaskPackage == null || mTaskPackage.isCancelled())) {
            loadPackage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only an unfinished task is cancelled. mTaskPackage stays set until onCancelled runs,
        // which is why onAttachedToWindow also accepts a cancelled task.
        if (mTaskPackage != null && mTaskPackage.getStatus() != AsyncTask.Status.FINISHED) {
            mTaskPackage.cancel(true);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // The position indexes mListPackage directly, because that list backs the adapter.
            mListener.OnPackageSelected(mListPackage.get(position).id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void setOnPackageChangeListener(OnPackageSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Returns the id that was stored. Example: if the setting is empty and id is -1, id becomes
     * -2, and the spinner moves to the first item with selected true, or to position 0 if there is
     * none. An id that is not found also lands on position 0.
     */
    public int setSelectedPackage(int id) {
        int pos = 0;

        //check if have data
        final String myChannels = SettingsManager.getShared().getSetting(getContext(), "tvguideElleria");
        //check id
        boolean checkDefaultPackageId = TextUtils.isEmpty(myChannels) && id == -1;

        if (checkDefaultPackageId) {
            id = -2;
        }

        int nb = mAdapterPackage.getCount();
        if (id == -2) {
            //default id
            for (int i = 0; i < nb; i++) {
                ChannelProjection item = mAdapterPackage.getItem(i);
                if (item != null && item.selected) {
                    pos = i;
                    break;
                }
            }
        } else {
            //find package by id
            for (int i = 0; i < nb; i++) {
                ChannelProjection item = mAdapterPackage.getItem(i);
                if (item != null && item.id == id) {
                    pos = i;
                    break;
                }
            }
        }
        // The listener is removed around setSelection so that this change is not forwarded as a
        // user pick.
        mSpinner.setOnItemSelectedListener(null);
        mSpinner.setSelection(pos, false);
        mSpinner.setOnItemSelectedListener(this);

        mSelectedPackage = id;
        return id;
    }

}
