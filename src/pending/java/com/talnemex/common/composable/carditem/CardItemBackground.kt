/*
 * Fills the available space with a surface-coloured box with 4 dp rounded corners. It passes the
 * drawing of the image, initial and progress bar to BoxWithConstraintsContent, which runs as an
 * extension of the box's scope.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.request.ImageRequest
import com.talnemex.common.content.cards.CardItem

internal class CardItemBackground(
    private val imageRequest: ImageRequest?,
    private val isPerson: Boolean,
    private val item: CardItem
) {
    @Composable
    operator fun invoke() {
        // With propagateMinConstraints false, children such as the centred initial measure at
        // their own size instead of being stretched to the box's minimum.
        BoxWithConstraints(
            Modifier
                .fillMaxSize()
                .background(
                    MaterialTheme.colors.surface,
                    RoundedCornerShape(4.dp)
                ),
            propagateMinConstraints = false
        ) {
            with(BoxWithConstraintsContent(imageRequest, isPerson, item)) { content() }
        }
    }
}
