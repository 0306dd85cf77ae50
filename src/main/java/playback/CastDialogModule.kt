/*
 * Supplies the cast dialog's player subcomponent through Java-static factories. Each
 * provideCastDialogComponent call, direct or through CastDialogModuleFactory, makes a new
 * PlayerSubcomponent, and CastDialogProvider returns its module unchanged.
 */
package playback

import account.Translator

class CastDialogModule {
    fun provideCastDialogComponent(drmManager: DrmManager, translator: Translator) = PlayerSubcomponent()
}

/** The player component's entry points to the cast dialog module. */
object CastDialogProvider {
    @JvmStatic
    fun create(module: CastDialogModule) = module
}

object CastDialogModuleFactory {
    @JvmStatic
    fun create(module: CastDialogModule, drmManager: DrmManager, provider: CastDialogModule, translator: Translator) =
        module.provideCastDialogComponent(drmManager, translator)
}
