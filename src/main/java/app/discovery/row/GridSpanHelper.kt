package app.discovery.row

/*
 * Span layout of the image wall. Items are laid out in groups of 8.
 *
 * The Pair<Int, Int> return type is an <index, span size> pair that defines the position and
 * span size of the item placed on the given index.
 *
 * [spanForIndex], [tabletSpanForIndex] and [spanForScreenSize] are three presentations.
 */

fun spanForIndex(index: Int): Pair<Int, Int> {
    // Start index of the group of 8: index 13 gives 8, spanIndex 5 maps to (2, 2), and the result
    // is (10, 2).
    val groupStart = index / 8 * 8
    val spanIndex = index % 8

    val spanPosition = when (spanIndex) {
        0 -> 3 to 3
        1 -> 1 to 3
        // The first group of 8 uses a different order from every later group.
        2 -> if (groupStart == 0) 4 to 3 else 5 to 2
        3 -> if (groupStart == 0) 5 to 2 else 0 to 2
        4 -> if (groupStart == 0) 0 to 2 else 6 to 2
        5 -> if (groupStart == 0) 6 to 2 else 2 to 2
        6 -> if (groupStart == 0) 2 to 2 else 4 to 3
        7 -> (7 to 3)
        else -> 0 to 2
    }

    return spanPosition.first + groupStart to spanPosition.second
}

fun tabletSpanForIndex(isTablet: Boolean, index: Int): Pair<Int, Int?> {
    val spanIndex = index % 8

    val spanPosition = when (spanIndex) {
        // Off tablet, every span size is null.
        0 -> 0 to if (!isTablet) null else 3
        1 -> if (isTablet) 4 to 3 else 2 to null
        2 -> if (isTablet) 2 to 3 else 4 to null
        3 -> if (isTablet) 6 to 2 else 1 to null
        4 -> if (isTablet) 1 to 2 else 3 to null
        5 -> if (isTablet) 7 to 2 else 5 to null
        6 -> if (isTablet) 3 to 2 else 7 to null
        7 -> if (isTablet) 5 to 3 else 6 to null
        else -> 0 to 2
    }

    val groupStart = index / 8 * 8
    return spanPosition.first + groupStart to spanPosition.second
}

fun spanForScreenSize(
    index: Int,
    isScreenLowerThen950: Boolean
): Pair<Int, Int> {
    // The index is not reduced modulo 8. On narrow screens 5 gives 3, 6 and other odd indexes give
    // 2, and other evens give 3. On wide screens 4 gives 3, 5 and other evens give 2, and other
    // odds give 3.
    val indexSpanSize = if ((isScreenLowerThen950 && index == 5)
        || (!isScreenLowerThen950 && index == 4)
    ) {
        3
    } else if ((isScreenLowerThen950 && index == 6)
        || (!isScreenLowerThen950 && (index == 5 || index % 2 == 0))
    ) {
        2
    } else if ((isScreenLowerThen950 && index % 2 != 0)) {
        2
    } else {
        3
    }

    return index to indexSpanSize
}
