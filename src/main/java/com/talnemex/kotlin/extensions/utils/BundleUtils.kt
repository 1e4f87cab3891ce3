/*
 * Turns key-value pairs into an Android Bundle, and createIntent attaches that Bundle as the
 * extras of a new Intent with the given action. toBundle checks each value's runtime type in order
 * and calls the matching typed put method under the pair's key.
 */
package com.talnemex.kotlin.extensions.utils

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * A null extra is kept under its key, as toBundle does.
 */
inline fun createIntent(action: String, vararg extras: Pair<String, Any?>): Intent =
    Intent(action).apply { putExtras(toBundle(*extras)) }

@Suppress("UNCHECKED_CAST")
fun toBundle(vararg params: Pair<String, Any?>): Bundle = Bundle().apply {
    params.forEach {
        val k = it.first
        val v = it.second
        // Branch order settles overlaps: a String is caught before the CharSequence branch, and an
        // object that is both Parcelable and Serializable is stored as Parcelable.
        when (v) {
            // A null value is still recorded under its key, as a null Serializable.
            null -> putSerializable(k, null as Serializable?)
            is Boolean -> putBoolean(k, v)
            is Byte -> putByte(k, v)
            is Char -> putChar(k, v)
            is Short -> putShort(k, v)
            is Int -> putInt(k, v)
            is Long -> putLong(k, v)
            is Float -> putFloat(k, v)
            is Double -> putDouble(k, v)
            is String -> putString(k, v)
            is CharSequence -> putCharSequence(k, v)
            is Parcelable -> putParcelable(k, v)
            is Serializable -> putSerializable(k, v)
            is BooleanArray -> putBooleanArray(k, v)
            is ByteArray -> putByteArray(k, v)
            is CharArray -> putCharArray(k, v)
            is DoubleArray -> putDoubleArray(k, v)
            is FloatArray -> putFloatArray(k, v)
            is IntArray -> putIntArray(k, v)
            is LongArray -> putLongArray(k, v)
            is ShortArray -> putShortArray(k, v)
            is Array<*> -> when {
                v.isArrayOf<Parcelable>() -> putParcelableArray(k, v as Array<out Parcelable>)
                v.isArrayOf<CharSequence>() -> putCharSequenceArray(k, v as Array<out CharSequence>)
                v.isArrayOf<String>() -> putStringArray(k, v as Array<out String>)
                else -> {
                    throw Exception("Unsupported bundle component (${v.javaClass})")
                }
            }
            is Bundle -> putBundle(k, v)
            else -> {
                // Any other type aborts the whole conversion with an exception, so no partial
                // Bundle reaches the caller.
                throw Exception("Unsupported bundle component (${v.javaClass})")
            }
        }
    }
}
