package by.a1.smartphone.screens.playerNew.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import by.a1.common.composable.Dimens
import by.a1.smartphone.R

/**
 * Kept as a composable lambda so it can be passed straight into an icon slot.
 */
val minimizeIcon = @Composable {
    Icon(
        painter = painterResource(R.drawable.ic_down_arrow),
        contentDescription = "Minimize",
        modifier = Modifier.size(Dimens.dimen24dp),
        tint = Color.White
    )
}

/**
 * Tinted from PlayerColors, while minimizeIcon uses Color.White directly.
 */
val settingsIcon = @Composable {
    Icon(
        painter = painterResource(R.drawable.ic_toolbar_moreoverflow),
        contentDescription = "Settings",
        modifier = Modifier.size(Dimens.dimen24dp),
        tint = PlayerColors.white
    )
}
