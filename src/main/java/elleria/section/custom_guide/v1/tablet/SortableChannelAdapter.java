/*
 * Adapter for the user's chosen channels in the tablet custom guide, edited through add, move and
 * remove operations on the base adapter's items list. Every change refreshes the list, except that
 * addChannel can skip the refresh so a batch of adds ends with a single update. Each row shows the
 * channel's name and logo through a view holder cached in the row's tag.
 */
package elleria.section.custom_guide.v1.tablet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.tvmedia.R;

import elleria.images.ImageLoader;
import elleria.kotlin_extensions.ImageViewKt;
import elleria.library.base.adapter.BaseListAdapter;
import elleria.library.model.gson.channel.ChannelLite;

public class SortableChannelAdapter extends BaseListAdapter<ChannelLite> {

    private static class SelectedChannelViewHolder {

        ImageView logo;
        TextView label;

    }

    private final String imageBase;
    private final ImageLoader.ImageOptions logoSize;

    SortableChannelAdapter(final Activity activity) {
        super(activity);
        imageBase = ImageLoader.getThumbSize(activity.getResources());
        logoSize = ImageLoader.optionsWithDimen(activity.getResources(), R.dimen.channellist_li_logoSize_small);
    }

    /**
     * A duplicate, judged by equals, is rejected and returns false. When notify is false, the
     * caller must call notifyDataSetChanged after the batch.
     */
    public boolean addChannel(ChannelLite channel, boolean notifyDataSetChanged) {
        if (!items.contains(channel)) {
            items.add(channel);

            if (notifyDataSetChanged) {
                notifyDataSetChanged();
            }
            return true;
        }
        return false;
    }

    /**
     * Removing first shifts later indices down. For example, moving B to 3 in [A,B,C,D,E] gives
     * [A,C,D,E] and then [A,C,D,B,E]. A channel not yet in the list is simply inserted at the
     * position.
     */
    public void moveChannel(ChannelLite channel, int position) {
        items.remove(channel);
        items.add(position, channel);
        notifyDataSetChanged();
    }

    public void removeChannel(int position) {
        // An index at or past the end is ignored without refreshing the list.
        if (position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SelectedChannelViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.old_li_channel_customguide_tablet, parent, false);
            viewHolder = new SelectedChannelViewHolder();
            viewHolder.label = convertView.findViewById(R.id.label);
            viewHolder.logo = convertView.findViewById(R.id.logo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectedChannelViewHolder) convertView.getTag();
        }

        final ChannelLite channel = getItem(position);
        viewHolder.label.setText(channel.Name);
        ImageViewKt.loadImageWithPlaceholder(viewHolder.logo, channel.Image.exactSizeForJava(imageBase), logoSize);

        return convertView;
    }
}
