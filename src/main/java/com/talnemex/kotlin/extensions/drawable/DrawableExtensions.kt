/*
 * Returns a wrapped drawable tinted with a color state list, a single color, or a color resource
 * resolved through a context.
 */
package com.talnemex.kotlin.extensions.drawable

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun Drawable.wrapWithTintList(tintList: ColorStateList?): Drawable {
    // The mutate call keeps the tint from spreading to other drawables that share this one's
    // constant state.
    return this.let { DrawableCompat.wrap(it).mutate() }
        .also { drawable -> DrawableCompat.setTintList(drawable, tintList) }
}

fun Drawable.wrapWithTintColor(tintColor: Int): Drawable {
    return this.let { DrawableCompat.wrap(it).mutate() }
        .also { drawable -> DrawableCompat.setTint(drawable, tintColor) }
}

fun Drawable.wrapWithTintRes(context: Context, tintRes: Int): Drawable {
    // Resolving the resource as a state list keeps per-state colors from a selector.
    val colorStateList = ContextCompat.getColorStateList(context, tintRes)
    return this.let { DrawableCompat.wrap(it).mutate() }
        .also { drawable -> DrawableCompat.setTintList(drawable, colorStateList) }
}
