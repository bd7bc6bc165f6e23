package tv.zenbetix.library.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextFont extends AppCompatEditText {
  public EditTextFont(Context context, AttributeSet attrs) {
    super(context, attrs);
    initImeOptions(context, attrs, 0);
  }

  /**
   * keep the soft keyboard from switching to fullscreen mode
   *
   * @param context  - context
   * @param attrs    - attribute set
   * @param defStyle - style resources id
   */
  public void initImeOptions(Context context, AttributeSet attrs, int defStyle) {
    // OR keeps any IME options already set from XML and only adds the no-fullscreen flag.
    setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN);
  }

  /**
   * Null or empty content clears the text instead of being parsed as HTML.
   */
  public void setTextHtml(String content) {
    if (!TextUtils.isEmpty(content)) {
      setText(TextViewHelper.INSTANCE.fromHtml(content));
    } else {
      setText(null);
    }
  }
}
