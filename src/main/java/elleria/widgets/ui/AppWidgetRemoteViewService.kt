package elleria.widgets.ui

import android.content.Intent
import android.widget.RemoteViewsService
import elleria.AppBootstrap
import elleria.widgets.ui.news.NewsStackFactory
import elleria.widgets.ui.programs.list.ProgramListFactory
import elleria.widgets.ui.programs.stack.ProgramStackViewsFactory

/**
 * RemoteViewsService providing the factories of the widgets' collection views.
 */
internal class AppWidgetRemoteViewService : RemoteViewsService() {

    /**
     * Returns the factory matching the intent action; the program stack factory is the default one.
     */
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // The factories read application-level services, such as the section registry and Koin, so
        // bootstrap has to run before any factory is built.
        AppBootstrap.ensureInitialized()

        val action = intent.action
        // These action strings must match the providers' updateAction values; any other action,
        // including null, gets the program stack factory.
        return when {
            "widget_factory_news_stack" == action -> NewsStackFactory(applicationContext)
            "widget_factory_program_list" == action -> ProgramListFactory(applicationContext)
            else -> ProgramStackViewsFactory(applicationContext)
        }
    }

    companion object

}
