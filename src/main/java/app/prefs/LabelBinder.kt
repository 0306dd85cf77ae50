/*
 * Builds the property delegates a Preferences implementation uses to read and write single keys.
 * Plain types go through the matching SharedPreferences getter and editor putter, and lists go as
 * JSON text through PreferenceProperty.
 */
package app.prefs

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegates for plain values in the owner's main preferences file; a missing key reads as the default.
 */
object LabelBinder {
    /**
     * A key stored earlier with another type makes the SharedPreferences getter throw
     * ClassCastException.
     */
    fun bool(key: String, default: Boolean = false) = binding(key, default, SharedPreferences::getBoolean, SharedPreferences.Editor::putBoolean)

    /**
     * getString returns null only when the key is missing and the default is null, so the
     * unchecked cast to T holds for both nullable and non-null T.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : String?> string(key: String, default: T) = binding(key, default, { k, d -> getString(k, d) as T }, SharedPreferences.Editor::putString)

    fun int(key: String, default: Int = 0) = binding(key, default, SharedPreferences::getInt, SharedPreferences.Editor::putInt)

    fun long(key: String, default: Long = 0L) = binding(key, default, SharedPreferences::getLong, SharedPreferences.Editor::putLong)

    /**
     * A missing key reads as an empty list.
     */
    fun stringList(key: String) = json<List<String>>(key, emptyList())

    fun intList(key: String, default: List<Int>) = json(key, default)

    /**
     * Each read and write makes a new Gson. The reified T lets the TypeToken carry the full
     * element type, such as List<Int>, into fromJson.
     */
    private inline fun <reified T> json(key: String, default: T) = PreferenceProperty(key, default,
        { Gson().toJson(it) }, { Gson().fromJson<T>(it, object : TypeToken<T>() {}.type) })

    private fun <T> binding(
        key: String,
        default: T,
        read: SharedPreferences.(String, T) -> T,
        write: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor
    ) = object : ReadWriteProperty<Preferences, T> {
        // Each access fetches the owner's SharedPreferences again, so nothing is cached in the
        // delegate.
        override fun getValue(thisRef: Preferences, property: KProperty<*>): T = thisRef.getSharedPreferences().read(key, default)

        // apply updates memory at once and writes to disk asynchronously, so reads in the same
        // process see the value straight away.
        override fun setValue(thisRef: Preferences, property: KProperty<*>, value: T) =
            thisRef.getSharedPreferences().edit().write(key, value).apply()
    }
}
