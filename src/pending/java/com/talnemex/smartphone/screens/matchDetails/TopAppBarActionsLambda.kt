package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import com.talnemex.smartphone.util.composables.castButton

/**
 * Lambda wrapper for top bar actions: the cast button followed by an icon button
 */
internal object TopAppBarActionsLambda {
    @Composable
    fun renderTopAppBar(topAppBar: RowScope) {
        // Children of the row are laid out in call order, so the cast button sits before the icon
        // button.
        castButton()

        IconButton(onClick = NoOpClickLambda, content = leadingIconContent)
    }
}
