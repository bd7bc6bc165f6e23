/*
 * Adds nothing to NavigationActivity and gives activities one open base class to extend.
 */
package elleria.library.base

import elleria.library.base.activity.NavigationActivity

open class BaseActivity : NavigationActivity() {
}
