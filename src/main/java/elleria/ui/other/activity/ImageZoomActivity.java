/*
 * Shows the image from an ImageTemplate intent extra with zoom, and closes at once if the extra is
 * missing. It requests a resized JPEG URL sized to the screen and attaches a ZoomAttacher to the
 * image view. It then loads the image through ImageLoaderHelper with a listener that is given the
 * progress view and the toolbar. onDestroy cancels any pending load for that view.
 */
package elleria.ui.other.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import elleria.library.model.gson.ImageTemplate;

import unnamed.BaseActivity;
import unnamed.ImageLoaderHelper;
import unnamed.ImageZoomLoadListener;
import unnamed.UiUtils;
import unnamed.ZoomAttacher;

/**
 * Image zoom for a template
 */

public class ImageZoomActivity extends BaseActivity
{

    /**
     * Stays null when onCreate finishes early, which is why onDestroy checks it.
     */
    public ImageView imageView;

    public ZoomAttacher zoomAttacher;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ImageTemplate imageTemplate = getIntent().getParcelableExtra("extra_image_template");
        if (imageTemplate == null)
        {
            // Returning here skips setContentView and all view setup.
            finish();
            return;
        }

        setContentView(2131492868);

        Toolbar toolbar = (Toolbar) findViewById(2131296718);
        setSupportActionBar(toolbar);

        ViewGroup adContainerLayout = (ViewGroup) findViewById(2131296474);
        boolean hasAd = UiUtils.hasAds(this);
        setupAdContainer(adContainerLayout, hasAd);

        imageView = (ImageView) findViewById(2131296486);

        View progressView = findViewById(2131296598);

        // Load the image at the largest screen dimension, capped at 1920px
        Resources resources = getResources();
        // For example, a 1080x2340 screen gives min(1920, 2340) = 1920, while a 720x1280 screen
        // gives 1280.
        int targetWidth = Math.min(1920,
                Math.max(resources.getDisplayMetrics().heightPixels, resources.getDisplayMetrics().widthPixels));
        String imageUrl = imageTemplate.resizedUrl("scale", targetWidth, 0, null, "image", 80, null, "jpg");

        zoomAttacher = new ZoomAttacher(imageView);
        ImageLoaderHelper.load(imageView, imageUrl, new ImageZoomLoadListener(this, progressView, toolbar, imageUrl), null);
    }

    @Override
    public void onDestroy()
    {
        if (imageView != null)
        {
            // Cancelling ties the pending load to this view, so it is not delivered after the
            // activity is gone.
            ImageLoaderHelper.cancel(imageView);
        }
        super.onDestroy();
    }

}
