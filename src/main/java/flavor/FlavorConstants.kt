/*
 * Gives the build flavour's settings from resources, the package name and fixed values; the auth
 * URL and default endpoint follow baseUrl, and the login key follows appId.
 */
package flavor

import android.content.Context
import app.norvator.tv.norvator.login.LoginType
import com.google.android.gms.cast.CastMediaControlIntent
import nl.streamgroup.telesat.R

/**
 * Values of this build flavour. The server address is the string resource server_url; a run
 * points it elsewhere with the system property server.url.
 */
class FlavorConstants(private val context: Context) {
    /**
     * The system property, when set, takes the place of the resource; it is read again on every
     * call.
     */
    fun baseUrl(): String = System.getProperty("server.url") ?: context.getString(R.string.server_url)

    fun authUrl(): String = baseUrl()

    fun appId(): String = context.packageName

    fun loginKey(): String = appId()

    fun currencyCode(): String = "EUR"

    fun dealsEnabled(): Boolean = true

    fun isPremium(): Boolean = false

    fun defaultChromecastId(): String = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID

    fun defaultEndpoint(): String = baseUrl()

    fun platforms(): List<String> = listOf("android")

    /** The login types offered; a run names others, by enum name and comma-separated, in the system property login.types. */
    fun loginTypes(): List<LoginType> =
        System.getProperty("login.types")?.split(',')?.map { LoginType.valueOf(it) } ?: listOf(LoginType.SSO, LoginType.PASS_LOGIN)

    fun isLoginCancelable(): Boolean = true
}
