/*
 * Draws a light fill over the whole bounds and then a grey strip borderWidth pixels tall along the
 * top edge, using one shared Paint for both.
 */
package com.zendelia.visx.sdk.adview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Background of the landing-page toolbar: light grey with a top border line of borderWidth px.
 */
public class BrowserControlBackground extends Drawable {

    public int borderWidth;
    private final Paint paint = new Paint();

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The alpha is saved first because setColor replaces the Paint's alpha with the colour's
        // own. Restoring it after each setColor keeps the level set through setAlpha.
        int alpha = paint.getAlpha();
        paint.setColor(Color.rgb(240, 240, 240));
        paint.setAlpha(alpha);
        canvas.drawRect(bounds, paint);
        paint.setColor(Color.GRAY);
        paint.setAlpha(alpha);
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + borderWidth, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
