package elleria.section.news.library.model

/**
 * One news shown as a big header row at the top of a news list; a type of its own so the list
 * adapter can tell it from the plain rows holding a [NewsLite].
 */
data class NewsItem(val newsLite: NewsLite)
