package com.talnemex.utils;

import java.lang.reflect.Field;

/**
 * Reads fields of {@code T} by name, private ones included (the guided actions stylist reads
 * leanback's private fields through it). A missing or unreadable field reads as null.
 */
public class ReflectionHelper<T> {
    private final Class<T> mClass;

    public ReflectionHelper(Class<T> clazz) {
        mClass = clazz;
    }

    public Object getFieldValue(T obj, String name) {
        try {
            Field field = mClass.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(obj);
        } catch (ReflectiveOperationException e) {
            LogTv.e(this, e);
            return null;
        }
    }
}
