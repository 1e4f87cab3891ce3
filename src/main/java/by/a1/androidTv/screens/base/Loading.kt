package by.a1.androidTv.screens.base

import androidx.compose.foundation.layout.Box
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import by.a1.uikit.theme.paletteLowI

/** The TV loading indicator: a spinning circle centred in the space it is given. */
@Composable
fun loading(modifier: Modifier = Modifier, color: Color = paletteLowI) {
    Box(modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = color)
    }
}
