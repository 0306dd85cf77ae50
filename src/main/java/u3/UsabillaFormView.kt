/*
 * getFormId reads the id from shared preferences on every call, without caching it.
 */
package u3

import app.norvator.tv.norvator.ExApplication

/**
 * A screen that shows a feedback form; the form id is the one in the settings.
 */
interface UsabillaFormView {
    fun getFormId(): String = ExApplication.dataProvider.sharedPrefs().usabillaFormId
}
