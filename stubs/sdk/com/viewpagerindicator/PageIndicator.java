/*
 * Stand-in for the ViewPagerIndicator library's indicator contract (not on any registry): the members
 * that the app's TabImagePageIndicator implements.
 */
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/** A view that shows which page of a ViewPager is current, and follows its page changes. */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
  /** Binds the indicator to the pager; the pager must have an adapter. */
  void setViewPager(ViewPager view);

  /** Moves the pager and the indicator to {@code item}. */
  void setCurrentItem(int item);

  /** The listener that receives the pager's page changes through the indicator. */
  void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
