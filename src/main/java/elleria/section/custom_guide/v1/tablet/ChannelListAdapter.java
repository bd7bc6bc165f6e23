/*
 * List adapter for channels in the tablet custom guide. Row data comes from the base adapter's
 * getItem, while the separate channels list only marks which channels are already selected. A
 * selected row is drawn activated and its add button is hidden, and setChannels copies a new
 * selection and refreshes every row.
 */
package elleria.section.custom_guide.v1.tablet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import at.tvmedia.R;

import java.util.ArrayList;

import elleria.images.ImageLoader;
import elleria.kotlin_extensions.ImageViewKt;
import elleria.library.base.adapter.BaseListAdapter;
import elleria.library.model.gson.channel.ChannelLite;

public class ChannelListAdapter extends BaseListAdapter<ChannelLite> {

    private static class ChannelListViewHolder {
        ImageView logo;
        TextView label;
        ImageView addButton;
    }

    private final String imageBase;
    private final ImageLoader.ImageOptions logoSize;

    /**
     * Holds the selection, not the displayed rows, and contains() relies on ChannelLite equality.
     */
    private final ArrayList<ChannelLite> channels = new ArrayList<>();

    ChannelListAdapter(final Activity activity) {
        super(activity);

        imageBase = ImageLoader.getThumbSize(activity.getResources());
        logoSize = ImageLoader.optionsWithDimen(activity.getResources(), R.dimen.channellist_li_logoSize_small);
    }

    public void setChannels(ArrayList<ChannelLite> channels) {
        // Clearing happens first, so passing null empties the selection.
        this.channels.clear();
        if (channels != null) {
            this.channels.addAll(channels);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final ChannelListViewHolder viewHolder;

        // View lookups run once per inflated row and are cached in the view's tag for recycled
        // rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.old_li_customguide_simplechannel_tablet, parent, false);
            viewHolder = new ChannelListViewHolder();
            viewHolder.label = convertView.findViewById(R.id.label);
            viewHolder.logo = convertView.findViewById(R.id.logo);
            viewHolder.addButton = convertView.findViewById(R.id.add);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChannelListViewHolder) convertView.getTag();
        }

        final ChannelLite channel = getItem(position);

        viewHolder.label.setText(channel.Name);
        convertView.setActivated(channels.contains(channel));

        // addButton is null when the layout has no view with the add id, and then only the
        // activated state marks a selected row.
        if (viewHolder.addButton != null) {
            viewHolder.addButton.setVisibility(convertView.isActivated() ? View.INVISIBLE : View.VISIBLE);
        }
        // channel.Image must be non-null. The URL is sized with the thumb size read in the
        // constructor.
        ImageViewKt.loadImageWithPlaceholder(viewHolder.logo, channel.Image.exactSizeForJava(imageBase), logoSize);

        return convertView;
    }
}
