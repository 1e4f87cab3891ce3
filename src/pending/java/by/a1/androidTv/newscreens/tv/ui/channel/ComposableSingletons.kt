package by.a1.androidTv.newscreens.tv.ui.channel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.newscreens.ContentImage
import by.a1.androidTv.newscreens.tv.ui.basePadding
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteUpG0
import by.a1.uikit.theme.paletteUpH0

internal object ComposableSingletons {

    /**
     * The lambda parameter isSelected hides TvChannelUi.isSelected, so the badge colors follow the
     * passed flag, not data.isSelected.
     */
    internal object TvChannelBoxKt {
        // Channel logo
        val iconLambda: @Composable (TvChannelUi, Boolean, Boolean) -> Unit =
            { data, isSelected, isContentFocused ->
                ContentImage(
                    modifier = Modifier
                        .size(scale(basePadding))
                        .clip(MaterialTheme.shapes.small),
                    contentScale = ContentScale.Crop,
                    url = data.data.urlLogo.orEmpty(),
                    imageWidth = 128,
                    imageHeight = 128,
                    contentDescription = "icon_${data.data.name}",
                    null,
                )
            }

        // Channel number badge
        val numberTextLambda: @Composable (TvChannelUi, Boolean, Boolean) -> Unit =
            { data, isSelected, isContentFocused ->
                val textColor = when {
                    // Traced: focused and selected gives paletteLowI text at 0.7 alpha; focused
                    // and unselected gives paletteLowA; unfocused always gives paletteLowI at 0.7.
                    isContentFocused && isSelected -> paletteLowI.copy(0.7f)
                    isContentFocused && !isSelected -> paletteLowA
                    else -> paletteLowI.copy(0.7f)
                }
                val backgroundColor = when {
                    // Only the focused-and-selected case gets paletteUpG0; every other combination
                    // gets paletteUpH0.
                    isContentFocused && isSelected -> paletteUpG0
                    isContentFocused && !isSelected -> paletteUpH0
                    else -> paletteUpH0
                }
                Box(
                    modifier = Modifier
                        .width(scale(basePadding) + NewDimens.dp4)
                        .height(scale(basePadding) - NewDimens.dp8)
                        .background(color = backgroundColor, shape = MaterialTheme.shapes.extraSmall),
                    contentAlignment = Alignment.Center
                ) {
                    // The DVB position is shown as plain Int text on one centered line, in bold
                    // titleSmall.
                    Text(
                        text = data.data.dvbPosition.toString(),
                        modifier = Modifier,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall.copy(
                            color = textColor,
                            fontWeight = FontWeight.Bold
                        ),
                    )
                }
            }
    }
}
