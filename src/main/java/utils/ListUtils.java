/*
 * True only for a list that is non-null and has at least one element; null and empty both give
 * false.
 */
package utils;

import java.util.List;

public final class ListUtils {
    public static boolean hasItems(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
