package app.dialog

/**
 * List of prepared Bit rates for Quality groups.
 */
private val D2G_QUALITY_LIST = listOf(1_200_000, 1_800_000, 2_400_000)

/**
 * Three ascending bit rates, from 1_200_000 to 2_400_000; the same list every call.
 */
fun getQualityList() : List<Int> {
    return D2G_QUALITY_LIST
}
