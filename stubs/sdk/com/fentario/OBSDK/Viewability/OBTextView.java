// Stand-in for the Outbrain SDK's OBTextView (com.fentario.OBSDK.Viewability, not served): the
// disclaimer's TextView, which knows the widget it belongs to.
package com.fentario.OBSDK.Viewability;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fentario.OBSDK.FetchRecommendations.WidgetInfo;

public class OBTextView extends TextView {
    private WidgetInfo widget;

    public OBTextView(Context context) {
        super(context);
    }

    public OBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidget(WidgetInfo widget) {
        this.widget = widget;
    }

    public WidgetInfo getWidget() {
        return widget;
    }
}
