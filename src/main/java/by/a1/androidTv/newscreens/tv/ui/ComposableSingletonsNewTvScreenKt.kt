/*
 * Shares one composable that shows the loading indicator in the low-white palette color inside a
 * box.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import by.a1.androidTv.screens.base.loading
import by.a1.uikit.theme.paletteLowW

internal val fullScreenDialogLambda: @Composable() BoxScope.() -> Unit = @Composable {
    loading(color = paletteLowW)
}
