/*
 * Shows a horizontally scrolling row of image tabs, one per page of a bound ViewPager, with each
 * tab's icon loaded by Picasso from a URL the adapter provides. setViewPager registers the
 * indicator as the pager's page-change listener and builds the tabs. Tab clicks move the pager.
 * Page selections go through setCurrentItem, which marks the matching tab and posts a scroll that
 * centres it. onMeasure computes a width cap that each TabImageView enforces. Page events are
 * forwarded to an optional external listener.
 */
package com.viewpagerindicator;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import at.tvmedia.R;

/**
 * Page indicator showing a scrollable row of image tabs, one per page of the
 * bound ViewPager.
 */
public class TabImagePageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * One listener is shared by every tab; the tab's stored index identifies the target page.
	 */
	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			TabImageView tabImageView = (TabImageView) view;
			final int oldSelected = viewPager.getCurrentItem();
			final int newSelected = tabImageView.tabIndex;
			
			int distance = Math.abs(oldSelected - newSelected);
			// Scrolls smoothly only to pages within the offscreen limit. For example, with a limit
			// of 1, going from page 0 to 1 (distance 1 < 2) animates, while going from 0 to 3
			// jumps.
			boolean smoothScroll = distance < viewPager.getOffscreenPageLimit() + 1;
			viewPager.setCurrentItem(newSelected, smoothScroll);
			
		}
	};

	/**
	 * Holds the tab views; a child's index equals its page index.
	 */
	private final IcsLinearLayout tabContainer;
	private ViewPager viewPager;
	/**
	 * Events are forwarded here because the indicator itself takes the pager's listener slot.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Read by TabImageView.onMeasure; -1 means tabs are not capped.
	 */
	private int maxTabWidth;
	/**
	 * Kept across re-measures and repopulation so the selection can be restored and re-centred.
	 */
	private int currentItem;
	
	public interface OnTabReselectedListener {}

	@SuppressWarnings("unused")
	private OnTabReselectedListener reselectedListener;

	public TabImagePageIndicator(Context context) {
		this(context, null);
	}

	public TabImagePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);

		tabContainer = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
		// Wrap-content width lets the row grow past the view and scroll; it is matched to the
		// view's height.
		addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnTabReselectedListener(OnTabReselectedListener tabReselectedListener) {
		this.reselectedListener = tabReselectedListener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an exact width the viewport is filled, so a few weighted tabs stretch across it.
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int childCount = tabContainer.getChildCount();
		// The cap applies only with two or more tabs and a bounded width. For example, a width of
		// 1000 gives a cap of 400 with three tabs and 500 with two; one tab or an unspecified
		// width gives -1.
		if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			maxTabWidth = -1;
		}

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		// Recentres the selected tab when an exact-width layout changes size.
		if (lockedExpanded && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrollable) size.
			setCurrentItem(currentItem);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reposts a centring scroll that was removed when the view was detached.
		if (pendingScroll != null) {
			post(pendingScroll);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (pendingScroll != null) {
			// Cancels the scroll but keeps the reference, so it can be reposted on reattach.
			removeCallbacks(pendingScroll);
		}
	}
	
	/**
	 * The centring scroll waiting to run; it is cleared once it has run.
	 */
	Runnable pendingScroll;

	/**
	 * Cancels any earlier pending scroll so only the latest selection is centred, and posts the
	 * new one so it runs after layout, when the tab's position and width are known.
	 */
	private void animateToTab(final int position) {
		
		final View tabView = tabContainer.getChildAt(position);
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
		pendingScroll = new Runnable() {
			@Override
			public void run() {
				// Places the tab's centre at the view's centre. For example, a tab with left 500
				// and width 100 in a 400-wide view gives 500 - 150 = 350.
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				pendingScroll = null;
			}
		};
		post(pendingScroll);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public final void onPageSelected(int position) {
		// Updates the tab selection before passing the event on.
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}
	
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager leaves the existing tabs as they are.
		if (viewPager == view) {
			return;
		}

		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}

		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			// Thrown before the new pager is stored, although the old pager's listener has already
			// been removed.
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		viewPager = view;
		// Replaces any listener already on the pager; other code should use
		// setOnPageChangeListener instead.
		view.setOnPageChangeListener(this);
		populateTabs();
	}

	/**
	 * Rebuilds every tab from the bound pager's adapter, so it can be called again after the
	 * adapter's pages change.
	 */
	public final void populateTabs() {
		tabContainer.removeAllViews();

		PagerAdapter adapter = viewPager.getAdapter();
		IconPagerAdapter iconAdapter = null;
		if (adapter instanceof IconPagerAdapter) {
			iconAdapter = (IconPagerAdapter) adapter;
		}
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			String icon = iconAdapter.getIconUrl(i);
			TabImageView tabView = new TabImageView(getContext());
			tabView.tabIndex = i;
			tabView.setFocusable(true);
			tabView.setOnClickListener(tabClickListener);
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			// Converts 10dp of vertical padding and a 60dp base width to pixels; weight 1 shares
			// any extra width when the viewport is filled.
			int defaultTabTextPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
			int defaultTabTextWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, metrics);
			tabView.setPadding(0, defaultTabTextPadding, 0, defaultTabTextPadding);
			tabView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			tabContainer.addView(tabView, new LinearLayout.LayoutParams(defaultTabTextWidth, LayoutParams.MATCH_PARENT, 1));
			// The icon loads asynchronously into the tab once it has been added.
			Picasso.get().load(icon).into(tabView);
		}
		// Clamps the selection to the new page count. For example, page 5 with 3 pages becomes 2;
		// with no pages it becomes -1, which matches no tab.
		if (currentItem >= count) {
			currentItem = count - 1;
		}
		setCurrentItem(currentItem);
		// Triggers a new measure pass so the width cap is recomputed for the new tab count.
		requestLayout();
	}

	/**
	 * Throws if no pager is bound. Only the tab whose index equals item is selected and centred;
	 * an out-of-range item leaves every tab unselected.
	 */
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		currentItem = item;
		viewPager.setCurrentItem(item);

		final int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = tabContainer.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(item);
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * An inner class, so it can read the indicator's maxTabWidth.
	 */
	final class TabImageView extends ImageView {

		public TabImageView(Context ctx) {
			super(ctx, null, R.attr.vpiTabPageIndicatorStyle);

		}

		@Override
		public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Re-measure if we went beyond our maximum size.
			if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}

		// imageview index
		int tabIndex;
	}
}
