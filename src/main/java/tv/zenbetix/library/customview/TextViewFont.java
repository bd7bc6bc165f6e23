/*
 * A text view that applies extra styled attributes in its constructor: drawables through
 * TextViewHelper and an HTML flag. When the flag is set, the text from the layout is parsed as
 * HTML once, and setTextHtml does the same for later content.
 */
package tv.zenbetix.library.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import tv.zenbetix.library.StyleableAttrs;

public class TextViewFont extends AppCompatTextView {
  public TextViewFont(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs, 0);
  }

  /**
   * load additional attribute to support dynamics font
   *
   * @param context  - context.
   * @param attrs    - attribute set.
   * @param defStyle - style resources id.
   */
  public void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
    final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.TEXT_VIEW_FONT, defStyle, 0);

    TextViewHelper.INSTANCE.applyDrawable(this, typedArray);
    // The flag is read before recycle, since a recycled TypedArray must not be used again.
    boolean html = typedArray.getBoolean(StyleableAttrs.HTML, false);
    typedArray.recycle();

    if (html) {
      // The text from the layout was already set by the super constructor, so it is parsed again
      // here as HTML.
      setTextHtml(getText().toString());
    }
  }

  public void setTextHtml(String content) {
    // Null or empty content clears the text instead of being parsed.
    if (!TextUtils.isEmpty(content)) {
      setText(TextViewHelper.INSTANCE.fromHtml(content));
    } else {
      setText(null);
    }
  }
}
