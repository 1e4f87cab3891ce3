/*
 * Lays out the player's top bar: a back/minimize button, a one-line title and optional subtitle on
 * the left, and action icons on the right. Each shown button calls the matching handler from the
 * PlayerTopBarActions it is given, and boolean flags decide which buttons are drawn. The
 * scale-mode button appears only when both showScaleMode and isLandscape are true, and its icon
 * reflects the mode that comes next rather than the current one. The cast button is drawn on every
 * call, and the previews show portrait, landscape and long-text cases on a black background.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import by.a1.common.composable.Dimens
import by.a1.smartphone.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import by.a1.smartphone.util.composables.CastButton

/**
 * Stored composable lambda that draws the down-arrow drawable at 24dp with a white tint.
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
 * Stored composable lambda that draws the overflow drawable at 24dp tinted with
 * PlayerColors.white.
 */
val settingsIcon = @Composable {
    Icon(
        painter = painterResource(R.drawable.ic_toolbar_moreoverflow),
        contentDescription = "Settings",
        modifier = Modifier.size(Dimens.dimen24dp),
        tint = PlayerColors.white
    )
}

@Composable
fun PlayerTopBar(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    actions: PlayerTopBarActions = PlayerTopBarActions(),
    isLandscape: Boolean = false,
    showMinimize: Boolean = true,
    showScreenShare: Boolean = true,
    isScreenSharingConnected: Boolean = false,
    showSettings: Boolean = true,
    showScaleMode: Boolean = true,
    nextScaleMode: VideoScaleMode = VideoScaleMode.FILL,
) {
    // SpaceBetween pushes the title group to the start and the action icons to the end, with 8dp
    // horizontal and 4dp vertical padding around both.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.dimen8dp, vertical = Dimens.dimen4dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) makes this group take only the width left after the action row is measured,
        // so a long title is cut off instead of pushing the icons out.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Hiding the minimize button leaves the 8dp spacer below in place, so the title then
            // starts 8dp from the bar's padding.
            if (showMinimize) {
                IconButton(
                    onClick = actions.onMinimize,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_left),
                        contentDescription = "Minimize",
                        modifier = Modifier.size(Dimens.dimen24dp),
                        tint = PlayerColors.white,
                    )
                }
            }

            Spacer(modifier = Modifier.width(8.dp))

            // The inner weight lets the text column fill what remains after the button and spacer,
            // which the ellipsis and maxLines of 1 need in order to clip.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.body2.copy(
                        color = PlayerColors.white,
                        fontSize = 18.sp,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                // A null, empty or whitespace-only subtitle draws no second line, so the column
                // then holds only the title.
                if (!subtitle.isNullOrBlank()) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.body2.copy(
                            color = PlayerColors.white,
                            fontSize = 18.sp,
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Scale mode toggle (FIT/FILL/STRETCH) - only visible in landscape mode
            if (showScaleMode && isLandscape) {
                // Tapping calls onScaleModeToggle; moving on to the next mode is left to that
                // handler and the caller's nextScaleMode.
                IconButton(
                    onClick = actions.onScaleModeToggle,
                ) {
                    // Maps the upcoming mode to its icon, for example nextScaleMode FIT shows the
                    // scale-original drawable; the when covers FIT, FILL and STRETCH with no other
                    // branch.
                    val iconRes = when (nextScaleMode) {
                        VideoScaleMode.FIT -> R.drawable.ic_scale_original
                        VideoScaleMode.FILL -> R.drawable.ic_scale_center_crop
                        VideoScaleMode.STRETCH -> R.drawable.ic_scale_fit_xy
                    }
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription = "Toggle scale mode (next: $nextScaleMode)",
                        modifier = Modifier.size(Dimens.dimen24dp),
                        tint = PlayerColors.white,
                    )
                }
            }
            // The cast button is not governed by any of this function's flags, so it appears in
            // every configuration.
            CastButton(true)

            // The icon is tinted with PlayerColors.action while screen sharing is connected and
            // with white otherwise, and either way it calls onScreenShare.
            if (showScreenShare) {
                IconButton(
                    onClick = actions.onScreenShare,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_screen_sharing),
                        contentDescription = "Share",
                        modifier = Modifier.size(Dimens.dimen24dp),
                        tint = if (isScreenSharingConnected) PlayerColors.action else PlayerColors.white,
                    )
                }
            }
            // The settings button calls onSettings and, like the other optional buttons, is left
            // out of the row when its flag is false.
            if (showSettings) {
                IconButton(
                    onClick = actions.onSettings,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_settings),
                        contentDescription = "Settings",
                        modifier = Modifier.size(Dimens.dimen24dp),
                        tint = PlayerColors.white,
                    )
                }
            }
        }
    }
}

// region Preview
@DevicePreviews
@Composable
private fun PlayerTopBarPortraitPreview() {
    // Portrait preview: the scale-mode button stays hidden because isLandscape is false, though
    // showScaleMode defaults to true.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        PlayerTopBar(
            title = "The Matrix Reloaded",
            subtitle = "Action • 2003 • 2h 18m",
            isLandscape = false,
        )
    }
}

@LandscapePreviews
@Composable
private fun PlayerTopBarLandscapePreview() {
    // Landscape preview: isLandscape true with the default nextScaleMode of FILL shows the
    // center-crop icon.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        PlayerTopBar(
            title = "The Matrix Reloaded",
            subtitle = "Action • 2003 • 2h 18m",
            isLandscape = true,
        )
    }
}

@DevicePreviews
@Composable
private fun PlayerTopBarLongTitlePreview() {
    // Long-text preview that checks the title and subtitle each clip to one line ending in an
    // ellipsis.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .width(300.dp)
            .background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        PlayerTopBar(
            title = "This is a very long title that should be truncated with ellipsis",
            subtitle = "Also a very long subtitle that exceeds the available space",
            isLandscape = false,
        )
    }
}
// endregion
