/*
 * Supplies a Custom Tabs session to code that needs one.
 */
package elleria.library.interfaces;

import androidx.browser.customtabs.CustomTabsSession;

public interface SessionProvider {
    CustomTabsSession getSession();
}
