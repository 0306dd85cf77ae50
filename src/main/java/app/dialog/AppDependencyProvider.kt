/*
 * Implements ServiceLocator by reading the database and status source from the application's
 * components on each property access, caching nothing.
 */
package app.dialog

import app.norvator.tv.norvator.ExApplication
import database.AppDatabase
import account.ServiceLocator
import account.StatusSource

class AppDependencyProvider : ServiceLocator {

    override val appDatabase: AppDatabase get() = ExApplication.appComponent().appDatabase

    override val statusSource: StatusSource get() = ExApplication.dataComponent().statusSource
}
