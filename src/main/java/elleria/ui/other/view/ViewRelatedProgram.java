/*
 * Builds, entirely in the constructor, a vertical list of related program rows from ProgramLite
 * items, with an optional grey header when a title is given; an empty list hides the view instead.
 * Rows are inflated from li_relatedprogram and show the title, relative date and hour, channel
 * logo and program image, and each opens its program through IntentFactory when tapped. Separators
 * go only between rows, so n items give n minus 1 separators, and they share the rows' side inset.
 */
package elleria.ui.other.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.tvmedia.R;

import com.telsanex.kotlin.extensions.TextExtensionsKt;
import com.telsanex.kotlin.extensions.UiModeExtensionsKt;

import java.util.ArrayList;

import elleria.images.ImageLoader;
import elleria.kotlin_extensions.ImageViewKt;
import elleria.library.manager.IntentFactory;
import elleria.library.model.gson.program.ProgramLite;
import elleria.library.utils.DateUtils;

public class ViewRelatedProgram extends LinearLayout {

    private final LayoutInflater mInflater;
    private final int mPaddingLeftRight;
    private final String mImageChannelSize;
    private final String mImageSize;
    private final ImageLoader.ImageOptions mOptionsImageChannels;
    private final ImageLoader.ImageOptions mOptionsImageProgram;
    /**
     * Day labels are read once here and passed to every row's date formatting.
     */
    private String yesterday;
    private String today;
    private String tomorrow;

    public ViewRelatedProgram(Activity context, ArrayList<ProgramLite> items, int paddingLeftRight) {
        this(context, items, paddingLeftRight, null);
    }

    public ViewRelatedProgram(Activity context, ArrayList<ProgramLite> items, int paddingLeftRight, String title) {
        super(context);
        UiModeExtensionsKt.isTablet(context);

        setOrientation(VERTICAL);

        mInflater = LayoutInflater.from(context);
        mPaddingLeftRight = paddingLeftRight;
        Resources resources = getResources();

        today = resources.getString(R.string.common_today);
        yesterday = resources.getString(R.string.common_yesterday);
        tomorrow = resources.getString(R.string.common_tomorrow);

        mImageChannelSize = ImageLoader.getThumbSize(resources);
        mImageSize = ImageLoader.getProgramImageSize(resources, "thumb");
        // Channel logos and program images use separate options; the program image options get
        // explicit pixel width and height from dimensions after creation.
        mOptionsImageChannels = ImageLoader.optionsWithDimen(resources, R.dimen.RelatedProgram_ImageChannelSize);
        mOptionsImageProgram = ImageLoader.createOptionsForSize(context, R.drawable.transparent, R.dimen.RelatedProgram_ImageCornerRadius);

        mOptionsImageProgram.setWidth(resources.getDimensionPixelSize(R.dimen.RelatedProgram_ImageWidth));
        mOptionsImageProgram.setHeight(resources.getDimensionPixelSize(R.dimen.RelatedProgram_ImageHeight));

        // False for the first item so no separator precedes it; set true after each row.
        boolean shouldAddSeparator = false;

        if (items.isEmpty()) {
            setVisibility(GONE);
        } else {

            // A null or empty title gives no header, which is what the three-argument constructor
            // passes.
            if (!TextUtils.isEmpty(title)) {
                createHeader(title);
            }

            for (ProgramLite item : items) {
                if (shouldAddSeparator) {
                    addSeparator();
                }

                shouldAddSeparator = true;
                addProgram(item);
            }
        }

    }

    private void addProgram(ProgramLite program) {

        View item = mInflater.inflate(R.layout.li_relatedprogram, this, false);
        // The same side value is used for row padding and separator margins, keeping dividers
        // aligned with row content.
        item.setPadding(mPaddingLeftRight, 0, mPaddingLeftRight, 0);

        ((TextView) item.findViewById(R.id.title)).setText(program.Title);

        // Timestamp is multiplied by 1000L to get milliseconds in long arithmetic, e.g. 3,000,000
        // gives 3,000,000,000, beyond the int maximum of 2,147,483,647. The formatted date and
        // HH:mm hour are then joined through the common_date_at_hour string.
        String newDate = TextExtensionsKt.capitalizeFirstLetter(DateUtils.formatRelativeDate(program.Timestamp * 1000L, yesterday, today, tomorrow, "EEEE d MMMM")).toString();
        String hour = DateUtils.formatMillis2(program.Timestamp * 1000L, "HH:mm");
        ((TextView) item.findViewById(R.id.date)).setText(getContext().getString(R.string.common_date_at_hour, newDate, hour));

        ImageView imageChannel = item.findViewById(R.id.image_channel);
        // The channel name becomes the logo's content description for accessibility services.
        imageChannel.setContentDescription(program.Channel.Name);


        ImageViewKt.loadImageWithPlaceholder(
                imageChannel,
                program.Channel.Image.exactSizeForJava(mImageChannelSize),
                mOptionsImageChannels
        );

        ImageViewKt.loadImageWithPlaceholder(
                (ImageView) item.findViewById(R.id.image),
                program.Image.exactSizeForJava(mImageSize, "top"),
                mOptionsImageProgram
        );

        // The lambda captures this row's program, so each row opens its own item.
        item.setOnClickListener(v ->
                getContext().startActivity(IntentFactory.INSTANCE.createProgramLiteIntent(getContext(), program))
        );
        addView(item);
    }

    private void addSeparator() {

        View separator = new View(getContext());

        // Full width, with height from common_program_dividerHeight and the divider drawable as
        // background.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.common_program_dividerHeight));
        separator.setBackgroundResource(R.drawable.common_program_divider);

        layoutParams.leftMargin = layoutParams.rightMargin = mPaddingLeftRight;
        separator.setLayoutParams(layoutParams);
        addView(separator);

    }

    private void createHeader(String title) {

        Resources resource = getResources();
        TextView text = new TextView(getContext());
        int padding = resource.getDimensionPixelSize(R.dimen.RelatedProgram_Header_PaddingLeftRight);
        // Header height, top margin, padding and text size come from dimension and integer
        // resources, while its colors are fixed hex values rather than theme attributes.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, resource.getDimensionPixelSize(R.dimen.RelatedProgram_Header_Height));

        layoutParams.topMargin = resource.getDimensionPixelSize(R.dimen.RelatedProgram_Header_marginTop);
        text.setLayoutParams(layoutParams);
        text.setTextColor(Color.parseColor("#686868"));
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setBackgroundColor(Color.parseColor("#dcdcdc"));
        text.setPadding(padding, 0, padding, 0);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, resource.getInteger(R.integer.RelatedProgram_Header_TextSize));
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setText(title);

        addView(text);
    }
}
