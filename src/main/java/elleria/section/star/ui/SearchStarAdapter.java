/*
 * List adapter for person search results. Each row shows the display name and either a circular
 * thumbnail or the initials on a dark filled circle; the initials appear when the person has no
 * image or the image fails to load. Rows are recycled through a ViewHolder stored as the row
 * view's tag. The thumbnail size key is worked out once in the constructor and reused for every
 * row.
 */
package elleria.section.star.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.tvmedia.R;

import java.util.ArrayList;

import elleria.images.ImageLoader;
import elleria.kotlin_extensions.ImageViewKt;
import elleria.library.base.adapter.BaseListAdapter;
import elleria.section.star.StarImageSizes;
import elleria.section.star.library.model.PersonDetail;

public class SearchStarAdapter extends BaseListAdapter<PersonDetail> {

    /**
     * Size key from StarImageSizes for "thumb", passed to exactSizeForJava for each row.
     */
    private final String thumbType;

    /**
     * Holds one row's views; it is kept in the row's tag so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView title;
        ImageView image;
        TextView initiales;
    }

    /**
     * Fill color of the initials circle, parsed once and shared by all rows.
     */
    private static final int initialsColor = Color.parseColor("#4D4D4D");

    public SearchStarAdapter(Activity activity, ArrayList<PersonDetail> data) {
        super(activity, data);

        Resources resources = activity.getResources();
        ImageLoader imageLoader = ImageLoader.INSTANCE;

        thumbType = StarImageSizes.getStarImageSize(imageLoader, resources, "thumb");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.li_search_star, parent, false);

            holder.title = ((TextView) convertView.findViewById(R.id.title));
            holder.image = ((ImageView) convertView.findViewById(R.id.image));
            holder.initiales = ((TextView) convertView.findViewById(R.id.initiales));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final View cv = convertView;
        final PersonDetail detail = getItem(position);
        String title = detail.getDisplayName();
        holder.title.setText(title);
        // The name also serves as the image's content description.
        holder.image.setContentDescription(title);

        if (!detail.Image.hasImage()){
            showInitials(holder.image, holder.initiales, detail);
        }else {
            // A recycled row may still show the initials of the person it showed before.
            holder.image.setVisibility(View.VISIBLE);
            holder.initiales.setVisibility(View.GONE);
            // The requested image is square, with both sides set to the star_search_imgWidth
            // dimension, and it is cut to a circle.
            ImageLoader.ImageOptions options = ImageLoader.newOptions();
            options.setCircle(true);
            int width = cv.getResources().getDimensionPixelSize(R.dimen.star_search_imgWidth);
            options.setWidth(width);
            options.setHeight(width);
            ImageViewKt.loadImageWithOptions(holder.image, detail.Image.exactSizeForJava(thumbType, "top"), new ImageLoader.ImageCallback() {
                @Override
                public void onFailure() {
                    // When the image fails to load, the row falls back to the same initials
                    // display used for a person without an image.
                    showInitials(holder.image, holder.initiales, detail);
                }
            }, options);
        }

        return convertView;
    }

    private void showInitials(ImageView img, TextView initialsView, PersonDetail detail) {
        // INVISIBLE keeps the image's space, so the initials take its place without the row
        // changing size. A new oval drawable is built on each call and set as the background.
        img.setVisibility(View.INVISIBLE);
        String initials = detail.getInitiales();
        initialsView.setText(initials);
        initialsView.setVisibility(View.VISIBLE);
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable circle = new ShapeDrawable(ovalShape);
        circle.getPaint().setStyle(Paint.Style.FILL);
        circle.getPaint().setColor(initialsColor);
        initialsView.setBackground(circle);
    }
}
