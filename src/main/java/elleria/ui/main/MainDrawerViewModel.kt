/*
 * Builds the drawer menu for a section as one flat list: each menu group is followed by its
 * visible items. The first call that finds navigation loaded also builds the shared drawer badges.
 * It reads a JSON list from AppConfig, keeps only the sections that are available and present in
 * section 1's menu, and removes the badges already marked as viewed. The menu is then posted
 * through liveData.
 */
package elleria.ui.main

import android.app.Application

import elleria.App
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.DrawerBadgedItems
import elleria.library.model.init.NavigationCommon.MenuGroup
import elleria.library.model.init.NavigationCommon.MenuItem

import unnamed.AppConfig
import unnamed.BadgedItemsTypeToken
import unnamed.DrawerBadges
import unnamed.JsonTextParser
import unnamed.ModelLiveData
import unnamed.NavigationProvider
import unnamed.PrefUtils

class MainDrawerViewModel(application: Application) : BaseViewModel<ArrayList<Any>>(application) {

    private var sectionId = 0

    fun loadSection(sectionId: Int) : ModelLiveData {
        this.sectionId = sectionId

        loadModel()
        return liveData
    }

    override fun shouldLoad(): Boolean {
        val context = getApplication<Application>()
        // Badges are built once per process, and only after navigation is loaded. Until then, each
        // call skips this step and only builds the menu.
        if (!DrawerBadges.loaded && NavigationProvider.isLoaded()) {
            var badgedItems = HashMap<String, String>()
            val items = AppConfig.getString("drawer_badged_items")
            try {
                val app = context as App
                val jsonElement = JsonTextParser().parse(items)
                val sectionAvailability = app.sectionAvailability
                val type = BadgedItemsTypeToken().type
                val navSection = NavigationProvider.getSection(1)
                val json = app.apiManager.gson.fromJson(jsonElement, type) as List<DrawerBadgedItems>?
                json?.let {
                    for (drw in json) {
                        for (m in drw.SectionsIds) {
                            if (sectionAvailability.isAvailable(m) && navSection?.findMenuItem(context, m) != null) {
                                // For an entry with Identifier "new" and SectionsIds containing
                                // "12", this gives key "12" with value "new_12". A later entry for
                                // the same section overwrites an earlier one.
                                badgedItems[m] = drw.Identifier + "_" + m
                            }
                        }
                    }
                }

                // Drop the badges the user has already viewed
                val preference = PrefUtils.getString(context, "drawer_viewed_items")
                if (preference != null) {
                    // The preference is a comma-separated list of badge values. For example,
                    // "new_12,promo_3" drops the "new_12" badge.
                    val preferenceArray = preference.split(",")
                    val filteredBadgedItems = LinkedHashMap<String, String>()
                    for (entry in badgedItems.entries) {
                        if (!preferenceArray.contains(entry.value)) {
                            filteredBadgedItems[entry.key] = entry.value
                        }
                    }

                    badgedItems = filteredBadgedItems
                }

                // The shared map is replaced only after parsing and filtering finish. If an
                // exception is thrown before this point, the previous badges stay.
                DrawerBadges.items.clear()
                DrawerBadges.items.putAll(badgedItems)
                badgedItems.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Listeners are notified even when parsing fails.
                DrawerBadges.notifyUpdate(context)
            }

            // This flag is set after a failure too, so a broken config is not parsed again.
            DrawerBadges.loaded = true
        }

        var fullMenu = ArrayList<Any>()
        var menuItems = ArrayList<MenuItem>()

        val sectionIdentifier = NavigationProvider.getSection(sectionId)
        if (sectionIdentifier != null) {
            val menu : MutableList<MenuGroup>? = sectionIdentifier.Menu
            menu?.let {
                for (menuGroup in menu) {
                    // One buffer is reused for every group. It can be cleared safely because
                    // addAll copies its items into fullMenu.
                    menuItems.clear()
                    for (menuItem in menuGroup.Items) {
                        if (menuItem.isVisible(getApplication<Application>())) {
                            menuItems.add(menuItem)
                        }
                    }

                    // A group with no visible items is left out with its header. For example,
                    // groups A with items x and y (y hidden) and B with only hidden items give [A,
                    // x].
                    if (!menuItems.isEmpty()) {
                        fullMenu.add(menuGroup)
                        fullMenu.addAll(menuItems)
                    }
                }
            }
        }

        // An unknown section posts an empty list. The method returns true on every path.
        liveData.post(fullMenu)
        return true
    }

    override fun getPayload(): String {
        return "$sectionId"
    }
}
