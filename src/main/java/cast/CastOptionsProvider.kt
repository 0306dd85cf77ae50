/*
 * Builds the CastOptions the Cast framework asks for, setting only the receiver application id.
 */
package cast

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import flavor.FlavorConstants

/**
 * The Cast framework's options, named in the manifest: the flavour's receiver application.
 */
class CastOptionsProvider : OptionsProvider {
    /**
     * A new FlavorConstants is built from the given context on each call.
     */
    override fun getCastOptions(context: Context): CastOptions =
        CastOptions.Builder().setReceiverApplicationId(FlavorConstants(context).defaultChromecastId()).build()

    /**
     * Null adds no session providers beyond the framework's own.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
