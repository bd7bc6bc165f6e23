/*
 * Hosts the program grid screen by placing a child ProgramGuideFragment in R.id.content and
 * telling it which day and package to show. The day and package widgets in the options menu call
 * back into OnDaySelected and OnPackageSelected, which store the choice and update the child. Both
 * choices are saved to the instance state and read back in onCreate. onCreate also builds the day
 * list, and it must run before showGuide because showGuide reads the selected day from that list.
 * A local broadcast forces the child to be rebuilt when the custom guide URI changes while the
 * custom guide is shown.
 */
package elleria.section.programgridhtml.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import at.tvmedia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import elleria.library.base.BaseFragment;
import elleria.library.manager.AnalyticsTracker;
import elleria.library.manager.LocalBroadcasts;
import elleria.library.manager.SettingsManager;
import elleria.section.programgridhtml.ui.view.ViewDaysProgramGrid;
import elleria.section.programgridhtml.ui.view.ViewPackageProgramGrid;

public class ProgramGridFragment extends BaseFragment
        implements ViewDaysProgramGrid.OnDaySelectedListener, ViewPackageProgramGrid.OnPackageSelectedListener {

    /**
     * Null until the first showGuide call, then updated in place for each later day or package
     * change unless a forced reload replaces it.
     */
    private ProgramGuideFragment guideFragment;
	private ArrayList<ViewDaysProgramGrid.Day> days;
	/**
	 * Index into days, which starts at yesterday, so the default of 1 selects today.
	 */
	private int dayIndex = 1;       // 0: Yesterday ; 1: Today ; 2: Tomorrow ...
    /**
     * This value is passed to the child as the package to display.
     */
    private int packageId = -2;     // -1: custom TvGuide URI set ; -2: none

	/** Broadcast receiver for the TvGuide custom URI change. */
	private final BroadcastReceiver guideChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action must match the one registered in onViewCreated.
			if ("action_custom_guid_change".equalsIgnoreCase(intent.getAction())) {
				// Only relevant if the custom guide is displayed
				if (packageId == -1) { showGuide(true); }
			}
		}
	};

	/** Create the list of days showed in the action bar.
	 * @return List of days to be showed in the action bar. */
	private ArrayList<ViewDaysProgramGrid.Day> buildDays() {
		ArrayList<ViewDaysProgramGrid.Day> days = new ArrayList<>(7);
		String pattern = getString(R.string.programGrid_tabPattern);
		String labelDay;

		// Starts at local midnight of yesterday, so each entry's timestamp is the start of its
		// day.
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DAY_OF_MONTH, -1);
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);

		// Builds eight entries: yesterday, today and tomorrow by name, then five more labelled
		// with the date pattern (i == 3 is two days after today).
		for (int i = 0; i < 8; i++) {
			if (i == 0) {
				labelDay = getString(R.string.common_yesterday);
			} else if (i == 1) {
				labelDay = getString(R.string.common_today);
			} else if (i == 2) {
				labelDay = getString(R.string.common_tomorrow);
			} else {
				SimpleDateFormat simpleDate = new SimpleDateFormat(pattern, Locale.getDefault());
				labelDay = simpleDate.format(now.getTime());
			}

			labelDay = labelDay.toUpperCase(Locale.getDefault());
			// The day start is stored in epoch seconds, which is the unit ProgramGuideFragment
			// expects.
			days.add(new ViewDaysProgramGrid.Day(labelDay, now.getTimeInMillis() / 1000));
			now.add(Calendar.DAY_OF_MONTH, 1);
		}

		return days;
	}

	/** Fetch the current guide details, create and display it. */
    private void reloadGuide() {
        showGuide(false);
    }

    /** Update the displayed guide, or create it when missing or when forced. */
    private void showGuide(boolean forceReload) {
        // dayIndex must lie in 0..7, the range that buildDays produces.
        long timestamp = days.get(dayIndex).Timestamp;
        if (guideFragment != null && ! forceReload) {
            guideFragment.updateScope(timestamp, packageId);
        } else {
            guideFragment = (ProgramGuideFragment) ProgramGuideFragment.newInstance(timestamp, packageId);
            // commitAllowingStateLoss lets this commit run even after the state has been saved,
            // for example when the broadcast arrives late, without throwing; the transaction may
            // then be lost on restore.
            getChildFragmentManager().beginTransaction().replace(R.id.content, guideFragment, "contentguide").commitAllowingStateLoss();
        }
    }

	/** Create a new instance of the Program guide.
	 * @return A new instance of the ProgramGridFragment. */
	public static ProgramGridFragment newInstance() {
		return new ProgramGridFragment();
	}
	
	// region Listeners

	@Override
	public void OnDaySelected(int index) {
        // The index from the day widget is stored as the position in days.
        dayIndex = index;
		reloadGuide();
	}

	@Override
	public void OnPackageSelected(int index) {
        // The value from the package widget is used directly as the package id.
        packageId = index;
		reloadGuide();
	}

    // endregion

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        setToolbarTitle(R.string.programgrid_title, true);

        // Show the guide
        reloadGuide();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Check if a User Setting URI exists
        String tvGuideURI = SettingsManager.getShared().getSetting(appContext, "tvguideElleria");
        // A non-empty custom URI selects the custom guide (-1). Values restored below still take
        // precedence over this.
        if (! TextUtils.isEmpty(tvGuideURI)) {
            packageId = -1;
        }

		// Restore previous state
		if (savedInstanceState != null) {
			// These keys are the ones written in onSaveInstanceState.
			if (savedInstanceState.containsKey("mCurrentDayIndex")) {
				dayIndex = savedInstanceState.getInt("mCurrentDayIndex");
			}
            if (savedInstanceState.containsKey("mCurrentPackageId")) {
                packageId = savedInstanceState.getInt("mCurrentPackageId");
            }
		}

		// Days
		days = buildDays();

        // Tracking runs only while the fragment is attached to an activity.
        if (isAdded()) { AnalyticsTracker.Companion.trackScreenByResId(getActivity(), R.string.ga_view_ProgramsHtmlGrid); }
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.f_programgrid, menu);

        // Package widget
        MenuItem miGuide = menu.findItem(R.id.menu_packages);
        if (miGuide != null) {
            ViewPackageProgramGrid viewPackage = (ViewPackageProgramGrid) miGuide.getActionView();
            if (viewPackage != null) {
                // The widget receives the current state before this fragment is attached as its
                // listener.
                viewPackage.setSelectedPackage(packageId);
                viewPackage.setOnPackageChangeListener(this);
                viewPackage.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            }
        }

        // Day widget
        MenuItem miDays = menu.findItem(R.id.menu_days);
        if (miDays != null) {
            ViewDaysProgramGrid viewDay = (ViewDaysProgramGrid) miDays.getActionView();
            if (viewDay != null) {
                viewDay.setDaysList(days);
                viewDay.setDaySelected(dayIndex);
                viewDay.setOnDayChangeListener(this);
                viewDay.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            }
        }
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_programguide_lists, container, false);
	}

	@Override
	public void onDestroyView() {
		// Unregisters the receiver registered in onViewCreated, so registration follows the view
		// lifecycle.
		LocalBroadcasts.INSTANCE.unregister(appContext, guideChangeReceiver);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate under the same keys.
		outState.putInt("mCurrentDayIndex", dayIndex);
        outState.putInt("mCurrentPackageId", packageId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LocalBroadcasts.INSTANCE.register(appContext, guideChangeReceiver, "action_custom_guid_change");
	}
}
