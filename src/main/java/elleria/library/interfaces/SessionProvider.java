package elleria.library.interfaces;

import androidx.browser.customtabs.f;

/**
 * Lets callers reach a session object without knowing who owns it.
 */
public interface SessionProvider {
    f getSession();
}
