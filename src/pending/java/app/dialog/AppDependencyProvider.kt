package app.dialog

import app.norvator.tv.norvator.ExApplication
import database.AppDatabase
import account.ServiceLocator
import account.StatusSource

class AppDependencyProvider : ServiceLocator {

    /**
     * Each call fetches from the application components. Nothing is cached here.
     */
    override fun getFlavorProvider(): AppDatabase = ExApplication.appComponent().appDatabase()

    override fun getStatusSource(): StatusSource = ExApplication.dataComponent().statusSource()
}
