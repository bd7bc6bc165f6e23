/*
 * Binds the preferences screen, which has an alert-delay seek bar with a minutes label and two
 * email opt-in switches, to values held by the settings manager. onCreateView binds the views,
 * then onViewCreated loads the stored values before attaching listeners, so loading never writes
 * back. The seek bar works in indices into DELAY_VALUES while the setting stores minutes, and it
 * saves only when a drag ends on a new index. The class is abstract, so a subclass supplies the
 * concrete screen.
 */
package elleria.ui.account.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import at.tvmedia.R;

import java.util.Arrays;

import elleria.library.base.BaseFragment;
import elleria.library.manager.AnalyticsTracker;
import elleria.library.manager.SettingsManager;

import tv.zenbetix.library.utils.IntParser;

public abstract class AccountPreferencesFragment extends BaseFragment {

    /**
     * Maps seek bar progress to minutes: index 0 is 2 minutes and index 14 is 60 minutes. The
     * array must stay sorted because loadSettings uses binarySearch on it.
     */
    private static final int[] DELAY_VALUES = new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 30, 40, 50, 60};

    private SeekBar sbDelayAlarmDevice;
    private TextView tvDelayAlarmDevice;
    private SwitchCompat tbEmailMain;
    private SwitchCompat tbEmailPartner;
    /**
     * Holds the progress index last loaded or saved, not the minute count. It lets
     * onStopTrackingTouch skip writes when the drag ends where it started.
     */
    private int mSaveAlertDelay;

    @Override
    public boolean canRefresh() {
        // Every refresh check also logs a screen view before it returns true.
        AnalyticsTracker.Companion.trackScreenById(requireActivity(), R.string.ga_view_AccountSettings);
        return true;
    }

    /**
     * Reads each switch's current state from the field rather than the callback flag. Switch ids
     * other than the two email switches save nothing.
     */
    private void saveOptinSetting(final CompoundButton buttonView, final boolean isChecked) {
        //Save switch state value
        if (buttonView.getId() == R.id.Preferences_tbEmailMain) {
            SettingsManager.getShared().setSetting(appContext, "optinMain", String.valueOf(tbEmailMain.isChecked()));
        } else if (buttonView.getId() == R.id.Preferences_tbEmailPartner) {
            SettingsManager.getShared().setSetting(appContext, "optinPartner", String.valueOf(tbEmailPartner.isChecked()));
        }
    }

    protected void loadSettings() {
        SettingsManager sm = SettingsManager.getShared();

        // 10 is passed to the parser as the default value. A stored "15" becomes progress index 9
        // through binarySearch, and a stored "10" becomes index 8.
        final int delay = IntParser.parse(sm.getSetting(appContext, "alertDelayDevice"), 10);
        sbDelayAlarmDevice.setProgress(Arrays.binarySearch(DELAY_VALUES, delay));
        // Quantity 2 always selects the plural form, so the label reads, for example, "10"
        // followed by that plural word.
        tvDelayAlarmDevice.setText(String.format("%s %s", delay, getResources().getQuantityString(R.plurals.common_min_rec, 2)));

        tbEmailMain.setChecked(Boolean.parseBoolean(sm.getSetting(appContext, "optinMain")));
        tbEmailPartner.setChecked(Boolean.parseBoolean(sm.getSetting(appContext, "optinPartner")));
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_preferences, container, false);

        sbDelayAlarmDevice = v.findViewById(R.id.Preferences_sbDelayAlarmDevice);
        tbEmailMain = v.findViewById(R.id.Preferences_tbEmailMain);
        tbEmailPartner = v.findViewById(R.id.Preferences_tbEmailPartner);
        tvDelayAlarmDevice = v.findViewById(R.id.Preferences_tvDelayAlarmDevice);

        return v;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        setupToolbar(R.string.Account_settings, true);

        loadSettings();

        // Records the loaded index as the baseline, so only a change made by the user triggers a
        // save.
        mSaveAlertDelay = sbDelayAlarmDevice.getProgress();

        sbDelayAlarmDevice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label follows the thumb while it is dragged, but nothing is persisted until
                // the touch ends.
                tvDelayAlarmDevice.setText(String.format("%s %s", DELAY_VALUES[sbDelayAlarmDevice.getProgress()], getResources().getQuantityString(R.plurals.common_min_rec, 2)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mSaveAlertDelay != seekBar.getProgress()) {
                    // Stores the minutes for the new index, for example index 11 is saved as "30",
                    // then moves the baseline to that index.
                    SettingsManager.getShared().setSetting(appContext, "alertDelayDevice", String.valueOf(DELAY_VALUES[sbDelayAlarmDevice.getProgress()]));
                    mSaveAlertDelay = seekBar.getProgress();
                }
            }
        });

        CompoundButton.OnCheckedChangeListener optinListener = (compoundButton, checked) -> saveOptinSetting(compoundButton, checked);

        tbEmailMain.setOnCheckedChangeListener(optinListener);
        tbEmailPartner.setOnCheckedChangeListener(optinListener);
    }
}
