/*
 * Adds an extension that wraps any Drawable in the cropped wrapper built on the Api21 base.
 */
package androidx.core.graphics.drawable

import android.graphics.drawable.Drawable

fun Drawable.croppedDrawable(targetWidth: Int, targetHeight: Int): Drawable =
    CroppedDrawableApi21(this, targetWidth, targetHeight)
