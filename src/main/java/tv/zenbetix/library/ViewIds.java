package tv.zenbetix.library;

import at.tvmedia.R;

/** Ids of the views in the library's layouts ({@link LayoutIds}). */
public final class ViewIds {
  public static final int MESSAGE = R.id.zbx_message;
  public static final int TITLE = R.id.zbx_title;
  public static final int STATUS = R.id.zbx_status;

  private ViewIds() {}
}
