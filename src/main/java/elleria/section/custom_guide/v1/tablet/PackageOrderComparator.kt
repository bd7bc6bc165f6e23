/*
 * Orders package projections by selected, largest first, because the arguments to compareValues
 * are swapped.
 */
package elleria.section.custom_guide.v1.tablet

import elleria.library.model.gson.ChannelProjection

class PackageOrderComparator<T> : Comparator<T> {

    override fun compare(lhs: T, rhs: T): Int {
        return compareValues((rhs as ChannelProjection).selected, (lhs as ChannelProjection).selected)
    }

}
