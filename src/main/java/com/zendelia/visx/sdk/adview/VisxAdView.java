/*
 * WebView for MRAID content that talks to the page only by posting javascript: URLs. Size, state,
 * viewability and success or error events become calls on the page's mraid or non_mraid objects,
 * and the jsBridge object is exposed to the page as mraid_bridge. Viewability comes from a
 * ViewableStateThread started each time the view becomes visible and stopped when it is hidden or
 * detached. Size changes are sent in density-independent units and held back while an animation
 * runs.
 */
package com.zendelia.visx.sdk.adview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zendelia.visx.sdk.mraid.JavaScriptBridgeInterface;
import com.zendelia.visx.sdk.mraid.MraidProperties;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class VisxAdView extends WebView implements ViewableStateThread.ViewableChangeListener {
    /**
     * Display density from the constructor; fireSizeChange divides pixel sizes by it.
     */
    public float density;
    public ViewableStateThread viewableThread;

    /**
     * True between onAnimationStart and onAnimationEnd; while true, onSizeChanged sends nothing
     * and onAnimationEnd sends the final size.
     */
    public volatile boolean animating = false;

    public VisxAdView(Context context, JavaScriptBridgeInterface jsBridge) {
        super(context);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setMediaPlaybackRequiresUserGesture(false);
        this.addJavascriptInterface(jsBridge, "mraid_bridge");
        // Starts invisible; onVisibilityChanged begins viewability polling once the view becomes
        // visible.
        setVisibility(View.INVISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;
        fireSizeChange(getWidth(), getHeight());
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops polling before detaching, so the thread does not keep running for a view that has
        // left the window.
        this.stopViewableThread();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // No sizeChange event while the previous size is still zero
        if (ow == 0 || oh == 0) {
            return;
        }
        // Prevents firing sizeChange event while animating. Will fire when animation is finished.
        if (animating) {
            return;
        }
        fireSizeChange(w, h);
    }

    private void loadScript(String script) {
        loadUrl("javascript:" + script);
    }

    /**
     * Replaces any running poller. The old one is only flagged to stop, not interrupted, so it can
     * finish its current 100 ms cycle. On VISIBLE a new thread starts with viewable false, so its
     * first visible check reports true; any other visibility reports not viewable at once.
     */
    public void onVisibilityChanged(View changedView, int visibility) {
        if (viewableThread != null && viewableThread.isAlive()) {
            viewableThread.stopRequested = true;
            viewableThread = null;
        }
        if (visibility == View.VISIBLE) {
            viewableThread = new ViewableStateThread(this, false);
            viewableThread.start();
        } else {
            onViewableChanged(false);
        }
    }

    public void stopViewableThread() {
        if (viewableThread != null && viewableThread.isAlive()) {
            viewableThread.stopRequested = true;
            viewableThread.interrupt();
            viewableThread = null;
        }
    }


    public final void fireEvent(String event, HashMap<String, String> properties) {
        JSONObject obj;
        obj = new JSONObject(properties);
        // The event name is placed between single quotes as given. For example,
        // fireSuccess("close") runs mraid.fireEvent('success', {"action":"close"});
        String sc = "mraid.fireEvent('" + event + "', " + obj.toString() + ");";
        runScript(sc);
    }

    /**
     * Fires sizeChange event in the bridge but making a conversion from pixel size to display size.
     */
    public final void fireSizeChange(int width, int height) {
        // 450x375 px at density 1.5 becomes width 300 and height 250; Math.round on a float gives
        // the nearest int.
        runScript("mraid.fireEvent('sizeChange', " + "{'width':" + Math.round(width / density) + ", 'height':" + Math.round(height / density) + "});");
    }

    public void fireSuccess(String action) {
        HashMap<String, String> properties;
        properties = new HashMap<String, String>();
        properties.put("action", action);
        fireEvent("success", properties);
    }

    public void fireError(String message, String action) {
        HashMap<String, String> properties;
        properties = new HashMap<String, String>();
        properties.put("message", message);
        properties.put("action", action);
        fireEvent("error", properties);
    }

    public void setState(MraidProperties.State state) {
        runScript("mraid.setState('" + state + "');");
    }

    public void setViewable(boolean viewable) {
        // The typeof guard keeps pages with no non_mraid object from throwing a ReferenceError.
        runScript("if(typeof non_mraid !== 'undefined') \tnon_mraid.setViewable(" + viewable + ");");
    }

    public void getAbsoluteScreenSize() {
        runScript("mraid.getAbsoluteScreenSize()");
    }

    /**
     * Posting queues the script on the view's handler, so callers on other threads, such as the
     * viewability poller, do not load URLs on the WebView directly.
     */
    public void runScript(final String script) {
        this.post(() -> loadScript(script));
    }

    @Override
    public void loadUrl(final String url) {
        super.loadUrl(url);
    }

    public void setFocusedElementType(String tagName) {
        if (!tagName.contains("input")) {
            tagName.contains("select");
        }
    }

    public void onViewableChanged(boolean viewable) {
        setViewable(viewable);
    }

    /**
     * Width and height are raw LayoutParams values, either pixels or MATCH_PARENT/WRAP_CONTENT,
     * applied through setLayoutParams to trigger a new layout.
     */
    public void setSize(int width, int height) {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        // If it is the first time setting size default parameters are not defined
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        setLayoutParams(lp);
    }

}
