/*
 * Adapts indexed labels into drawer rows. Each row shows the label text and an icon whose drawable
 * resource id is taken from the item's index.
 */
package elleria.ui.other.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.tvmedia.R;

import elleria.library.base.adapter.BaseListAdapter;
import elleria.library.model.IndexedLabel;

public class DrawerAdapter extends BaseListAdapter<IndexedLabel> {

    public DrawerAdapter(final Activity a) {
        super(a);
    }

    @Override
    public long getItemId(final int position) {
        // The item's id field becomes the list item id, so click callbacks receive that id rather
        // than the position.
        return getItem(position).id;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.li_drawer_row, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.text);
            holder.icon = (ImageView) view.findViewById(R.id.image);
            // The holder is cached on the view's tag so recycled rows skip the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final IndexedLabel item = getItem(position);
        holder.title.setText(item.label);
        // index must be a valid drawable resource id, because it is passed straight to
        // setImageResource.
        holder.icon.setImageResource(item.index);

        return view;
    }

    private static class ViewHolder {

        TextView title;
        ImageView icon;

    }
}
