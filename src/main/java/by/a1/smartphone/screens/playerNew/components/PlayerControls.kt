/*
 * Renders a horizontal row of playback icon buttons. Two visibility flags choose which buttons
 * appear, and each click goes to a callback held in a PlayerControlsActions value. PlayerControls
 * decides the set and order of buttons and hands each one to PlayerControlButton. That helper
 * gives every button the same touch target and tint and varies only the icon size. Two previews
 * render the minimal and the full configuration on a black background.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import by.a1.common.composable.Dimens

import by.a1.smartphone.R

/**
 * Playback control buttons row.
 *
 * Layout (full): previous | rewind10 | play/pause | forward10 | next
 * Layout (simple): play/pause
 *
 * @param modifier Modifier for customization.
 * @param isPlaying Current playback state.
 * @param isSeekVisible Whether seek buttons are visible.
 * @param isTrackNavVisible Whether track navigation buttons are visible (only together with seek buttons).
 * @param actions Click callbacks for the buttons.
 */
@Composable
fun PlayerControls(
    modifier: Modifier = Modifier,
    isPlaying: Boolean,
    isSeekVisible: Boolean,
    isTrackNavVisible: Boolean,
    actions: PlayerControlsActions = PlayerControlsActions(),
) {
    // Gaps come from spacedBy, so a hidden button leaves no empty slot. With both flags false the
    // row holds a single button and the spacing has no effect.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dimen20dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Track navigation needs both flags. If isTrackNavVisible is true but isSeekVisible is
        // false, previous is still hidden, so track skipping never appears without the 10-second
        // seek buttons.
        if (isSeekVisible && isTrackNavVisible) {
            PlayerControlButton(
                iconRes = R.drawable.ic_skip_previous,
                contentDescription = "Previous",
                size = Dimens.dimen28dp,
                onClick = actions.onPrevious,
            )
        }
        if (isSeekVisible) {
            PlayerControlButton(
                iconRes = R.drawable.ic_backward_10,
                contentDescription = "Rewind 10 seconds",
                size = Dimens.dimen28dp,
                onClick = actions.onRewind10,
            )
        }
        // This button is always drawn and uses a larger 36dp icon against 28dp for the others. Its
        // icon and description switch on isPlaying, yet it always calls onPlayPause, so the caller
        // owns the actual toggle.
        PlayerControlButton(
            iconRes = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play,
            contentDescription = if (isPlaying) "Pause" else "Play",
            size = Dimens.dimen36dp,
            onClick = actions.onPlayPause,
        )
        if (isSeekVisible) {
            PlayerControlButton(
                iconRes = R.drawable.ic_forward_10,
                contentDescription = "Forward 10 seconds",
                size = Dimens.dimen28dp,
                onClick = actions.onForward10,
            )
        }
        // Same condition as the previous button, which keeps the row symmetric around play/pause.
        if (isSeekVisible && isTrackNavVisible) {
            PlayerControlButton(
                iconRes = R.drawable.ic_skip_next,
                contentDescription = "Next",
                size = Dimens.dimen28dp,
                onClick = actions.onNext,
            )
        }
    }
}

@Composable
private fun PlayerControlButton(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    contentDescription: String,
    size: Dp,
    onClick: () -> Unit,
) {
    // Every button gets a fixed 40dp box whatever icon size is passed, so 28dp and 36dp icons have
    // equal hit areas and equal-width slots.
    IconButton(
        onClick = onClick,
        modifier = modifier.size(Dimens.dimen40dp),
    ) {
        // The tint paints the light color over the drawable and replaces its own colors.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(size),
            tint = colorResource(R.color.light),
        )
    }
}

@Preview
@Composable
private fun PlayerControlsPortraitPreview() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black)
            .padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Both flags false, so only the Play button shows.
        PlayerControls(
            isPlaying = false,
            isSeekVisible = false,
            isTrackNavVisible = false,
        )
    }
}

@Preview
@Composable
private fun PlayerControlsLandscapePreview() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Full case with isPlaying true: five buttons with Pause in the middle.
        PlayerControls(
            isPlaying = true,
            isSeekVisible = true,
            isTrackNavVisible = true,
        )
    }
}
