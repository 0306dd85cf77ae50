/*
 * A delegate that stores any value as text through converters supplied by the caller; LabelBinder
 * builds it for JSON lists.
 */
package app.prefs

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value kept as text under [key] in the owner's main preferences file; a missing key reads as [default].
 */
class PreferenceProperty<T>(
    private val key: String,
    private val default: T,
    private val serialize: (T) -> String,
    private val deserialize: (String) -> T
) : ReadWriteProperty<Preferences, T> {

    /**
     * If deserialize returns null for a stored text, the getter also falls back to default; an
     * exception from deserialize propagates to the caller.
     */
    override fun getValue(thisRef: Preferences, property: KProperty<*>): T =
        thisRef.getSharedPreferences().getString(key, null)?.let(deserialize) ?: default

    /**
     * Always writes, even a value equal to default, so the key exists afterwards.
     */
    override fun setValue(thisRef: Preferences, property: KProperty<*>, value: T) =
        thisRef.getSharedPreferences().edit().putString(key, serialize(value)).apply()
}
