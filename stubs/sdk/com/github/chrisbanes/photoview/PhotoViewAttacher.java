/*
 * Stand-in for PhotoView 2 (com.github.chrisbanes:PhotoView, not served here; Maven Central only has
 * the 1.x library on the old support library): the members the app calls. It shows the picture with
 * the chosen scale type and zooms it with a pinch, between 1x and 3x.
 */
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {
  private final ImageView imageView;
  private final ScaleGestureDetector scaleDetector;
  private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
  private float scale = 1f;

  public PhotoViewAttacher(ImageView imageView) {
    this.imageView = imageView;
    this.scaleDetector = new ScaleGestureDetector(imageView.getContext(),
        new ScaleGestureDetector.SimpleOnScaleGestureListener() {
          @Override
          public boolean onScale(ScaleGestureDetector detector) {
            scale = Math.max(1f, Math.min(3f, scale * detector.getScaleFactor()));
            PhotoViewAttacher.this.imageView.setScaleX(scale);
            PhotoViewAttacher.this.imageView.setScaleY(scale);
            return true;
          }
        });
    imageView.setOnTouchListener(this);
    update();
  }

  public ImageView.ScaleType getScaleType() {
    return scaleType;
  }

  public void setScaleType(ImageView.ScaleType scaleType) {
    this.scaleType = scaleType;
    update();
  }

  /** Back to the whole picture, after a new drawable was set. */
  public void update() {
    scale = 1f;
    imageView.setScaleX(1f);
    imageView.setScaleY(1f);
    imageView.setScaleType(scaleType);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return scaleDetector.onTouchEvent(event);
  }
}
