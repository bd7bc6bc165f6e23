package tv.zenbetix.library.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The top aligned image view.
 *
 */
public class TopAlignedImageView extends AppCompatImageView
{
    /*
     * The boolean value is set once the frame has been updated with real size.
     */
    private boolean frameReady;
    /**
     * The matrix used to update the image.
     */
    private final Matrix imageMatrix;

    /**
     * Default constructor.
     *
     * @param context the context to bind
     * @param attrs   the attributes of the XML tag that is inflating the view.
     */
    public TopAlignedImageView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs, 0);
        frameReady = false;
        imageMatrix = new Matrix();
    }

    @Override
    protected boolean setFrame(final int l, final int t, final int r, final int b)
    {
        // The matrix is recomputed only when the bounds actually change. The first real layout
        // also marks the frame as ready.
        final boolean changed = super.setFrame(l, t, r, b);
        if (changed)
        {
            frameReady = true;
            updateImageMatrix(r - l, b - t);
        }
        return changed;
    }

    /**
     * Update image matrix
     *
     * @param width The view width
     * @param height The view height
     */
    private void updateImageMatrix(final int width, final int height)
    {
        // Do nothing until the frame has been set
        if (!frameReady)
            return;

        final Drawable drawable = getDrawable();
        if (drawable == null)
            return;

        final Matrix matrix = imageMatrix;
        final int intrinsicWidth = drawable.getIntrinsicWidth();
        final int intrinsicHeight = drawable.getIntrinsicHeight();
        final float widthScale = width / (float) intrinsicWidth;
        final float heightScale = height / (float) intrinsicHeight;
        // Taking the larger scale makes the image cover the view. Example: a 400x300 view with a
        // 200x100 image gives widthScale 2 and heightScale 3, so the scale is 3. The image becomes
        // 600x300, with 100px cropped on each side.
        final float scale = Math.max(heightScale, widthScale);

        // Initialise the matrix with a scale to top middle crop.
        matrix.setTranslate(-intrinsicWidth / 2f, 0f);
        matrix.postScale(scale, scale, 0f, 0f);
        matrix.postTranslate(width / 2f, 0f);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(@Nullable final Drawable drawable)
    {
        super.setImageDrawable(drawable);
        // Each image setter reapplies the crop for the new drawable. Before the first layout, the
        // frameReady check makes this a no-op.
        updateImageMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageResource(@DrawableRes final int resId)
    {
        super.setImageResource(resId);
        updateImageMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageURI(@Nullable final Uri uri)
    {
        super.setImageURI(uri);
        updateImageMatrix(getWidth(), getHeight());
    }

}
