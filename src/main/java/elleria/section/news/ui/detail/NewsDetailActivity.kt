package elleria.section.news.ui.detail

/**
 * Display news detail with swipe navigation.
 */
class NewsDetailActivity : NewsDetailBaseActivity()
