/*
 * Context extensions that fetch a string resource, optionally formatting it with the given
 * arguments.
 */
package com.talnemex.kotlin.extensions.view

import android.content.Context
import androidx.annotation.StringRes

fun Context.getString2(@StringRes stringResId: Int): String = getString(stringResId)

fun Context.getFormattedString(@StringRes stringResId: Int, vararg args: Any): String {
    return getString(stringResId, *args)
}
