package com.zendelia.visx.sdk.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class AnchorViewUtil {
    // Returns the nearest ScrollView or RecyclerView ancestor of the view, or null if there is none.
    public static View findScrollContainer(View view) {
        if (view != null) {
            // The walk stops at a null or non-ViewGroup parent, so a detached view returns null.
            for (ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null; parent != null; parent = parent.getParent() instanceof ViewGroup
                    ? (ViewGroup) parent.getParent()
                    : null) {
                // HorizontalScrollView and NestedScrollView do not extend ScrollView, so they are
                // not matched.
                if (parent instanceof ScrollView || parent instanceof RecyclerView) {
                    return parent;
                }
            }
        }
        return null;
    }
}
