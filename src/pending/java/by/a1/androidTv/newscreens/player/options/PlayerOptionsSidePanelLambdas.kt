/*
 * Holds two composable lambda values that draw palette-tinted icons from drawable resources. Each
 * one scales a base dimension, requests a painter through rememberSafePainterResource with the
 * ICON type at that size, and sizes the Icon with the same number in dp. The back lambda carries a
 * BoxScope receiver, while the indicator lambda can be called from any composable.
 */
package by.a1.androidTv.newscreens.player.options

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowI

/**
 * The BoxScope receiver means callers must invoke this inside a Box's content; the inner Box fills
 * those bounds and, with default alignment, places the icon at its top-start.
 */
val backIconLambda: @Composable BoxScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxSize()) {
        // One scaled size feeds both the painter request and the Icon modifier, so they match.
        val backIconSize = scale(NewDimens.dp32)
        val painter = rememberSafePainterResource(
            id = R.drawable.ic_back,
            type = ResourcePainterType.ICON,
            width = backIconSize,
            height = backIconSize
        )
        // Unlike the indicator icon, this one keeps a spoken label and full-opacity tint.
        Icon(
            painter = painter,
            contentDescription = "Back",
            modifier = Modifier.size(backIconSize.dp),
            tint = paletteLowI
        )
    }

}

/**
 * Decorative indicator with a null contentDescription, so accessibility services skip it; alpha
 * 0.7 dims the tint.
 */
val dimmedIconLambda: @Composable () -> Unit = {
    val iconDim = scale(NewDimens.dp24)
    val dimPainter = rememberSafePainterResource(
        id = R.drawable.ic_option_indicator,
        type = ResourcePainterType.ICON,
        width = iconDim,
        height = iconDim
    )
    Icon(
        painter = dimPainter,
        contentDescription = null,
        modifier = Modifier.size(iconDim.dp),
        tint = paletteLowI.copy(alpha = 0.7f)
    )
}
