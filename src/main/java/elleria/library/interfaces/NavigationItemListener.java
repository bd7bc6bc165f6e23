/*
 * Callback for a chosen navigation menu item that returns a boolean result.
 */
package elleria.library.interfaces;

import elleria.library.model.init.NavigationCommon;

public interface NavigationItemListener {
    boolean onNavigationItemSelected(NavigationCommon.MenuItem item);
}
