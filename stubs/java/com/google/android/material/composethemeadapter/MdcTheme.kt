// Stand-in for MDC-Android's Compose Theme Adapter (com.google.android.material:compose-theme-adapter),
// which the registry here does not serve: MdcTheme reads the colours of the context's Material
// Components theme and hands them to Compose's MaterialTheme.
package com.google.android.material.composethemeadapter

import android.content.Context
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily

@Composable
fun MdcTheme(
    context: Context = LocalContext.current,
    setDefaultFontFamily: Boolean = false,
    content: @Composable () -> Unit,
) {
    val colors = remember(context.theme) { readColors(context) }
    val typography = if (setDefaultFontFamily) Typography(defaultFontFamily = FontFamily.Default) else MaterialTheme.typography
    MaterialTheme(colors = colors, typography = typography, content = content)
}

private fun readColors(context: Context): Colors {
    val attrs = intArrayOf(
        com.google.android.material.R.attr.isLightTheme,
        androidx.appcompat.R.attr.colorPrimary,
        com.google.android.material.R.attr.colorPrimaryVariant,
        com.google.android.material.R.attr.colorSecondary,
        com.google.android.material.R.attr.colorSecondaryVariant,
        android.R.attr.colorBackground,
        com.google.android.material.R.attr.colorSurface,
        androidx.appcompat.R.attr.colorError,
        com.google.android.material.R.attr.colorOnPrimary,
        com.google.android.material.R.attr.colorOnSecondary,
        com.google.android.material.R.attr.colorOnBackground,
        com.google.android.material.R.attr.colorOnSurface,
        com.google.android.material.R.attr.colorOnError,
    )
    val a = context.obtainStyledAttributes(attrs)
    try {
        val base = if (a.getBoolean(0, true)) lightColors() else darkColors()
        fun color(index: Int, fallback: Color) = if (a.hasValue(index)) Color(a.getColor(index, 0)) else fallback
        return base.copy(
            primary = color(1, base.primary),
            primaryVariant = color(2, base.primaryVariant),
            secondary = color(3, base.secondary),
            secondaryVariant = color(4, base.secondaryVariant),
            background = color(5, base.background),
            surface = color(6, base.surface),
            error = color(7, base.error),
            onPrimary = color(8, base.onPrimary),
            onSecondary = color(9, base.onSecondary),
            onBackground = color(10, base.onBackground),
            onSurface = color(11, base.onSurface),
            onError = color(12, base.onError),
        )
    } finally {
        a.recycle()
    }
}
