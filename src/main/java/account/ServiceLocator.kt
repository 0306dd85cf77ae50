/*
 * Gives access to the app database and the account status source.
 */
package account

import database.AppDatabase

interface ServiceLocator {
    val appDatabase: AppDatabase
    val statusSource: StatusSource
}
