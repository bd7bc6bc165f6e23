package tv.zenbetix.library;

import at.tvmedia.R;

/** The library's layouts, as the app's resources hold them. */
public final class LayoutIds {
  /** A loading overlay: a progress wheel above a message ({@link ViewIds#MESSAGE}). */
  public static final int PROGRESS = R.layout.zbx_progress;
  /** A "tap to reload" bar: {@link ViewIds#TITLE} and the offline {@link ViewIds#STATUS}. */
  public static final int RELOAD = R.layout.zbx_reload;

  private LayoutIds() {}
}
