/*
 * Overlays a channel number badge in the top-end corner of an enclosing Box, drawing nothing when
 * the number is empty or hidden.
 */
package by.a1.androidTv.newscreens.base

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.zIndex
import androidx.tv.material3.MaterialTheme
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowB0
import by.a1.uikit.theme.paletteLowR
import by.a1.uikit.view.modifier.dropShadowIfFocused

@Composable
fun BoxScope.ShowChannelNumber(
    number: String,
    isHidden: Boolean
) {
    if (number.isEmpty() || isHidden) return

    val shape = MaterialTheme.shapes.large

    // Padding placed before background acts as an outer margin from the parent's edges; zIndex 10
    // draws the badge above lower-z siblings in the same Box; dropShadowIfFocused is passed a
    // constant true as its first argument.
    val box0Modifier = Modifier
        .align(Alignment.TopEnd)
        .padding(horizontal = NewDimens.dp240.dp, vertical = NewDimens.dp16.dp)
        .zIndex(10f)
        .dropShadowIfFocused(
            true,
            shape,
            color = paletteLowB0
        )
        .background(paletteLowR.copy(alpha = 0.8f), shape)

    // This second padding comes after background, so it spaces the text from the badge's edges
    // inside the 80% alpha fill.
    Box(
        modifier = box0Modifier.padding(
            horizontal = NewDimens.dp4.dp,
            vertical = NewDimens.dp12.dp
        ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = number,
            style = MaterialTheme.typography.labelLarge.copy(
                fontWeight = FontWeight.Bold
            )
        )
    }
}
