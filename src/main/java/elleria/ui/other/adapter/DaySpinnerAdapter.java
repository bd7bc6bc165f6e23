/*
 * Feeds a spinner with preformatted day strings. The closed view adds a down-arrow drawable on its
 * right, and the dropdown rows show the plain text.
 */
package elleria.ui.other.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import at.tvmedia.R;

import java.util.ArrayList;

import elleria.library.base.adapter.BaseListAdapter;

/**
 * Spinner adapter displaying day labels.
 */
public class DaySpinnerAdapter extends BaseListAdapter<String> {

    private String dateFormat = "EEE d MMM";
    private String yesterdayLabel;
    private String todayLabel;
    private String tomorrowLabel;

    public DaySpinnerAdapter(final Activity a, final ArrayList<String> p) {
        super(a, p);
        // The labels are resolved once from the activity's resources when the adapter is built.
        this.yesterdayLabel = a.getString(R.string.common_yesterday);
        this.todayLabel = a.getString(R.string.common_today);
        this.tomorrowLabel = a.getString(R.string.common_tomorrow);
    }

    @Override
    public long getItemId(final int position) {
        // Every position reports the same id, -1, so callers must identify days by position or
        // string rather than by item id.
        return -1;
    }

    @Override
    public String getItem(final int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            // The closed view and dropdown rows use separate layouts, and both must have a
            // TextView as their root because the recycled view is cast directly.
            textView = (TextView) inflater.inflate(R.layout.li_days_ddv, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(getItem(position));
        return textView;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = (TextView) inflater.inflate(R.layout.li_days_spin, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(getItem(position));
        // The arrow is set on every bind, so a recycled view always ends up with it.
        textView.setCompoundDrawablesWithIntrinsicBounds(null ,  null , AppCompatResources.getDrawable(textView.getContext(), R.drawable.menu_down_white_24dp) , null);

        return textView;
    }
}
