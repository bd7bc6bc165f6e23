/*
 * Holds two NewsItem values together as one value with data-class equality.
 */
package elleria.section.news.library.model

data class TwoItemsHeaderNewsLite(
        val item1: NewsItem,
        val item2: NewsItem
)
