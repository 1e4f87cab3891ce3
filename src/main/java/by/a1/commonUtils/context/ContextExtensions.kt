package by.a1.commonUtils.context

import android.content.Context
import android.content.res.Configuration

/**
 * Light unless the configuration is in night mode.
 */
fun Context.isLightTheme(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES

val Context.isLightTheme: Boolean
    @JvmName("isLightThemeValue") get() = isLightTheme()
