package elleria.section.home

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.max
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptBackground
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptUtils

/**
 * Background that shows the drawable through a circular clip moving from the focal centre towards
 * a start centre, with a focal-coloured circle drawn over the focal centre.
 */
class PromptRevealDrawer(private val mDrawable: Drawable) : PromptBackground() {
    // Radius of the reveal circle
    private var mCurrentRadius: Float = 0.toFloat()
    private var mTargetRadius: Float = 0.toFloat()
    private var mStartRadius: Float = 0.toFloat()

    private var mAlpha: Int = 0
    /**
     * Turns half the focal width into the focal circle radius: a 100 px wide focal gives 50 * 1.8
     * = 90 px.
     */
    private val mScale = 1.8f

    private val mCurrentCenter = PointF()
    private val mStartCenter = PointF()

    private val mPaint: Paint

    private val mClipPath: Path = Path()
    private val mCenterFocal = PointF()

    /**
     * Touch test follows the animated circle, so it matches nothing until update() has set a
     * non-zero radius.
     */
    override fun contains(rawTouchX: Float, rawTouchY: Float): Boolean {
        return PromptUtils.isPointInCircle(rawTouchX, rawTouchY, mCurrentCenter, mCurrentRadius)
    }

    init {

        mPaint = Paint()
        mPaint.isAntiAlias = true
    }

    /**
     * The clip is set first so both the drawable and the focal circle show only inside the reveal
     * circle.
     */
    override fun draw(canvas: Canvas) {
        // Clip the drawing area to a circle
        canvas.clipPath(mClipPath)
        // Draw drawable content
        mDrawable.draw(canvas)

        // Draw circle of focal color around view
        canvas.drawCircle(mCenterFocal.x, mCenterFocal.y,
                mTargetRadius, mPaint)
    }

    override fun prepare(prompt: PromptOptions<*>, invertXPosition: Boolean, promptBackdropBounds: Rect) {
        val view = prompt.promptText
        val viewRect = prompt.promptFocal.bounds
        val fX = viewRect.centerX()
        val fY = viewRect.centerY()
        val fR = prompt.focalPadding
        val textRect = view.bounds

        val cX: Float
        val cY: Float

        val tX = prompt.textPadding.toFloat()

        val promptBackdropBoundsF = RectF(promptBackdropBounds)
        // Shrinks the backdrop by 88 dp on every side; the test below is true when the focal x
        // lies inside the inner horizontal band or the focal y inside the inner vertical band.
        promptBackdropBoundsF.inset(88f * prompt.resourceFinder.resources.displayMetrics.density, 88f * prompt.resourceFinder.resources.displayMetrics.density)

        // Is the focal centre inside the prompt backdrop clip area?
        if (fX > promptBackdropBoundsF.left && fX < promptBackdropBoundsF.right || fY > promptBackdropBoundsF.top && fY < promptBackdropBoundsF.bottom) {
            // Pick one of the top left and top right points of the text view to use as the centre or the arc
            val deviationPercent = 100f / textRect.width() * (fX - textRect.left + textRect.width() / 2) / 100f
            val arcDegree: Float
            if (textRect.top < viewRect.top) {
                // Text view is above the focal view
                arcDegree = 180f - 90f * deviationPercent
            } else {
                // Text view is below the focal view
                arcDegree = 180f + 90f * deviationPercent
            }
            // Get centre of the arc as a position on the tangent to the focal circle
            val centre = prompt.promptFocal.calculateAngleEdgePoint(arcDegree, fR).run { PointF(x, y) }
            // Three points for a circle: the padded left and right ends of the text edge nearest
            // the focal, and the focal tangent point chosen above.
            val x1 = textRect.left - tX
            val y1 = if (textRect.top < viewRect.top) textRect.top else textRect.bottom
            val focalRight = viewRect.right
            val x2 = if (focalRight > textRect.right + tX) focalRight + fR else textRect.right + tX
            val y2 = y1
            val x3 = centre.x
            val y3 = centre.y

            // Centre of the circle passing through the three points
            val p1 = Math.pow(x1.toDouble(), 2.0) + Math.pow(y1.toDouble(), 2.0)
            val p3 = (Math.pow(x3.toDouble(), 2.0) + Math.pow(y3.toDouble(), 2.0) - p1) / 2.0
            val p2 = (p1 - Math.pow(x2.toDouble(), 2.0) - Math.pow(y2.toDouble(), 2.0)) / 2.0
            val dx31 = x3 - x1
            val dy12 = y1 - y2
            val dx12 = x1 - x2
            val dy31 = y3 - y1
            // Cramer's rule on the two perpendicular-bisector equations; p1 to p3 are the
            // squared-length terms.
            val det = 1.0 / (dx31 * dy12 - dx12 * dy31)

            cX = ((dy12 * p3 - dy31 * p2) * det).toFloat()
            cY = ((p2 * dx31 - p3 * dx12) * det).toFloat()

            mStartCenter.set(cX, cY)

            // Any of the three points is the same distance from the centre, so point 1 is enough.
            mStartRadius = Math.sqrt(Math.pow((x1 - cX).toDouble(), 2.0) + Math.pow((y1 - cY).toDouble(), 2.0)).toFloat()
        } else {
            cX = fX.toFloat()
            cY = fY.toFloat()

            mStartCenter.set(cX, cY)

            // Choose the longest distance from the centre to a corner, don't forget to include text padding
            val maxX = max(Math.abs((textRect.right - cX).toDouble()), Math.abs((textRect.left - cX).toDouble())).toFloat() + tX

            // Set the start radius as the hypotenuse of a right angle triangle using the max X distance and max Y distance
            val maxY = viewRect.height() / 2 + fR + textRect.height()
            mStartRadius = Math.sqrt(
                Math.pow(maxX.toDouble(), 2.0) + Math.pow(maxY.toDouble(), 2.0)).toFloat()
        }

        // Set target radius
        mTargetRadius = viewRect.width() / 2 * mScale

        // Set bounds
        mDrawable.bounds = promptBackdropBounds

        mCurrentCenter.set(mStartCenter)
    }

    override fun setColour(color: Int) {
        mPaint.color = color
        mAlpha = Color.alpha(color)
        mPaint.alpha = mAlpha
    }

    override fun update(prompt: PromptOptions<*>, frac: Float, focalRadiusBuffer: Float) {
        val viewRect = prompt.promptFocal.bounds
        val fX = viewRect.centerX().toFloat()
        val fY = viewRect.centerY().toFloat()
        // Radius grows linearly with frac. The centre moves from the focal centre at 0 to the
        // start centre at 1: fX 100, start x 300, frac 0.5 gives x 200.
        mCurrentRadius = mStartRadius * frac

        // Calculate the current center position from the fraction generated from the
        // interpolator
        mCurrentCenter.set((fX + (mStartCenter.x - fX) * frac),
                (fY + (mStartCenter.y - fY) * frac))


        // Rebuilt every frame because draw() clips to it.
        mClipPath.reset()
        mClipPath.addCircle(mCurrentCenter.x, mCurrentCenter.y, mCurrentRadius,
                Path.Direction.CW)

        // The focal circle is drawn at the focal centre
        mCenterFocal.set(fX, fY)
    }
}
