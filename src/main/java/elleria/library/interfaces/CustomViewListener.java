/*
 * Receives a web page's full-screen custom view with its callback, and a notice when that view is
 * hidden.
 */
package elleria.library.interfaces;

import android.view.View;
import android.webkit.WebChromeClient;

public interface CustomViewListener {
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);
    void onCustomViewHidden();
}
