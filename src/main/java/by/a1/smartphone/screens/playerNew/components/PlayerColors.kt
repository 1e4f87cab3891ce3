package by.a1.smartphone.screens.playerNew.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import by.a1.smartphone.R

/**
 * Общие цвета плеера.
 *
 * Берутся из ресурсов white_v3 и action_v3.
 */
internal object PlayerColors {

    /** Белый */
    val white: Color
        /**
         * The getter is composable, so the colour is read from resources on each access and only
         * inside composition.
         */
        @Composable
        get() = colorResource(R.color.white_v3)

    /** Action */
    val action: Color
        @Composable
        get() = colorResource(R.color.action_v3)
}
