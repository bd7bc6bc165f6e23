/*
 * Tracks which navigation drawer entries carry an unseen badge. load reads a JSON list from remote
 * config once and keeps the section ids found both in the section registry and in section 1's
 * menu. It then drops values already recorded as viewed in preferences and stores the rest in
 * badgeCounts. markViewed later moves one entry from that map into the stored list. Both methods
 * send a local broadcast so listeners can redraw, and isUnseen answers from the map.
 */
package elleria.library.manager

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.koin.android.ext.android.get
import elleria.App
import elleria.library.model.gson.DrawerBadgedItems
import elleria.library.model.init.NavigationCommon

object DrawerBadgeManager {
    /**
     * Set after any load attempt, even one whose parsing failed, so later load calls do nothing.
     */
    private var initialized: Boolean = false

    /**
     * Maps a section id to its badge value, Identifier plus '_' plus the section id; badgeCount is
     * the number of entries, not a sum.
     */
    private val badgeCounts: MutableMap<String, String> = hashMapOf()
    val badgeCount: Int
        get() = badgeCounts.size

    fun load(appContext: Context) {
        // Nothing happens and initialized stays false until navigation exists, so an early call
        // can be repeated later.
        if (!initialized && NavigationManager.hasNavigation()) {

            var map: MutableMap<String, String> = hashMapOf()
            val json = (appContext.applicationContext as Application).get<RemoteConfigManager>().getString("drawer_badged_items")
            try {
                val app = appContext as App
                val jsonElement = JsonParser.parseString(json)
                val sectionRegistry = app.getSectionRegistry()
                val listType = DrawerBadgedItemsType().type
                val section = NavigationManager.getSection(1)

                val itemInfos = app.get<Gson>().fromJson<List<DrawerBadgedItems>?>(jsonElement, listType)
                itemInfos?.forEach { itemInfo ->
                    itemInfo.SectionsIds.forEach {
                        if (sectionRegistry.contains(it) && section?.findMenuItem(appContext, it) != null) {
                            // Example: Identifier 'promo' with SectionsIds ['news'] gives news →
                            // 'promo_news'; a later item naming the same section overwrites it.
                            map[it] = itemInfo.Identifier + "_" + it
                        }
                    }
                }

                // Retrait des items déjà vus
                val seenItems = PreferencesHelper.getString2(appContext, "drawer_viewed_items")?.split(',')
                // The stored list is comma-joined, so a value is removed only when it equals a
                // whole entry.
                seenItems?.let {
                    map = map.entries
                            .filter { !seenItems.contains(it.value) }
                            .associate { it.key to it.value }.toMutableMap()
                }

                // The map is replaced as a whole, so entries from an earlier state never linger.
                badgeCounts.clear()
                badgeCounts.putAll(map)
                // On vide les items maintenant chargés
                map.clear()
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
            finally {
                // Sent even when parsing fails, so listeners refresh in either case.
                sendBadgeChangeBroadcast(appContext)
            }

            initialized = true
        }

    }

    /**
     * Returns true when no badge is pending. A leaf checks its own id; a parent checks only its
     * children, ignoring 'dynamic' ones, and its own id is not consulted.
     */
    fun isUnseen(menuItem: NavigationCommon.MenuItem): Boolean {
        // On filtre le 'Id' spécial 'dynamic'
        val subitems = (menuItem.Items ?: emptyList()).filterNot { it.Id == "dynamic" }
        return when(subitems.count()) {
            // SI on est sur le dernier niveau on retourne le bool
            0 -> !badgeCounts.containsKey(menuItem.Id)
            else -> {
                subitems.any { badgeCounts.containsKey(it.Id) }.not()
            }
        }
    }

    fun markViewed(appContext: Context, sectionId: String) {
        // Nothing is written when the section has no badge. Otherwise the value is appended to the stored
        // list: "a_1" plus "b_2" gives "a_1,b_2".
        if (badgeCounts.containsKey(sectionId)) {
            val seenitems = StringBuilder()
            val existingItems = PreferencesHelper.getString2(appContext, "drawer_viewed_items")
            existingItems?.let { seenitems.append("$it,") }
            seenitems.append(badgeCounts[sectionId])
            // Removing the entry lowers badgeCount before the broadcast goes out.
            badgeCounts.remove(sectionId)

            PreferencesHelper.putString2(appContext, "drawer_viewed_items", seenitems.toString())

            sendBadgeChangeBroadcast(appContext)
        }

    }


    private fun sendBadgeChangeBroadcast(context: Context) {
        // Receivers must register with LocalBroadcastManager for this action string; delivery
        // stays within the process.
        val intent = Intent("action-drawer-badge-change")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
