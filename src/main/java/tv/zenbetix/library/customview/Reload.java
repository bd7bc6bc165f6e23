/*
 * A retry panel whose title view acts as the reload button and whose status view shows while the
 * device is offline. A connectivity receiver is registered when the view is attached to a window
 * and unregistered when it is detached, and it updates the status view as broadcasts arrive.
 * Callers get click events through OnReloadClickListener, set with setOnReloadClick.
 */
package tv.zenbetix.library.customview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsanex.kotlin.extensions.NetworkStatus;

import tv.zenbetix.library.LayoutIds;
import tv.zenbetix.library.ViewIds;

public class Reload extends LinearLayout {
  private TextView statusView;
  private TextView titleView;
  /**
   * Marks connected when the active network reports CONNECTED and marks offline only when the
   * broadcast carries the no-connectivity extra; any other broadcast leaves the status unchanged.
   */
  final private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final Bundle extras = intent.getExtras();

      if (extras != null) {
        final ConnectivityManager connectivityManager = NetworkStatus.INSTANCE.getConnectivityManager(getContext().getApplicationContext());

        if (connectivityManager != null) {
          final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

          if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            setConnected(true);
          } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            setConnected(false);
          }
        }
      }
    }
  };
  private Reload.OnReloadClickListener reloadListener;

  public Reload(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    // In the layout editor nothing is inflated, so both text views stay null and setConnected does
    // nothing.
    if (isInEditMode()) return;

    LayoutInflater.from(context).inflate(LayoutIds.RELOAD, this);

    titleView = findViewById(ViewIds.TITLE);
    statusView = findViewById(ViewIds.STATUS);

    // The title itself is the reload button.
    titleView.setOnClickListener(this::onReloadButtonClick);
  }

  private void onReloadButtonClick(View view) {
    if (this.reloadListener != null) {
      this.reloadListener.onReloadClick();
    }
  }

  public void hideReload() {
    setVisibility(View.GONE);
    // Also hides the status view, so a later showReload starts from a fresh connectivity check.
    setConnected(true);
  }

  public void showReload() {
    setVisibility(View.VISIBLE);
    // The status is read right away rather than waiting for the next broadcast.
    setConnected(NetworkStatus.INSTANCE.isConnected(getContext()));
  }

  public void setConnected(boolean connected) {
    if (statusView != null) {
      statusView.setVisibility(connected ? View.GONE : View.VISIBLE);
    }
  }

  public TextView getTextView() {
    return titleView;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

    getContext().registerReceiver(connectivityReceiver, intentFilter);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregistering a receiver that is not registered throws, so any exception here is dropped and
    // the parent detach still runs.
    try {
      getContext().unregisterReceiver(connectivityReceiver);
    } catch (Exception e) {
    }
    super.onDetachedFromWindow();
  }

  public void setOnReloadClick(Reload.OnReloadClickListener refreshOnclickListener) {
    this.reloadListener = refreshOnclickListener;
  }

  public void setText(String message) {
    titleView.setText(message);
  }

  public void setTextColor(int color) {
    if (titleView != null) {
      titleView.setTextColor(color);
    }
  }

  public void setText(int resId) {
    titleView.setText(resId);
  }

  public interface OnReloadClickListener {
    void onReloadClick();
  }
}
