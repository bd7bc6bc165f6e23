/*
 * Stand-in for the ViewPagerIndicator library's icon adapter contract (not on any registry), in the form
 * the app's TabImagePageIndicator reads it: one icon URL a page.
 */
package com.viewpagerindicator;

/** A pager adapter whose pages have an icon, given as an image URL. */
public interface IconPagerAdapter {
  String getIconUrl(int index);

  int getCount();
}
