/*
 * Stand-in for the ViewPagerIndicator library's tab container (not on any registry): a horizontal
 * LinearLayout styled by a theme attribute, as TabImagePageIndicator creates it.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.widget.LinearLayout;

public class IcsLinearLayout extends LinearLayout {
  public IcsLinearLayout(Context context, int themeAttr) {
    super(context, null, themeAttr);
  }
}
