/*
 * Callback reporting a view's new and previous scroll offsets.
 */
package elleria.section.programgridhtml.library.interfaces;

import android.view.View;

public interface ScrollViewListener {
	void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy);
}
