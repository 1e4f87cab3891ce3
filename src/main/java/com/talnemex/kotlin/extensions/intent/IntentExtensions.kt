/*
 * Reads a Serializable extra from a possibly null intent, returning null if either is absent.
 */
package com.talnemex.kotlin.extensions.intent

import android.content.Intent
import java.io.Serializable

fun <T : Serializable?> Intent?.getSerializable(key: String): T? {
    return this?.getSerializableExtra(key)?.let { it as T }
}

/**
 * Because T is reified, the cast is checked here.
 */
inline fun <reified T : Serializable> Intent?.getTypedSerializable(key: String): T? {
    return this?.getSerializableExtra(key)?.let { it as T? }
}
