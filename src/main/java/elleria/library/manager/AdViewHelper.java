/*
 * Attaches, shows and removes a banner ad inside a container view, keeping the BannerController
 * that owns the banner in the container's tag. updateAdVisibility and refreshAdView both ask
 * PremiumManager whether a banner may show; the first uses canShowAds and the second
 * canShowBanner. When a banner is allowed and no controller is tagged, a new one is built, its
 * view added and an ad loaded. When it is not allowed, the tagged controller is released and the
 * container emptied. The listener they pass sets the container, and an optional filter view, to
 * VISIBLE or GONE on the UI thread according to whether an ad was displayed.
 */
package elleria.library.manager;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import elleria.library.ads.BannerConfiguration;
import elleria.library.ads.BannerController;
import elleria.library.utils.UiUtils;

public class AdViewHelper {

    /**
     * Builds and loads a banner only into an empty container, so a container that already has any
     * child gets no second banner; a null container is ignored.
     */
    private static void addAdView(
            FragmentActivity activity,
            ViewGroup viewGroup,
            BannerConfiguration bannerConfiguration,
            BannerController.BannerListener listener)
    {
        if (viewGroup == null) return;
        int count = viewGroup.getChildCount();
        if (count == 0) {
            BannerController bannerController = new BannerController(viewGroup.getContext(), bannerConfiguration, null);
            View view = bannerController.getBannerView();
            viewGroup.addView(view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Centring applies only when the container produced FrameLayout params; other layouts
            // keep their default placement.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                view.setLayoutParams(layoutParams);
            }
            // The tag is how getAdView and removeAdView find this controller later; without it
            // removeAdView could not release the banner or clear the container.
            viewGroup.setTag(bannerController);
            // The listener is set before loadAd so that the displayed or not-displayed result of
            // this load reaches it.
            bannerController.setListener(listener);
            bannerController.loadAd(activity);
        }
    }

    public static void updateAdVisibility(
            FragmentActivity activity,
            ViewGroup viewGroup,
            BannerConfiguration bannerConfiguration,
            View filter)
    {
        // Visibility changes are posted to the UI thread because views must be changed there; for
        // example adDisplayed false hides both the container and the filter.
        syncAdView(activity, viewGroup, bannerConfiguration, adDisplayed -> {
            if (viewGroup != null) activity.runOnUiThread(() -> {
                if (filter != null)
                    filter.setVisibility(adDisplayed ? View.VISIBLE : View.GONE);
                viewGroup.setVisibility(adDisplayed ? View.VISIBLE : View.GONE);
            });
        });
    }



    /**
     * Reconciles the container with canShowAds: adds a banner when ads are allowed and none is
     * tagged, removes the tagged one when they are not, and otherwise leaves the container as it
     * is.
     */
    private static void syncAdView(FragmentActivity activity, ViewGroup viewGroup, BannerConfiguration bannerConfiguration, BannerController.BannerListener listener) {
        PremiumManager premiumManager = UiUtils.resolve(activity, PremiumManager.class);
        boolean shouldShowBanner = premiumManager.canShowAds();

        BannerController bannerController = getAdView(viewGroup);
        if(shouldShowBanner){
            if(bannerController == null){
                addAdView(activity, viewGroup, bannerConfiguration, listener);
            }
            //Nothing to do if already shown
        }else{
            // This will cleanup and release the banner controller and its associated tags
            if(bannerController != null){
                removeAdView(viewGroup);
            }
        }
    }

    /**
     * Same add-or-remove logic and visibility listener as updateAdVisibility, but gated on
     * canShowBanner instead of canShowAds.
     */
    public static void refreshAdView(FragmentActivity activity, ViewGroup viewGroup, BannerConfiguration bannerConfiguration, View filter) {
        PremiumManager premiumManager = UiUtils.resolve(activity, PremiumManager.class);
        boolean shouldShowBanner = premiumManager.canShowBanner();
        BannerController bannerController = getAdView(viewGroup);

        if(shouldShowBanner){
            if (bannerController == null) {
                addAdView(activity, viewGroup, bannerConfiguration, adDisplayed -> {
                    if (viewGroup != null) activity.runOnUiThread(() -> {
                        if (filter != null)
                            filter.setVisibility(adDisplayed ? View.VISIBLE : View.GONE);
                        viewGroup.setVisibility(adDisplayed ? View.VISIBLE : View.GONE);
                    });
                });
            }
        }else{
            if(bannerController != null){
                //Remove here to reset all tags and release view cleanly
                removeAdView(viewGroup);
            }
        }
    }

    /**
     * Does nothing unless the tag holds a BannerController; otherwise releases it, clears the tag
     * so later calls see no banner, and removes all children so addAdView finds the container
     * empty again.
     */
    public static void removeAdView(ViewGroup viewGroup) {
        BannerController adView = getAdView(viewGroup);
        if (adView != null) {
            adView.release();
            viewGroup.setTag(null);
            viewGroup.removeAllViews();
        }
    }

    /**
     * Returns null for a null container or for a tag of any other type.
     */
    private static BannerController getAdView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            Object object = viewGroup.getTag();
            if (object instanceof BannerController) {
                return (BannerController) object;
            }
        }
        return null;
    }
}
