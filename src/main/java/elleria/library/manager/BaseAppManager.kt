/*
 * Abstract base that only holds the application.
 */
package elleria.library.manager

import android.app.Application

abstract class BaseAppManager(private val application: Application) {

}
