package com.fentario.OBSDK.VideoUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.DetachEvent;
import unnamed.EventDispatcher;

/**
 * This is a simple FrameLayout class for overriding its onDetache method.
 * by doing so i post a DetachEvent.
 */
public class OBFrameLayout extends FrameLayout {

    public OBFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The framework detach runs first. A DetachEvent is then posted, so subscribers hear of it
     * only after this view has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventDispatcher.getInstance().post(new DetachEvent());
    }
}
