/*
 * Draws a one-row mini radio player: station artwork, title, a play/pause control and a close
 * control, all on a rounded card. The caller passes MiniRadioUiState for what to show and
 * MiniRadioBarActions for the callbacks. A tap on the card outside the two buttons calls onExpand,
 * and the buttons call onPlayPause and onClose. isCompact changes the card's width, corner radius
 * and border style together. bottomPadding is applied outside the card.
 */
package by.a1.smartphone.screens.radio

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.common.composable.Dimens
import coil.compose.AsyncImage
import by.a1.smartphone.R

/**
 * Mini radio player bar UI.
 *
 * Layout (left to right):
 * - Station icon or placeholder 36x36
 * - Title (flex, single line, ellipsized)
 * - Play/Pause button
 * - Close button
 */
@Composable
fun MiniRadioBar(
    state: MiniRadioUiState,
    actions: MiniRadioBarActions,
    modifier: Modifier = Modifier,
    isCompact: Boolean = false,
    bottomPadding: Dp = 0.dp
) {
    // colorResource reads these from the current resources on each composition, so the bar picks
    // up whichever color values the active configuration supplies.
    val textColor = colorResource(R.color.white_v3)
    val bgColor = colorResource(R.color.input_background_v3)
    val strokeColor = colorResource(R.color.card_background_stroke_v3)

    // In compact mode the card gets 70% of the available width, and the outer Box centers it; a
    // 400dp parent gives a 280dp card. Otherwise the card spans the full width.
    val widthFraction = if (isCompact) 0.7f else 1f
    val cornerRadius = if (isCompact) Dimens.dimen30dp else Dimens.dimen4dp
    // The same shape is used for clipping and for the compact border, so the outline follows the
    // same corners as the filled background.
    val shape = RoundedCornerShape(cornerRadius)

    // Apply border: around all sides in compact mode, only top and bottom in expanded mode
    val decorationModifier = if (isCompact) {
        Modifier.border(
            width = Dimens.defaultBorderStrokeWidth,
            color = strokeColor,
            shape = shape
        )
    } else {
        // Expanded mode: draw only top and bottom borders
        Modifier.drawBehind {
            // A line is drawn centered on its y coordinate, so each line is moved half a stroke
            // inward to keep it fully inside the bounds. For a 2px stroke, topY is 1 and the line
            // covers 0 to 2px. Without this offset, half of each line would fall outside and be
            // cut off by clip(shape).
            val strokeWidth = Dimens.defaultBorderStrokeWidth.toPx()
            val halfStroke = strokeWidth / 2f
            val height = size.height
            val topY = halfStroke
            val bottomY = height - halfStroke
            // Top border
            drawLine(
                color = strokeColor,
                start = Offset(0f, topY),
                end = Offset(size.width, topY),
                strokeWidth = strokeWidth
            )
            // Bottom border
            drawLine(
                color = strokeColor,
                start = Offset(0f, bottomY),
                end = Offset(size.width, bottomY),
                strokeWidth = strokeWidth
            )
        }
    }

    // The caller's modifier and bottomPadding apply to this full-width wrapper, not to the card
    // itself. The wrapper also centers the narrower compact card.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = bottomPadding),
        contentAlignment = Alignment.Center
    ) {
        // Order matters here. clip comes first so the background and the click ripple take the
        // rounded shape. The border is drawn after the background so it sits over the fill.
        Box(
            modifier = Modifier
                .fillMaxWidth(widthFraction)
                .clip(shape)
                .background(bgColor)
                .then(decorationModifier)
                .clickable { actions.onExpand() },
            contentAlignment = Alignment.TopStart
        ) {
            // Because the padding lies inside the clickable card, taps on the padded margin also
            // call onExpand.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Dimens.dimen20dp, vertical = Dimens.dimen10dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Left icon (36x36) - shows radio station icon if available, otherwise placeholder
                val placeholderPainter = painterResource(id = R.drawable.radio_placeholder)
                // A null or blank URL skips the network load and shows the local placeholder
                // directly.
                val hasIconUrl = !state.iconUrl.isNullOrBlank()
                if (hasIconUrl) {
                    // The placeholder painter is shown both while loading and when loading fails,
                    // so the 36dp slot always has an image.
                    AsyncImage(
                        model = state.iconUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .size(Dimens.dimen36dp)
                            .clip(RoundedCornerShape(Dimens.dimen4dp)),
                        placeholder = placeholderPainter,
                        error = placeholderPainter,
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Image(
                        painter = placeholderPainter,
                        contentDescription = null,
                        modifier = Modifier
                            .size(Dimens.dimen36dp)
                            .clip(RoundedCornerShape(Dimens.dimen4dp)),
                        contentScale = ContentScale.Crop
                    )
                }
                // This is a fixed gap between the artwork and the title. The title's weight then
                // takes all the width the two icon buttons leave.
                Spacer(Modifier.width(Dimens.dimen10dp))
                // Center title (flex)
                Text(
                    text = state.title,
                    modifier = Modifier.weight(1f),
                    color = textColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body1
                )
                // Play/Pause
                IconButton(onClick = actions.onPlayPause) {
                    // The icon only reflects state.isPlaying, showing pause while playing and play
                    // otherwise. The actual toggling is left to onPlayPause. This button handles
                    // its own tap, so the tap does not also trigger the card's onExpand.
                    Icon(
                        painter = painterResource(id = if (state.isPlaying) R.drawable.ic_pause else R.drawable.ic_play),
                        contentDescription = null,
                        modifier = Modifier.size(Dimens.dimen24dp),
                        tint = textColor
                    )
                }
                // Close
                IconButton(onClick = actions.onClose) {
                    // Close uses the same size and tint as play/pause so the two buttons look
                    // alike. Its tap goes only to onClose.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_action_close),
                        contentDescription = null,
                        modifier = Modifier.size(Dimens.dimen24dp),
                        tint = textColor
                    )
                }
            }
        }
    }
}
