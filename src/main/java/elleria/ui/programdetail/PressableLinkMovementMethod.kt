/*
 * Tracks one pressed link at a time across a touch gesture. On down, it finds the touched span,
 * marks it pressed and selects its text; a move onto a different span cancels the press. Any other
 * action releases the press and, only if a span is still pressed, passes the event to
 * LinkMovementMethod so the link's click runs. findTouchedSpan maps the touch to a text offset and
 * returns the PressedBackgroundSpan there, creating one over a ClickableSpan's range the first
 * time.
 */
package elleria.ui.programdetail

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * LinkMovementMethod that highlights a pressed ClickableSpan with a PressedBackgroundSpan.
 */
class PressableLinkMovementMethod : LinkMovementMethod() {

    private var pressedSpan: PressedBackgroundSpan? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findTouchedSpan(widget, buffer, event)
            pressedSpan?.let { pressedSpan ->
                pressedSpan.setPressed(true)
                // Select the text of the pressed span
                if (buffer != null && buffer.isNotEmpty()) {
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan))
                }
            }
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            val span = findTouchedSpan(widget, buffer, event)
            // Moving onto plain text returns null and keeps the press; only a different span
            // cancels it.
            if (span != null && span != pressedSpan) {
                // Cancel the press when the finger moves onto another span
                pressedSpan?.setPressed(false)
                pressedSpan = null
                Selection.removeSelection(buffer)
            }
        } else {
            pressedSpan?.apply {
                setPressed(false)
                // This call happens only while a span is pressed, so a gesture whose press was
                // cancelled by a move never reaches the click handling.
                super.onTouchEvent(widget, buffer, event)
            }
            pressedSpan = null
            Selection.removeSelection(buffer)
        }
        // The event is always consumed
        return true
    }

    private fun findTouchedSpan(widget: TextView, buffer: Spannable?, event: MotionEvent): PressedBackgroundSpan? {
        // Converts view coordinates to layout coordinates: a touch at x 120 with 20px of left
        // padding and no scroll gives x 100.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val layout = widget.layout
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        if (buffer != null && buffer.isNotEmpty() && offset >= 0) {
            val spans = buffer.getSpans(offset, offset, PressedBackgroundSpan::class.java)
            if (spans.isNotEmpty() && isOffsetInSpan(offset, buffer, spans[0])) {
                return spans[0]
            }
            // The first time a ClickableSpan is touched, a PressedBackgroundSpan is added over its range,
            // so that later touches find it.
            return buffer.getSpans(offset, offset, ClickableSpan::class.java)?.firstOrNull()?.let {
                PressedBackgroundSpan().apply {
                    buffer.setSpan(this, buffer.getSpanStart(it), buffer.getSpanEnd(it), Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
        }
        return null
    }

    /**
     * Both ends are inclusive, so an offset equal to the span end counts as inside the span.
     */
    private fun isOffsetInSpan(offset: Int, buffer: Spannable, span: Any): Boolean {
        return offset >= buffer.getSpanStart(span) && offset <= buffer.getSpanEnd(span)
    }

}
