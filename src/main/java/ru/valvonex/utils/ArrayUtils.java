package ru.valvonex.utils;

import java.util.Collection;

public final class ArrayUtils {
    private ArrayUtils() { }

    public static boolean isEmpty(final byte[] array) {
        return array == null || array.length == 0;
    }

    public static <T> boolean isEmpty(final T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> int sizeOf(final T[] array) {
        return array == null ? 0 : array.length;
    }

    public static String[] toArray(final Collection<String> collection) {
        return collection.toArray(new String[0]);
    }
}
