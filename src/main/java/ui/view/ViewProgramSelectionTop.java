/*
 * Fills a card with one program's details: title, start hour, first genre, program image, channel
 * logo, a progress bar while it airs, and a rating. The constructor works out pixel sizes for the
 * image and logo requests and inflates the layout. setProgram then binds the views and makes a tap
 * open the program's detail screen.
 */
package ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import intl.elleria.model.ChannelLite;
import intl.elleria.model.ProgramLite;

import library.App;

import unnamed.ApiEndpoint;
import unnamed.ImageCornerTransform;
import unnamed.ProgramDetailIntents;
import unnamed.MessageDialogs;
import unnamed.BaseActivity2;
import unnamed.DisplayOptions;
import unnamed.ImageLoader;

public class ViewProgramSelectionTop extends RelativeLayout {

    private static final String IMAGESIZE_PATTERN = "{size}";
    RatingBar mRating;
    private ImageView mIvTopImage;
    private ImageView mIvLogo;
    private TextView mTvTopTitle;
    private TextView mTvTopHour;
    private TextView mTvTopDesc;
    private View mTopContainer;
    private ProgramLite mProgram;
    private ProgressBar mPbDuration;
    private final BaseActivity2 mActivity;
    private String mImageSize;
    private int mLogoChannelSize;

    public ViewProgramSelectionTop(final BaseActivity2 context) {
        super(context);

        this.mActivity = context;
        // Builds the width-by-height size string used in the image URL, e.g. dimensions of 320 and
        // 180 pixels give "320x180".
        this.mImageSize = context.getResources().getDimensionPixelSize(R.dimen.epg_program_image_width) + "x" + context.getResources().getDimensionPixelSize(R.dimen.epg_program_image_height);
        this.mLogoChannelSize = context.getResources().getDimensionPixelSize(R.dimen.epg_logo_size);

        this.init(context);
    }

    public ProgramLite getProgram() {
        return mProgram;
    }

    /**
     * program must not be null because its fields are read at once; it is kept so getProgram can
     * return it.
     */
    public void setProgram(final ProgramLite program) {
        mProgram = program;

        //title and hour
        mTvTopTitle.setText(program.Title);
        mTvTopHour.setText(MessageDialogs.formatHour(mActivity, program.StartTime));

        //description
        mTvTopDesc.setText(program.getFirstGenre());

        // draw place-hold for images
        final Drawable drawable = ActivityCompat.getDrawable(mActivity, R.drawable.ic_launcher);

        // init display options
        final DisplayOptions.Builder builder = new DisplayOptions.Builder()
                .setResources(App.resources);
        builder.loadingDrawable = drawable;
        builder.emptyDrawable = drawable;
        builder.failDrawable = drawable;
        builder.transformation = new ImageCornerTransform(300, drawable);

        final DisplayOptions options = builder.build();

        //display image for program
        if (!TextUtils.isEmpty(mProgram.Image)) {
            ImageLoader.getInstance().displayImage(ApiEndpoint.getZenbetixImageUrl(mProgram.Image, mImageSize), mIvTopImage, options);
        }

        //display image for channel
        ImageLoader.getInstance().displayImage(ChannelLite.getImageUrl(program.ChannelId, mLogoChannelSize), mIvLogo);

        //click to go program details
        mTopContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The listener captures this call's program, so a tap opens the details of the
                // last program bound.
                mActivity.startActivity(ProgramDetailIntents.createIntent(mActivity, program.Id, program.Title));
            }
        });

        //duration
        if (mPbDuration != null) {
            if (program.Duration > 0) {
                mPbDuration.setVisibility(VISIBLE);

                final long now = System.currentTimeMillis() / 1000;
                // StartTime and now are in seconds and Duration in minutes: StartTime 1000 with
                // Duration 30 gives an end of 2800.
                final long end = program.StartTime + (program.Duration * 60);
                if (program.StartTime <= now && end >= now) {
                    mPbDuration.setVisibility(View.VISIBLE);
                    mPbDuration.setMax(program.Duration * 60);
                    // Continuing that example, now 1900 gives max 1800 and progress 900, so the
                    // bar is half full; programs not yet started or already over hide the bar.
                    mPbDuration.setProgress((int) (now - program.StartTime));
                } else {
                    mPbDuration.setVisibility(View.GONE);
                }
            } else {
                mPbDuration.setVisibility(View.GONE);
            }
        }

        if (program.Rate > 0) {
            mRating.setVisibility(View.VISIBLE);

            // The bar's progress is set to twice Rate, so a Rate of 3 sets progress 6.
            mRating.setProgress(program.Rate * 2);
        } else {
            mRating.setVisibility(View.GONE);
        }
    }

    private void init(final Context context) {
        // The layout is attached to this view, so the findViewById calls below search it.
        inflate(context, R.layout.view_program_selection_top, this);

        //init views
        mTopContainer = findViewById(R.id.lo_top_container);
        mIvTopImage = (ImageView) findViewById(R.id.iv_top_icon);
        mIvLogo = (ImageView) findViewById(R.id.iv_top_logo);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mTvTopHour = (TextView) findViewById(R.id.tv_top_hour);
        mTvTopDesc = (TextView) findViewById(R.id.tv_top_desc);
        mPbDuration = (ProgressBar) findViewById(R.id.pb_duration);
        mRating = (RatingBar) findViewById(R.id.rating);
    }
}
