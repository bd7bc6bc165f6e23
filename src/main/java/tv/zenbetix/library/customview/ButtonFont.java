package tv.zenbetix.library.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Constructed from XML only; the sole extra step is adding the no-fullscreen IME flag.
 */
public class ButtonFont extends AppCompatButton {
  public ButtonFont(Context context, AttributeSet attrs) {
    super(context, attrs);
    initImeOptions(context, attrs, 0);
  }

  /**
   * keep the soft keyboard from switching to fullscreen mode
   *
   * @param context  - context.
   * @param attrs    - attribute set.
   * @param defStyle - style resources id.
   */
  public void initImeOptions(Context context, AttributeSet attrs, int defStyle) {
    // OR keeps any IME options already set from XML, such as the action, and only adds the
    // no-fullscreen flag.
    setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN);
  }
}
