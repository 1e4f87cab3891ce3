/*
 * Gives short accessors for strings, colors, pixel dimensions, drawables, integers and theme
 * attributes from a Context, Fragment or View. The Fragment and View versions hand off to the
 * Context versions when a context is available. Otherwise they read their Resources directly, so
 * theme-aware results depend on that context.
 */
package com.talnemex.kotlin.extensions.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

fun Context.string(@StringRes resId: Int): String {
    return getString(resId)
}

fun Context.string(@StringRes resId: Int, vararg args: Any?): String {
    return getString(resId, *args)
}

@ColorInt
fun Context.color(@ColorRes resId: Int): Int {
    return ContextCompat.getColor(this, resId)
}

/**
 * Rounds the dimension to whole pixels, and a nonzero size becomes at least one pixel.
 */
fun Context.dimen(@DimenRes resId: Int): Int {
    return resources.getDimensionPixelSize(resId)
}

fun Context.drawable(@DrawableRes resId: Int): Drawable {
    // The AppCompatResources lookup comes first; if it returns null, the framework lookup runs
    // with this theme, and a null result there throws.
    return AppCompatResources.getDrawable(this, resId) ?: ResourcesCompat.getDrawable(
        resources,
        resId,
        theme
    )!!
}

fun Context.integer(@IntegerRes resId: Int): Int {
    return resources.getInteger(resId)
}

@ColorInt
fun Context.attrColor(@AttrRes resId: Int): Int {
    // Resolves the attribute through the current theme and follows references; if the attribute is
    // not found, data stays 0.
    val value = TypedValue()
    theme.resolveAttribute(resId, value, true)
    return value.data
}

fun Context.attrBoolean(@AttrRes resId: Int): Boolean {
    val value = TypedValue()
    theme.resolveAttribute(resId, value, true)
    // Any nonzero data value counts as true, and an unresolved attribute leaves data at 0,
    // which reads as false.
    return value.data != 0
}

fun Fragment.string(@StringRes resId: Int): String {
    return getString(resId)
}

fun Fragment.string(@StringRes resId: Int, vararg args: Any?): String {
    return getString(resId, *args)
}

@ColorInt
fun Fragment.color(@ColorRes resId: Int): Int {
    // Tries the activity first, then the fragment's context, so the compat color lookup uses a
    // themed Context.
    return (activity ?: context)?.color(resId) ?: resources.getColor(resId)
}

fun Fragment.dimen(@DimenRes resId: Int): Int {
    return resources.getDimensionPixelSize(resId)
}

fun Fragment.drawable(@DrawableRes resId: Int): Drawable {
    return (activity ?: context)?.drawable(resId) ?: ResourcesCompat.getDrawable(
        resources,
        resId,
        activity?.theme
    )!!
}

fun Fragment.integer(@IntegerRes resId: Int): Int {
    return resources.getInteger(resId)
}

@ColorInt
fun Fragment.attrColor(@AttrRes resId: Int): Int {
    // Throws when the fragment has neither an activity nor a context, because the theme comes from
    // one of them.
    return (activity ?: context)!!.attrColor(resId)
}

fun View.string(@StringRes resId: Int): String {
    return resources.getString(resId)
}

fun View.string(@StringRes resId: Int, vararg args: Any?): String {
    return resources.getString(resId, *args)
}

@ColorInt
fun View.color(@ColorRes resId: Int): Int {
    return context?.color(resId) ?: resources.getColor(resId)
}

fun View.dimen(@DimenRes resId: Int): Int {
    return resources.getDimensionPixelSize(resId)
}

fun View.drawable(@DrawableRes resId: Int): Drawable {
    return context?.drawable(resId) ?: ResourcesCompat.getDrawable(
        resources,
        resId,
        context?.theme
    )!!
}

fun View.integer(@IntegerRes resId: Int): Int {
    return resources.getInteger(resId)
}

@ColorInt
fun View.attrColor(@AttrRes resId: Int): Int {
    return context!!.attrColor(resId)
}
