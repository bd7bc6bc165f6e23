/*
 * Configures the generic widget provider for the news stack widget by supplying its layout,
 * receiver class, launch intent, analytics string and referrer URI. updateAction is the same
 * action string that AppWidgetRemoteViewService checks when it picks NewsStackFactory.
 */
package elleria.widgets.ui.news

import android.content.Context
import android.content.Intent
import android.net.Uri
import at.tvmedia.R
import elleria.library.manager.IntentFactory
import elleria.section.news.library.extensions.newsDetailIntent
import elleria.widgets.library.BaseWidgetProvider

class WidgetNewsStackProvider : BaseWidgetProvider() {

    override val updateAction: String
        get() = "widget_factory_news_stack"

    override val layoutId: Int
        get() = R.layout.widget_layout_stack

    override val receiverClass: Class<*>
        get() = WidgetNewsStackProvider::class.java

    override fun createLaunchIntent(context: Context): Intent {
        return IntentFactory.newsDetailIntent(context)
    }

    override val widgetType: Int
        get() = R.string.ga_event_widget_add_news_stack

    /**
     * Builds a widget referrer URI whose utm_medium is "news-stack".
     */
    override val referrerUri: Uri
        get() = Uri.parse(String.format("tl://widget/?utm_source=widget&utm_medium=%s", "news-stack"))

}
