package tv.zenbetix.library;

import at.tvmedia.R;

/** The styleable attributes of the library's font views (TextViewFont and its helper). */
public final class StyleableAttrs {
  public static final int[] TEXT_VIEW_FONT = R.styleable.TextViewFont;
  /** Boolean: re-read the text as HTML. */
  public static final int HTML = R.styleable.TextViewFont_html;
  /** Drawable: the view's background, loaded through AppCompat so vectors work. */
  public static final int background = R.styleable.TextViewFont_android_background;

  private StyleableAttrs() {}
}
