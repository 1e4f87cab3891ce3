/*
 * Compose pieces for the radio player screen: a header with a back arrow and a title, a bookmark
 * toggle, a rounded "live" label, an animated equalizer and the previous, play/pause and next
 * control icons. None of them hold state. Each draws from its parameters and hands clicks back to
 * the caller through lambdas, so the caller owns flags such as favorite and playing. The three
 * control icons share one private helper, which gives them the same fixed size and no content
 * description.
 */
package by.a1.smartphone.screens.radio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import by.a1.common.composable.Dimens
import by.a1.smartphone.R
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun RadioHeader(
    title: String,
    onCollapse: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The 6dp vertical padding and 6dp gap between the arrow and the title are fixed; maxLines 1
    // with ellipsis keeps a long title from wrapping the header onto a second line.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(vertical = Dimens.dimen6dp),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dimen6dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = onCollapse,
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_back),
                    contentDescription = "Back button to collapse full screen player",
                    tint = colorResource(R.color.white_v3)
                )
            }
        )
        Text(
            text = title,
            color = colorResource(R.color.white_v3),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.h6
        )
    }
}

@Composable
fun FavoriteButton(isFavorite: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Only the drawable changes with isFavorite; flipping the flag on click is left to the caller.
    // Color.Unspecified keeps the drawable's own colors instead of tinting it.
    val icon =
        if (isFavorite) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark_border
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(
            painter = painterResource(icon),
            contentDescription = "Radio station favorite mark",
            tint = Color.Unspecified
        )
    }
}

/**
 * The background is derived from textColor at 8% alpha, so for example white text sits on an
 * almost transparent white pill with 20dp rounded corners.
 */
@Composable
fun LiveChip(
    modifier: Modifier = Modifier,
    text: String,
    textColor: Color
) {
    val shape = RoundedCornerShape(Dimens.dimen20dp)
    val background = textColor.copy(alpha = 0.08f)
    Surface(modifier = modifier, shape = shape, color = background) {
        Text(text,
            modifier = Modifier.padding(horizontal = Dimens.dimen8dp, vertical = 6.dp),
            color = textColor,
            style = MaterialTheme.typography.caption,
        )
    }
}

@Composable
fun EqualizerLottie(isPlaying: Boolean, modifier: Modifier = Modifier) {
    // The animation comes from the sound_wave raw resource. Because restartOnPlay is false below,
    // resuming continues from the current frame instead of jumping back to the start.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.sound_wave))
    // Loops while playing, otherwise runs the animation once
    val progress by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = isPlaying,
        restartOnPlay = false,
        iterations = if (isPlaying) LottieConstants.IterateForever else 1
    )
    // Progress is passed as a lambda, so it is read when the frame is drawn; FillWidth scales the
    // animation to the available width and the drawing is clipped to the composition bounds.
    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = modifier,
        alignment = Alignment.Center,
        contentScale = ContentScale.FillWidth,
        clipToCompositionBounds = true,
    )
}

@Composable
fun PreviousIcon(state: RadioStationUiState, tint: Color) = RadioControlIcon(R.drawable.ic_skip_previous, tint)

/**
 * Shows the pause drawable while state.isPlaying is true and the play drawable otherwise.
 */
@Composable
fun PlayPauseIcon(state: RadioStationUiState, tint: Color) =
    RadioControlIcon(if (state.isPlaying) R.drawable.ic_pause else R.drawable.ic_play, tint)

@Composable
fun NextIcon(state: RadioStationUiState, tint: Color) = RadioControlIcon(R.drawable.ic_skip_next, tint)

/**
 * Every control icon is drawn at 24dp with the caller's tint; the null content description marks
 * it decorative, so any accessibility label must come from the clickable element around it.
 */
@Composable
private fun RadioControlIcon(icon: Int, tint: Color) {
    Icon(
        painter = painterResource(id = icon),
        contentDescription = null,
        modifier = Modifier.size(Dimens.dimen24dp),
        tint = tint
    )
}
