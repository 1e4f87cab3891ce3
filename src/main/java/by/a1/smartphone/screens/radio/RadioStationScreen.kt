/*
 * Renders a radio player screen purely from a RadioStationUiState and reports taps only through
 * the callback lambdas, holding no state of its own. A ConstraintLayout stacks a header, square
 * station artwork, an optional track title, a live chip, a vertically flipped equalizer animation
 * and a previous/play-pause/next row pinned to the bottom. An error message is added between the
 * equalizer and the controls only when the state carries non-blank error text. A preview shows the
 * screen in a dark theme.
 */
package by.a1.smartphone.screens.radio

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import by.a1.common.composable.Dimens
import by.a1.smartphone.R
import coil.compose.AsyncImage

/**
 * Only onPlayPause is required; the other callbacks default to no-ops, so a caller that leaves out
 * onPrevious or onNext gets buttons that do nothing when tapped.
 */
@Composable
fun RadioStationScreen(
    state: RadioStationUiState,
    onPlayPause: () -> Unit,
    onCollapse: () -> Unit = {},
    onPrevious: () -> Unit = {},
    onNext: () -> Unit = {},
) {
    val whiteColor = colorResource(R.color.white_v3)
    val cardBackgroundStrokeColor = colorResource(R.color.card_background_stroke_v3)
    val lightPurpleColor = colorResource(R.color.light_purple_v3)
    // A null or blank title counts as no title. This one flag picks the title view, the chip's
    // anchor and the chip's margin, so all three stay consistent.
    val hasTrackTitle = !state.trackTitle.isNullOrBlank()
    // With a title the chip sits 16dp below the title; without one it sits 30dp below the image.
    val chipVerticalMargin = if (hasTrackTitle) Dimens.dimen16dp else Dimens.dimen30dp
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.dimen16dp, vertical = 0.dp)
    ) {
        // The error reference is only constrained when an error is shown; otherwise it is created
        // and left unused.
        val (header, image, title, chip, equalizer, playerControls, error) = createRefs()

        RadioHeader(
            title = state.title,
            onCollapse = onCollapse,
            modifier = Modifier.constrainAs(header) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            },
        )

        // One painter serves as the loading placeholder, the failed-load image and the fallback
        // when there is no URL.
        val radioPlaceholder = painterResource(R.drawable.radio_placeholder)
        // Both image branches share this modifier, so the artwork gets the same size, border and
        // corner clip whichever branch runs.
        val imageModifier = Modifier
            .border(
                BorderStroke(
                    Dimens.defaultBorderStrokeWidth,
                    cardBackgroundStrokeColor,
                ),
                shape = RoundedCornerShape(16.dp),
            )
            .clip(RoundedCornerShape(16.dp))
            .constrainAs(image) {
                top.linkTo(header.bottom, margin = Dimens.dimen16dp)
                bottom.linkTo(title.top, margin = Dimens.dimen16dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
                // With the width filled between the padded parent edges, a 1:1 ratio makes the
                // artwork a square as wide as the screen content.
                height = Dimension.ratio("1:1")
            }
        // A null or blank URL skips the network load and shows the placeholder directly.
        if (!state.imageUrl.isNullOrBlank()) {
            AsyncImage(
                model = state.imageUrl,
                contentDescription = "Radio station image",
                placeholder = radioPlaceholder,
                error = radioPlaceholder,
                contentScale = ContentScale.Crop,
                modifier = imageModifier,
            )
        } else {
            Image(
                painter = radioPlaceholder,
                contentDescription = "Radio station image",
                contentScale = ContentScale.Crop,
                modifier = imageModifier,
            )
        }

        if (hasTrackTitle) {
            Text(
                text = state.trackTitle,
                modifier = Modifier
                    .constrainAs(title) {
                        top.linkTo(image.bottom, margin = Dimens.dimen16dp)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                color = whiteColor,
                style = MaterialTheme.typography.h6,
            )
        } else {
            // The image's bottom and the chip's top link to the title reference, so an empty Box
            // keeps that reference placed under the image when there is no track title.
            Box(
                modifier = Modifier.constrainAs(title) {
                    top.linkTo(image.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
            )
        }

        LiveChip(
            modifier = Modifier.constrainAs(chip) {
                // Without a track title the chip is placed right under the image
                top.linkTo(if (hasTrackTitle) title.bottom else image.bottom, margin = chipVerticalMargin)
                bottom.linkTo(equalizer.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            text = stringResource(R.string.banner_timer_live),
            textColor = lightPurpleColor,
        )

        // The animation runs only while playing with no error, so an error freezes it even if
        // isPlaying is still true.
        EqualizerLottie(
            isPlaying = state.isPlaying && state.error.isNullOrBlank(),
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.soundWaveHeight)
                .graphicsLayer {
                    // Flipping around the X axis draws the equalizer upside down.
                    rotationX = 180f
                }
                .constrainAs(equalizer) {
                    bottom.linkTo(playerControls.top, margin = Dimens.dimen16dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
        )

        Row(
            modifier = Modifier.constrainAs(playerControls) {
                // The controls are anchored to the bottom first; the equalizer and the error text
                // position themselves relative to this row.
                bottom.linkTo(parent.bottom, margin = Dimens.dimen30dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            horizontalArrangement = Arrangement.spacedBy(Dimens.dimen24dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Previous needs both an available previous item and no load in progress.
            IconButton(
                onClick = onPrevious,
                enabled = state.hasPrevious && !state.isLoading,
            ) {
                PreviousIcon(state, whiteColor)
            }

            // Play/pause depends only on loading, so it stays enabled while an error is shown.
            IconButton(
                onClick = onPlayPause,
                enabled = !state.isLoading,
            ) {
                PlayPauseIcon(state, whiteColor)
            }

            // Next mirrors Previous: it needs an available next item and no load in progress.
            IconButton(
                onClick = onNext,
                enabled = state.hasNext && !state.isLoading,
            ) {
                NextIcon(state, whiteColor)
            }
        }

        if (!state.error.isNullOrBlank()) {
            Text(
                text = state.error,
                modifier = Modifier.constrainAs(error) {
                    // The error text spans the 16dp gap between the equalizer's bottom and the
                    // controls' top, centred across the full width.
                    top.linkTo(equalizer.bottom)
                    bottom.linkTo(playerControls.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                },
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.body2,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Parameters not passed here take the defaults declared in RadioStationUiState, such as trackTitle
 * and imageUrl, so the preview shows whatever those defaults produce.
 */
@Composable
@Preview(device = Devices.PIXEL_4, showBackground = true, backgroundColor = 0xFF1E1E1E)
fun RadioStationScreenPreview_Idle() {
    MaterialTheme(colors = darkColors()) {
        RadioStationScreen(
            state = RadioStationUiState(
                title = "Ясная радио",
                isPlaying = false,
                isLoading = false,
                error = null,
            ),
            onPlayPause = {},
            onCollapse = {},
            onPrevious = {},
            onNext = {},
        )
    }
}
