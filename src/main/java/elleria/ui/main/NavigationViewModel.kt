/*
 * Builds the drawer menu data for one section as a flat list and publishes it through the base
 * view model's liveData. loadMenu sets the section, clears the cache and payload on reload, then
 * calls load() and returns liveData. fetchData reloads drawer badges and then puts each MenuGroup,
 * followed by its visible items, into the list.
 */
package elleria.ui.main

import android.app.Application
import elleria.library.base.BaseViewModel
import elleria.library.manager.DrawerBadgeManager
import elleria.library.manager.NavigationManager
import elleria.library.model.init.NavigationCommon.MenuGroup
import elleria.library.model.init.NavigationCommon.MenuItem

class NavigationViewModel(application: Application): BaseViewModel<ArrayList<Any>>(application) {

    private var sectionId: Int = 0

    override fun getPayload(): String = "$sectionId"

    override fun fetchData(): Boolean {
        // reload badges
        DrawerBadgeManager.load(getApplication<Application>())

        val context = getApplication<Application>()
        var tmp = ArrayList<MenuItem>()
        var navigations = ArrayList<Any>()
        val navigation = NavigationManager.getSection(sectionId)

        if (navigation != null && navigation.Menu != null) {
            val groupCount = navigation.Menu.size
            var group: MenuGroup? = null
            // Example: group A with x visible and y hidden, then group B with only hidden items,
            // gives [A, x]; B is dropped.
            for (i in 0 until groupCount) {
                group = navigation.Menu[i]
                val count = group.Items.size
                // tmp is reused for each group; addAll copies its elements into navigations first,
                // so clearing it leaves earlier groups intact.
                tmp.clear()
                var item: MenuItem?
                for (j in 0 until count) {
                    item = group.Items[j]
                    if (item!!.isVisible(context)) {
                        tmp.add(item)
                    }
                }
                if (!tmp.isEmpty()) {
                    navigations.add(group)
                    navigations.addAll(tmp)
                }
            }
        }

        // postValue lets the result be delivered from a background thread. The return value is
        // true only when some group was added.
        liveData.postValue(navigations)
        return !navigations.isEmpty()
    }

    fun loadMenu(menuType: Int, reload: Boolean?) : BaseViewModel<ArrayList<Any>>.CacheLiveData {
        sectionId = menuType
        if (reload != null && reload) {
            clearCache()
            currentPayload = null
        }
        load()
        return liveData
    }

}
