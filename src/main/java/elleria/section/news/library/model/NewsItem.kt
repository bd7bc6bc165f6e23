package elleria.section.news.library.model

/**
 * One news shown as a big header row at the top of a news list, so the list adapter tells it
 * apart from the plain [NewsLite] rows.
 */
data class NewsItem(val newsLite: NewsLite)
