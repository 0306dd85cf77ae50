/*
 * Fetches the profile settings from the TV API and parses them with Gson; a failed request or
 * parse gives null.
 */
package r0

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import network.WebRequest

/**
 * The user's profile settings on the server.
 */
class SettingsManager(private val webRequest: WebRequest) {
    /** The settings, or null when they can't be fetched. */
    suspend fun getSettings(): Settings? =
        runCatching { Gson().fromJson(webRequest.tvApi().getSettings(), Settings::class.java) }.getOrNull()
}

/**
 * The JSON field language maps to langCode, which is null when the field is absent.
 */
data class Settings(@SerializedName("language") val langCode: String?)
