package app.analytics

import app.norvator.tv.norvator.ExApplication

fun sendPageFilter(filterPageName: String, pageId: String?, filter: String?) {
    ExApplication.appComponent().analytics().trackPageFilter(filterPageName, pageId, filter)
}
