/*
 * One hour cell of the TV grid, with a full-hour label and a half-hour label. setHour formats both
 * from an hour that may run past midnight, and hideHour blanks the full-hour label.
 */
package ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View to display incremental hour in tv grid
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewHourTvGuide extends LinearLayout {

    private TextView mTvHour;
    private TextView mTvHourHalf;

    public ViewHourTvGuide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public ViewHourTvGuide(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so initLayout runs once through the three-argument
        // constructor.
        this(context, attrs, 0);
    }

    public ViewHourTvGuide(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        // Inflates with this view as root, so the layout's children are attached directly.
        inflate(getContext(), 2130968736, this);
        mTvHour = (TextView)findViewById(R.id.hourTextView);
        mTvHourHalf = (TextView)findViewById(R.id.halfTextView);
        // Deactivate clip
        setClipChildren(false);
    }

    /**
     * Change hour display label.
     *
     * @param hour hour to display
     */
    public void setHour(int hour) {
        // Convert hour to 24 format.
        if (hour >= 24) {
            // A single subtraction wraps the next day's hours. Example: 25 shows "1H00" and
            // "1H30".
            hour = hour - 24;
        }
        mTvHour.setText(hour + "H00");
        mTvHourHalf.setText(hour + "H30");
    }

    public void hideHour() {
        // INVISIBLE keeps the label's space, so the half-hour label does not shift.
        mTvHour.setVisibility(View.INVISIBLE);
    }
}
