/*
 * Row of the guide's time axis that shows one hour as two labels: the full hour and the half hour.
 * The labels are not zero-padded, so hour 9 shows 9H00 and 9H30.
 */
package elleria.section.programgridhtml.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.tvmedia.R;

public class ViewHourTvGuide extends LinearLayout {

    private TextView mTvHour;

    private TextView mTvHourHalf;

    public ViewHourTvGuide(Context context) {
        super(context);
        initLayout();
    }

    public ViewHourTvGuide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewHourTvGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        View.inflate(getContext(), R.layout.v_hour_tvguide, this);
        mTvHour = (TextView) findViewById(R.id.ViewHour_tvHour);
        mTvHourHalf = (TextView) findViewById(R.id.ViewHour_tvHourHalf);
        // Lets the children draw outside this row's bounds.
        setClipChildren(false);
    }

    public void hideHour() {
        // INVISIBLE keeps the label's space in the layout, so the half-hour label does not shift.
        mTvHour.setVisibility(INVISIBLE);
    }

    public void setHour(int h) {
        // Hours of 24 or more are reduced by one day. For example, 25 shows 1H00 and 1H30.
        if (h >= 24) {
            h = h - 24;
        }
        mTvHour.setText(String.valueOf(h).concat("H00"));
        mTvHourHalf.setText(String.valueOf(h).concat("H30"));
    }

}
