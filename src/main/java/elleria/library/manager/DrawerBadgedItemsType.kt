/*
 * Captures the generic List<DrawerBadgedItems> type so Gson can deserialize the badge list.
 */
package elleria.library.manager

import com.google.gson.reflect.TypeToken
import elleria.library.model.gson.DrawerBadgedItems

internal class DrawerBadgedItemsType : TypeToken<List<DrawerBadgedItems>>() {
}
