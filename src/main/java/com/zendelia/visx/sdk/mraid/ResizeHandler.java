/*
 * Moves an ad container out of its wrapper into a full-screen layout laid over the activity's
 * decor view, places and sizes it from resizeX, resizeY, resizeWidth and resizeHeight, and puts it
 * back on close. resizeOnUiThread and closeOnUiThread post applyResize and restoreDefaultState to
 * the UI thread, and the resized flag, decorView and resizeLayout carry state between them. The
 * resize fields must be set before resizeOnUiThread is called. A close needs an earlier resize,
 * since restoreDefaultState reads the resizeLayout and decorView that applyResize creates. A close
 * button added on the first resize routes its clicks back to the close path.
 */
package com.zendelia.visx.sdk.mraid;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zendelia.visx.sdk.OrientationPropertyHandler;
import at.tvmedia.R;
import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.adview.VisxAdView;
import com.zendelia.visx.sdk.adview.VisxAdViewContainer;
import com.zendelia.visx.sdk.adview.VisxContainerWrapperView;

public class ResizeHandler {
    public final VisxAdManager adManager;
    public final VisxAdViewContainer adViewContainer;
    public final VisxContainerWrapperView containerWrapper;//Stores the instance of WrapperView initially.
    public final VisxAdView adView;
    public RelativeLayout resizeLayout;//Stores the resized layout pointing to the added views.
    /**
     * True between the first applyResize and the next restoreDefaultState; it decides whether the
     * layout and close button must be built or only the position and size updated.
     */
    public boolean resized = false;
    public ViewGroup decorView;
    public final int[] position = {0, 0};
    public int resizeWidth;
    public int resizeHeight;
    public int resizeX;
    public int resizeY;
    public int originalWidth;
    public int originalHeight;
    public int offsetX;
    public int offsetY;
    /**
     * Starts at 0; it is used as the top margin of the resize layout and subtracted from resizeY,
     * so the two offsets cancel out.
     */
    public int statusBarHeight = 0;
    public int closeSize;
    public int closeMargin;
    public MraidProperties.ResizeProperties resizeProperties;
    /** Screen size in px and the lowest position, set by JavaScriptBridge.resize(). */
    public int screenWidth;
    public int screenHeight;
    public int minX;
    public int minY;

    public ResizeHandler(VisxAdManager adManager,
                         VisxAdView adView,
                         MraidProperties.ResizeProperties resizeProperties,
                         VisxAdViewContainer adViewContainer,
                         VisxContainerWrapperView containerWrapper
    ) {
        this.adManager = adManager;
        this.adView = adView;
        this.adViewContainer = adViewContainer;
        this.containerWrapper = containerWrapper;
        this.resizeProperties = resizeProperties;
    }

    private void onCloseClicked(View v) {
        closeOnUiThread();
    }

    private void restoreDefaultState() {

        // Release the orientation lock and restore the initial orientation if one was stored
        OrientationPropertyHandler orientationHandler = adManager.orientationHandler;
        orientationHandler.pendingApply = false;
        if (orientationHandler.savedOrientation != -999) {
            orientationHandler.adManager.getActivity().setRequestedOrientation(orientationHandler.savedOrientation);
        }
        adManager.resizeMode = false;

        // Detaches in the reverse order of applyResize: first the container from the resize
        // layout, then the layout from the decor view.
        resizeLayout.removeView(adViewContainer);
        decorView.removeView(resizeLayout);
        adViewContainer.setContainerSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Drops every child, the close button included, before re-adding only the ad view, so
        // repeated resize and close cycles never stack close buttons.
        adViewContainer.removeAllViews();
        // Clears the translation that applyResize set, so the container sits at its normal place
        // in the wrapper.
        adViewContainer.setY(0);
        adViewContainer.setX(0);
        adViewContainer.addView(adView);
        this.containerWrapper.addContainer(adViewContainer);


        adView.setState(MraidProperties.State.DEFAULT);
        adManager.mraidState = MraidProperties.State.DEFAULT;

        adView.viewableThread.stopRequested = true;
        // Resetting the flag makes the next applyResize rebuild the layout and close button from
        // scratch.
        resized = false;

    }

    private void applyResize() {

        if (!resized) {//If the ad is not resized yet

            //Adds a full-screen layout to the decor view which holds the resized ad
            decorView = (ViewGroup) adManager.getActivity().getWindow().getDecorView();
            resizeLayout = new RelativeLayout(adManager.getContext());
            RelativeLayout.LayoutParams resizeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            //If the status bar is visible it adds margin to the resize view.
            if (isStatusBarVisible()) {
                // Pushes the layout below the status bar; resizeY is later reduced by the same
                // height, so a resizeY of 100 with a 24 px status bar gives setY 76, which lands
                // at 100 on screen.
                resizeLayoutParams.setMargins(0, statusBarHeight, 0, 0);
            }

            resizeLayout.setLayoutParams(resizeLayoutParams);
            decorView.addView(resizeLayout);
            //removes the ad view from the main position.
            containerWrapper.removeView(adViewContainer);

        }

        //Applies properties for container
        this.adViewContainer.setX(this.resizeX);
        this.adViewContainer.setY(this.resizeY - this.statusBarHeight);
        this.adViewContainer.setContainerSize(this.resizeWidth, this.resizeHeight);

        //On the first resize, attaches the container and the close button
        if (!resized) {
            resizeLayout.addView(adViewContainer);
            // The button goes inside the container, so it moves and resizes with the ad on later
            // applyResize calls.
            adViewContainer.addView(createCloseButton());
        }

        resized = true;
    }

    public void closeOnUiThread() {
        // When called from a background thread the restore runs later; when called from the UI
        // thread, runOnUiThread runs it at once.
        adManager.getActivity().runOnUiThread(() -> restoreDefaultState());
    }

    public final Button createCloseButton() {
        Button closeRegion = new Button(adManager.getContext());
        closeRegion.setText("");
        closeRegion.setBackground(adManager.getContext().getDrawable(R.drawable.close_button));
        closeRegion.setOnClickListener(this::onCloseClicked);

        // Side length in px is 30 scaled by density and truncated, so a density of 2.75 gives 82.
        int closeBtnSize = (int) (30 * adManager.getDensity());

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeBtnSize, closeBtnSize);
        int viewId = adView.getId();
        // Anchors the button to the ad view's top right corner through its id; these rules take
        // effect only when the parent lays out RelativeLayout params.
        closeParams.addRule(RelativeLayout.ALIGN_TOP, viewId);
        closeParams.addRule(RelativeLayout.ALIGN_RIGHT, viewId);

        closeRegion.setLayoutParams(closeParams);

        return closeRegion;
    }

    public boolean isStatusBarVisible() {
        Rect rect = new Rect();
        Window window = adManager.getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // A visible frame whose top lies below the top of the window is read as a shown status
        // bar.
        return rect.top == 0 ? false : true;
    }

    public final void resizeOnUiThread() {

        adManager.getActivity().runOnUiThread(() -> applyResize());
    }

}
