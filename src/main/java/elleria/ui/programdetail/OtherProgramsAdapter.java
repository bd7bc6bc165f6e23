/*
 * Supplies the rows of a program list, each showing the title, the start time as HH:mm, an episode
 * or genre line, a thumbnail and, for a program airing now, a progress bar. The caller passes the
 * list and a selected start timestamp together through updatePrograms. Any row whose Timestamp
 * equals that value gets view type 1 and its own layout, and the rest get type 0. One Calendar
 * field is reused for every row's time formatting, and the image size options are fixed once in
 * the constructor.
 */
package elleria.ui.programdetail;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.tvmedia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import elleria.images.ImageLoader;
import elleria.kotlin_extensions.ImageViewKt;
import elleria.library.base.adapter.BaseListAdapter;
import elleria.library.model.gson.program.ProgramLite;
import elleria.library.utils.DateUtils;

public class OtherProgramsAdapter extends BaseListAdapter<ProgramLite> {

    private ImageLoader.ImageOptions imageLoader;
    /**
     * Size key resolved once from resources for the "thumb" format and handed to each row's image
     * URL builder.
     */
    private String imageTransform;
    private Calendar calendar = Calendar.getInstance(Locale.FRANCE);
    /**
     * Start time of the row that gets the alternate layout, in seconds like ProgramLite.Timestamp;
     * it is set only through updatePrograms.
     */
    private long selectedTimestamp;

    OtherProgramsAdapter(Activity context) {
        super(context);

        final Resources resources = context.getResources();

        imageTransform = ImageLoader.getProgramImageSize(resources, "thumb");

        imageLoader = ImageLoader.newOptions();
        imageLoader.setWidth(context.getResources().getDimensionPixelSize(R.dimen.programs_imagesizeWidth));
        imageLoader.setHeight(context.getResources().getDimensionPixelSize(R.dimen.programs_imagesizeHeight));
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep recycled rows apart by layout, matching the 0 and 1 returned by
        // getItemViewType.
        return 2;
    }

    @Override
    public ProgramLite getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The selected timestamp is stored before setItems, so any rows bound after the refresh
     * already see the new value.
     */
    public void updatePrograms(ArrayList<ProgramLite> programs, long currentTimestamp) {
        selectedTimestamp = currentTimestamp;
        setItems(programs);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This is an exact match on the start second, so only a row starting at exactly
        // selectedTimestamp takes layout type 1.
        if (items.get(position).Timestamp == selectedTimestamp) {
            return 1;
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final int viewType = getItemViewType(position);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            // A fresh row picks its layout by type; a recycled convertView already has the layout
            // for this type because getViewTypeCount keeps the types apart.
            if (viewType == 0) {
                view = inflater.inflate(R.layout.li_programdetail_otherprogram, parent, false);
            } else {
                view = inflater.inflate(R.layout.li_programdetail_otherprogram_next, parent, false);
            }

            holder.title = (TextView) view.findViewById(R.id.title);
            holder.summary = (TextView) view.findViewById(R.id.desc);
            holder.hour = (TextView) view.findViewById(R.id.hour);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.progress = (ProgressBar) view.findViewById(R.id.duration);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProgramLite program = getItem(position);

        // le titre
        holder.title.setText(program.Title);

        // l'heure
        calendar.setTimeInMillis(program.Timestamp * 1000L);
        // Timestamp is in seconds, so it is scaled by 1000 into the shared calendar before being
        // formatted as 24-hour time.
        holder.hour.setText(DateUtils.formatCalendar(calendar, "HH:mm"));

        // progressbar
        final ProgressBar progress = holder.progress;
        // The null check lets a row layout leave out the duration bar.
        if (progress != null) {
            if (program.Duration > 0) {
                // Seconds since the epoch, the same unit as Timestamp and Duration.
                final long now = System.currentTimeMillis() / 1000L;
                final long timestampEnd = (program.Timestamp + program.Duration);
                // The bar shows only while the program airs. With Timestamp 1000, Duration 3600
                // and now 1900, max is 3600 and progress is 900; before 1000 or after 4600 the bar
                // is hidden.
                if ((program.Timestamp <= now) && timestampEnd >= now) {
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.setMax(program.Duration);
                    holder.progress.setProgress((int) (now - program.Timestamp));
                } else {
                    holder.progress.setVisibility(View.GONE);
                }
            } else {
                progress.setVisibility(View.GONE);
            }
        }

        // The episode line appears only for a positive season and an episode from 1 to 99. Season
        // 2, Episode 5 and Genre Drama give "S2.E5 - Drama". A season of 1000 or more drops the
        // season part and gives "Episode 5 - Drama". In any other case only the genre shows.
        if (program.Episode > 0 && program.Season > 0 && program.Episode < 100) {
            String ns = program.Season < 1000 ? "S" + program.Season : "";
            String sn = (ns.isEmpty() ? "Episode " : ".E") + program.Episode;
            holder.summary.setText(ns + sn + " - " + program.Genre);
        } else {
            holder.summary.setText(program.Genre);
        }

        // The URL is sized by the transform key computed in the constructor, with "top" passed as
        // the second argument.
        String imageUrl = program.Image.exactSizeForJava(imageTransform, "top");
        ImageViewKt.loadImageWithPlaceholder(holder.image, imageUrl, imageLoader);

        holder.image.setContentDescription(program.Title);

        return view;
    }

    @SuppressWarnings("checkstyle:visibilitymodifier")
    private static class ViewHolder {
        TextView title;
        TextView summary;
        TextView hour;
        ImageView image;
        ProgressBar progress;
    }
}
