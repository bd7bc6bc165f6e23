/*
 * Stand-in for PhotoView's attacher (com.github.chrisbanes:PhotoView, not on the registries reached
 * here): pinch to zoom and drag an ImageView's picture, with the members the app calls.
 */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
  /**
   * Pinch zoom stops at four times the fitted size in this stub; PhotoView's default maximum scale
   * is three.
   */
  private static final float MAX_SCALE = 4f;

  private final ImageView imageView;
  private final ScaleGestureDetector scaleDetector;
  private final Matrix base = new Matrix();
  private final Matrix zoom = new Matrix();
  private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
  private float scale = 1f;
  private float lastX, lastY;

  public PhotoViewAttacher(ImageView imageView) {
    this.imageView = imageView;
    imageView.setScaleType(ImageView.ScaleType.MATRIX);
    imageView.setOnTouchListener(this);
    imageView.addOnLayoutChangeListener(this);
    scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
        scale *= factor;
        zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        apply();
        return true;
      }
    });
    update();
  }

  public void setScaleType(ImageView.ScaleType scaleType) {
    this.scaleType = scaleType;
    update();
  }

  public ImageView.ScaleType getScaleType() {
    return scaleType;
  }

  public float getScale() {
    return scale;
  }

  /** Fits the current picture again (after it changed) and drops the zoom. */
  public void update() {
    Drawable drawable = imageView.getDrawable();
    int width = imageView.getWidth(), height = imageView.getHeight();
    base.reset();
    zoom.reset();
    scale = 1f;
    if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
      float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
      float fit = scaleType == ImageView.ScaleType.CENTER_CROP ? Math.max(width / dw, height / dh) : Math.min(width / dw, height / dh);
      base.postScale(fit, fit);
      base.postTranslate((width - dw * fit) / 2f, (height - dh * fit) / 2f);
    }
    apply();
  }

  private void apply() {
    Matrix matrix = new Matrix(base);
    matrix.postConcat(zoom);
    imageView.setImageMatrix(matrix);
  }

  /**
   * Only pinch and a one-finger drag are handled here; PhotoView's attacher also zooms on a double
   * tap and flings a released drag.
   */
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    scaleDetector.onTouchEvent(event);
    if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
      if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f) {
        zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
        apply();
      }
      lastX = event.getX();
      lastY = event.getY();
    }
    return true;
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) update();
  }
}
