/*
 * Names must match exactly, including case. fromNames takes names that are already split, so text
 * read from toPrefValue's output must be split on commas first.
 */
package app.pvr

/**
 * Stores PVR variants as their names joined by commas; unknown and empty names are skipped.
 */
object PvrVariantMapper {
    fun fromNames(names: List<String>): List<PvrVariant> = names.mapNotNull { name -> PvrVariant.values().firstOrNull { it.name == name } }

    fun toPrefValue(variants: List<PvrVariant>): String = variants.joinToString(",") { it.name }
}
