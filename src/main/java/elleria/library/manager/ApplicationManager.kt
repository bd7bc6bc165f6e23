/*
 * Concrete manager that adds nothing to BaseAppManager.
 */
package elleria.library.manager

import android.app.Application

class ApplicationManager(application: Application) :
    BaseAppManager(application) {

}
