package by.a1.commonUtils.context

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Light unless the configuration is in night mode.
 */
fun Context.isLightTheme(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES

val Context.isLightTheme: Boolean
    @JvmName("isLightThemeValue") get() = isLightTheme()

/**
 * The default colour of a colour resource, which may be a colour state list.
 */
fun Context.getDefaultColor(@ColorRes id: Int): Int =
    ContextCompat.getColorStateList(this, id)?.defaultColor ?: ContextCompat.getColor(this, id)
