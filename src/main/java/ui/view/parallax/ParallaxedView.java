/*
 * Moves a wrapped view up or down by an offset for a parallax effect, holding the view only
 * through a weak reference. Calls for a view that has been collected do nothing.
 */
package ui.view.parallax;

import android.view.View;

import java.lang.ref.WeakReference;

public abstract class ParallaxedView {

    protected WeakReference<View> view;
    protected int lastOffset = 0;

    public ParallaxedView(final View view) {
        this.view = new WeakReference<>(view);
    }

    public boolean is(final View view) {
        // Matches by View.equals, which a View inherits from Object, so only the same instance
        // matches.
        return view != null && this.view != null && this.view.get() != null && this.view.get().equals(view);
    }

    public void setOffset(final float offset) {
        final View ret = this.view.get();
        if (ret != null) {
            ret.setTranslationY(offset);
        }
    }

    public void setView(final View view) {
        this.view = new WeakReference<>(view);
    }
}
