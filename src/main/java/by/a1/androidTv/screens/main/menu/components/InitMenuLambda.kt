package by.a1.androidTv.screens.main.menu.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import by.a1.androidTv.R

// Full-screen overlay filled with the player overlay colour.
val initMenuLambda:
        @Composable
        (AnimatedVisibilityScope.() -> Unit) = {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.player_overlay))
    )
}
