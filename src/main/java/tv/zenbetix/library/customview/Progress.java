/*
 * A full-screen overlay that shows a message, built by inflating a layout into itself; show and
 * hide either fade it or switch visibility at once.
 */
package tv.zenbetix.library.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.zenbetix.library.LayoutIds;
import tv.zenbetix.library.ViewIds;
import tv.zenbetix.library.manager.ViewFader;

public class Progress extends LinearLayout {
  private TextView messageView;

  public Progress(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    // In the layout editor nothing is inflated, so messageView stays null.
    if (isInEditMode()) return;

    LayoutInflater.from(context).inflate(LayoutIds.PROGRESS, this);

    messageView = findViewById(ViewIds.MESSAGE);
    // A clickable overlay takes touches itself, so views underneath do not get them.
    setClickable(true);
  }

  public void hide(boolean animated) {
    // The fade runs only if the view is not already gone; otherwise visibility is set directly
    // with no animation.
    if (animated && getVisibility() != View.GONE) {
      ViewFader.fadeOut(this, 150);
    } else {
      setVisibility(View.GONE);
    }
  }

  public void show(boolean animated) {
    // Fades in only from a hidden state, so calling show twice does not replay the animation.
    if (animated && getVisibility() != View.VISIBLE) {
      ViewFader.fadeIn(this, 150);
    } else {
      setVisibility(View.VISIBLE);
    }
  }

  public void setBackgroundColor(String color) {
    setBackgroundColor(Color.parseColor(color));
  }

  public void setText(String message) {
    messageView.setText(message);
  }

  public void setTextColor(int color) {
    messageView.setTextColor(color);
  }

  public void setText(int resId) {
    messageView.setText(resId);
  }
}
