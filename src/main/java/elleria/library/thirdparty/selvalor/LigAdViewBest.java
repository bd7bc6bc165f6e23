/*
 * A WebView that loads an ad page for a numeric id, with JavaScript on and a LigatusWebViewClient
 * attached, and caps its height at twice the screen height. The host Activity is held only through
 * a weak reference, which is cleared when the view leaves its window.
 */
package elleria.library.thirdparty.selvalor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.LigatusWebViewClient;

/**
 * WebView build for Selvalor Ad booking
 */
public class LigAdViewBest extends WebView {

  public String backgroundColor = "#FFFFFF";
  public WeakReference<android.app.Activity> activityRef;

  private int contentHeight = 0;

  public LigAdViewBest(final Context context) {
    super(context);
    init();
  }

  public LigAdViewBest(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    // This is twice the display height: 1920 px gives a 3840 px cap, which onMeasure applies as an
    // AT_MOST limit.
    contentHeight = getResources().getDisplayMetrics().heightPixels * 2;
    setLongClickable(true);
    setLayerType(View.LAYER_TYPE_HARDWARE, null);
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
  }

  public void setBackgroundColor(final String bgColor) {
    this.backgroundColor = bgColor;
  }

  @SuppressLint("SetJavaScriptEnabled")
  public final void loadAd(final Activity activity, final int id) {
    if (activityRef != null) activityRef.clear();
    activityRef = new WeakReference<>(activity);
    setVisibility(View.VISIBLE);
    getSettings().setJavaScriptEnabled(true);
    setWebViewClient(new LigatusWebViewClient(this, activity));
    // Locale.US keeps the id in ASCII digits whatever the device locale.
    String url = String.format(Locale.US, "https://a-ssl.selvalor.com/?s=1&ids=%d", id);
    loadUrl(url);
  }

  @Override
  protected void onDetachedFromWindow() {
    if (activityRef != null) activityRef.clear();
    super.onDetachedFromWindow();
  }
}
