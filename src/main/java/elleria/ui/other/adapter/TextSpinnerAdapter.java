/*
 * Shows channel names in a spinner. The closed view uses one layout and adds a down arrow, and the
 * dropdown rows use a second layout that defaults to the first. Both layouts must contain a
 * TextView with id text, which each ViewHolder caches through the view's tag.
 */
package elleria.ui.other.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import at.tvmedia.R;

import elleria.library.base.adapter.BaseListAdapter;
import elleria.library.model.gson.ChannelProjection;

/**
 * Spinner adapter to display a list of channel.
 */
public class TextSpinnerAdapter extends BaseListAdapter<ChannelProjection> {

    private final int layoutResId;
    private int dropDownResId;

    public TextSpinnerAdapter(final Context context, final int layoutId) {
        super(context);
        layoutResId = layoutId;
        // Until setDropDownLayout is called, dropdown rows inflate the same layout as the closed
        // view.
        dropDownResId = layoutResId;
    }

    public void setDropDownLayout(final int resId) {
        dropDownResId = resId;
        // The refresh runs only when there are items, because an empty adapter has no rows that
        // need re-inflating.
        if (!items.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            // Layouts are inflated only for new views, so a changed dropdown layout affects only
            // views that have not been recycled yet.
            view = inflater.inflate(dropDownResId, parent, false);

            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.text);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ChannelProjection item = getItem(position);
        holder.textView.setText(item.name);

        return view;

    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.text);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ChannelProjection item = getItem(position);
        holder.textView.setText(item.name);
        // Only the closed view gets the down arrow, and it is set on each bind so recycled views
        // keep it.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(holder.textView.getContext(), R.drawable.menu_down_white_24dp), null);

        return view;
    }

    private static class ViewHolder {

        TextView textView;
    }
}
