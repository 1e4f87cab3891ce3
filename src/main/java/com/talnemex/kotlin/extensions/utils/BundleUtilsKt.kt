/*
 * Builds Bundles from key-value pairs by picking the typed put method that matches each runtime
 * value. The same builder fills fragment arguments and intent extras, and getTypedSerializable
 * reads a value back with a safe cast.
 */
package com.talnemex.kotlin.extensions.utils

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Replaces any existing arguments and returns the same fragment, so the call can be chained after
 * construction.
 */
fun <T : Fragment> T.withArguments(vararg params: Pair<String, Any?>) = apply {
    arguments = bundleOf(*params)
}

fun <T : androidx.fragment.app.Fragment> T.withArguments(vararg params: Pair<String, Any?>) = apply {
    arguments = bundleOf(*params)
}

fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val data = Bundle()
    // Branch order matters: String is tested before CharSequence and Parcelable before
    // Serializable, so a value that matches both gets the more specific put, and a later pair with
    // a duplicate key overwrites an earlier one.
    params.forEach { (key, value) ->
        when (value) {
            // A null value is still stored under its key, as a null entry, rather than skipped.
            null -> data.putSerializable(key, null)
            is Boolean -> data.putBoolean(key, value)
            is Byte -> data.putByte(key, value)
            is Char -> data.putChar(key, value)
            is Short -> data.putShort(key, value)
            is Int -> data.putInt(key, value)
            is Long -> data.putLong(key, value)
            is Float -> data.putFloat(key, value)
            is Double -> data.putDouble(key, value)
            is String -> data.putString(key, value)
            is CharSequence -> data.putCharSequence(key, value)
            is Parcelable -> data.putParcelable(key, value)
            is Serializable -> data.putSerializable(key, value)
            is BooleanArray -> data.putBooleanArray(key, value)
            is ByteArray -> data.putByteArray(key, value)
            is CharArray -> data.putCharArray(key, value)
            is DoubleArray -> data.putDoubleArray(key, value)
            is FloatArray -> data.putFloatArray(key, value)
            is IntArray -> data.putIntArray(key, value)
            is LongArray -> data.putLongArray(key, value)
            is Array<*> -> when {
                // Object arrays are sorted by their runtime element type, and any other element
                // type throws.
                value.isArrayOf<Parcelable>() -> data.putParcelableArray(key, value as Array<out Parcelable?>)
                value.isArrayOf<CharSequence>() -> data.putCharSequenceArray(key, value as Array<out CharSequence?>)
                value.isArrayOf<String>() -> data.putStringArray(key, value as Array<out String?>)
                else -> throw Exception("Unsupported bundle component (${value.javaClass})")
            }
            is ShortArray -> data.putShortArray(key, value)
            is Bundle -> data.putBundle(key, value)
            else -> throw Exception("Unsupported bundle component (${value.javaClass})")
        }
    }
    return data
}

inline fun <reified T : Serializable> Bundle?.getTypedSerializable(key: String): T? {
    // Returns null when the bundle is null, when the key is absent, or when the stored value is
    // not a T.
    return (this?.getSerializable(key) as? T)
}

fun actionIntent(action: String, vararg extras: Pair<String, Any?>): Intent {
    return Intent(action).apply {
        putExtras(bundleOf(*extras))
    }
}
