/*
 * Null-tolerant string checks: null and "" both count as empty, and equals treats two nulls as
 * equal and a null against any text as unequal.
 */
package fr.zenberel.modules.common.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean hasLength(String text) {
        return text != null && !text.isEmpty();
    }

    public static boolean isEmpty(String text) {
        return !hasLength(text);
    }

    public static boolean equals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
