/*
 * Draws the navigation drawer arrow with a filled, numbered circle badge at its top-right corner.
 * The badge appears only while the number is positive and fades as the arrow animation progress
 * rises. Its position follows the gap size, and both setNumber and setGapSize trigger a redraw.
 */
package elleria.ui.other.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

public class BadgedDrawerArrowDrawable extends DrawerArrowDrawable {

    private int mNumber = 0;
    private float radius = 0;
    private float posX = 0;
    private float posY = 0;
    private float distance = 0;

    private final Paint mPaint = new Paint();
    private final Paint mPaintText;

    public BadgedDrawerArrowDrawable(Context context, int circleColor, int textColor, int textSize) {
        super(context);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(circleColor);

        mPaintText = new Paint();
        mPaintText.setColor(textColor);
        mPaintText.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setTextSize(textSize);
        mPaintText.setTextAlign(Paint.Align.CENTER);
        mPaintText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // Ascent is negative, so this is the offset from the baseline to the glyphs' vertical
        // middle; ascent -20 and descent 6 give -7, and drawing the baseline at posY + 7 centres
        // the text on the circle.
        distance = (mPaintText.descent() + mPaintText.ascent()) / 2;
        posX = getIntrinsicWidth() - getGapSize();
        posY = getGapSize();
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());

    }

    @SuppressLint("Range")
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mNumber > 0) {
            // Only the circle fades: progress 0 gives alpha 255, 0.5 gives 128, 1 gives 0; the
            // text paint keeps full alpha.
            mPaint.setAlpha(255 - (int) (getProgress() * 255));
            canvas.save();
            canvas.drawCircle(posX, posY, radius, mPaint);
            canvas.drawText(String.valueOf(mNumber), posX, (posY - distance), mPaintText);
            canvas.restore();
        }
    }

    @Override
    public void setGapSize(float gapSize) {
        super.setGapSize(gapSize);

        posX = getIntrinsicWidth() - gapSize;
        posY = gapSize;

        invalidateSelf();

    }

    public void setNumber(int number) {
        mNumber = number;
        invalidateSelf();
    }

}
