package by.a1.commonUtils.theme

import android.content.res.Resources
import android.content.res.TypedArray
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * Reads one attribute of the theme through read, which gets it at index 0.
 */
fun <T> Resources.Theme.getValueFromAttr(@AttrRes attr: Int, read: (TypedArray) -> T): T {
    val typedArray = obtainStyledAttributes(intArrayOf(attr))
    try {
        return read(typedArray)
    } finally {
        typedArray.recycle()
    }
}

/**
 * The theme's colour for attr, or defaultColor when the theme has none.
 */
@ColorInt
fun Resources.Theme.getColor(@AttrRes attr: Int, @ColorInt defaultColor: Int): Int =
    getValueFromAttr(attr) { it.getColor(0, defaultColor) }

@ColorInt
@JvmName("getThemeColor")
fun getColor(theme: Resources.Theme, @AttrRes attr: Int, @ColorInt defaultColor: Int): Int =
    theme.getColor(attr, defaultColor)
