/*
 * Wraps a Spinner listing Day entries for the program grid. setDaysList fills it and attaches this
 * view as selection listener, which forwards the chosen position to OnDaySelectedListener.
 * setDaySelected moves the selection from code and returns that day's timestamp.
 */
package ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Navigation view to browse program grid days
 */
public class ViewDaysProgramGrid extends LinearLayout implements AdapterView.OnItemSelectedListener {

    /**
     * Listener for Program grid navigation day changed
     */
    public interface OnDaySelectedListener {
        /**
         * Selected Day position changed.
         *
         * @param position New position
         */
        public void OnDaySelected(int position);
    }

    /**
     * Inflated and added in initLayout, which every constructor calls.
     */
    private Spinner mSpinner;
    private OnDaySelectedListener mListener;

    @TargetApi(11)
    public ViewDaysProgramGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public ViewDaysProgramGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ViewDaysProgramGrid(Context context) {
        super(context);
        initLayout();
    }

    /**
     * The ArrayAdapter shows each Day through toString, which returns Label. The item listener is
     * attached only here, so no day changes are reported before a list is set.
     */
    public void setDaysList(ArrayList<Day> days) {
        ArrayAdapter<Day> adapterSpinner = new ArrayAdapter<Day>(getContext(),
                2130968686, android.R.id.text1, days);
        adapterSpinner.setDropDownViewResource(2130968685);
        mSpinner.setAdapter(adapterSpinner);
        mSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Set the currently selected day.
     *
     * @return Corresponding time stamp
     */
    public long setDaySelected(int position) {
        // The listener is detached while the position is set without animation, then reattached.
        mSpinner.setOnItemSelectedListener(null);
        mSpinner.setSelection(position, false);
        mSpinner.setOnItemSelectedListener(this);
        // Falls back to the current time in seconds when position is past the end. Example:
        // position 5 in a 3-day list returns now/1000 instead of a day's Timestamp.
        return position < mSpinner.getAdapter().getCount() ? ((Day) mSpinner.getAdapter().getItem(position)).Timestamp : System.currentTimeMillis() / 1000;
    }

    public void setOnDayChangeListener(OnDaySelectedListener listener) {
        mListener = listener;
    }

    /**
     * The int parameter is the adapter position, and that is what the listener receives.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int itemId, long l) {
        if (mListener != null) {
            mListener.OnDaySelected(itemId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Inflated without attaching and then added explicitly as the only child.
     */
    private void initLayout() {
        mSpinner = (Spinner) LayoutInflater.from(getContext()).inflate(2130968735, this, false);
        addView(mSpinner);
    }

    /**
     * Day concept.
     */
    public static class Day {

        public String Label;
        /**
         * Epoch seconds, the same unit as the fallback returned by setDaySelected.
         */
        public long Timestamp;

        /**
         * Constructor.
         *
         * @param label     Display label of day
         * @param timestamp epoch
         */
        public Day(String label, long timestamp) {
            Label = label;
            Timestamp = timestamp;
        }

        @Override
        public String toString() {
            return Label;
        }
    }
}
