/*
 * Day picker made of a single spinner that is inflated into this layout and lists Day entries,
 * each with a label and a timestamp. setDaysList installs the entries and starts listening. Picks
 * made by the user reach the optional OnDaySelectedListener as positions. setDaySelected changes
 * the selection from code without going through the listener and returns the timestamp of that
 * day.
 */
package elleria.section.programgridhtml.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import at.tvmedia.R;

import java.util.ArrayList;

public class ViewDaysProgramGrid extends LinearLayout implements AdapterView.OnItemSelectedListener {

    private Spinner mSpinner;

    // listener
    private OnDaySelectedListener mListener;

    public interface OnDaySelectedListener {
        void OnDaySelected(int selectedItemPosition);
    }

    public ViewDaysProgramGrid(Context context) {
        super(context);
        initLayout();
    }

    public ViewDaysProgramGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ViewDaysProgramGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        mSpinner = (Spinner) LayoutInflater.from(getContext()).inflate(R.layout.v_days_programgrid, this, false);
        addView(mSpinner);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null){
            mListener.OnDaySelected(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public long setDaySelected(int day) {
        // The spinner has no listener while setSelection runs, so this call does not report the
        // day as a pick. Passing false jumps straight to the item without animating.
        mSpinner.setOnItemSelectedListener(null);
        mSpinner.setSelection(day, false);
        mSpinner.setOnItemSelectedListener(this);

        // The fallback is the current time in seconds, used when day is past the end of the list.
        // For example, with 7 days, day 7 returns the current time and day 2 returns the third
        // Day's Timestamp. setDaysList must have run first, because the adapter is read here.
        long currentTime = System.currentTimeMillis() / 1000;

        if (day < mSpinner.getAdapter().getCount()){
            ViewDaysProgramGrid.Day selectedDay = (ViewDaysProgramGrid.Day) mSpinner.getAdapter().getItem(day);
            currentTime = selectedDay.Timestamp;
        }
        return currentTime;
    }

    /**
     * Each call installs a new adapter over the given list. The item listener is attached only
     * here, so no pick is reported before the first call.
     */
    public void setDaysList(ArrayList<Day> daysList) {
        ArrayAdapter<Day> adapterDays = new ArrayAdapter<>(getContext(), R.layout.li_days_programgrid_spin, android.R.id.text1, daysList);
        adapterDays.setDropDownViewResource(R.layout.li_days_programgrid_ddl);
        mSpinner.setAdapter(adapterDays);
        mSpinner.setOnItemSelectedListener(this);
    }

    /**
     * The spinner shows each entry through toString, which returns Label.
     */
    public static class Day {

        public String Label;
        public long Timestamp;

        public Day(String label, long timestamp) {
            Label = label;
            Timestamp = timestamp;
        }

        @Override
        public String toString() {
            return Label;
        }
    }

    public void setOnDayChangeListener(OnDaySelectedListener listener) {
        mListener = listener;
    }

}
