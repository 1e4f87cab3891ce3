package by.a1.smartphone.screens.playerNew.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.common.content.cards.CardItem
import coil.compose.AsyncImage

/**
 * How a card of the player's related rows is drawn: a square channel tile, or a 16:9
 * recommendation image with its title below.
 */
enum class ViewMode { CHANNELS_LIST, RECOMMENDATIONS_LIST }

/**
 * One card of the player's related rows. Taps are ignored while [isScrolled] holds true, and the
 * card of the content now playing ([isFocused]) gets a white frame.
 */
@Composable
fun CardItemCollection(
    cardItem: CardItem,
    width: Dp,
    onClicked: (CardItem) -> Unit,
    viewMode: ViewMode,
    modifier: Modifier = Modifier,
    isScrolled: State<Boolean>? = null,
    isFocused: Boolean = false,
) {
    val info = cardItem.cardInfo
    val isChannel = viewMode == ViewMode.CHANNELS_LIST
    val ratio = if (isChannel) 1f else 16f / 9f
    val image = if (isChannel) {
        info.contentImage.card1By1 ?: info.contentImage.card16By9
    } else {
        info.contentImage.card16By9 ?: info.contentImage.card2By3
    }
    val widthPx = with(LocalDensity.current) { width.roundToPx() }
    val shape = RoundedCornerShape(8.dp)
    Column(
        modifier = modifier
            .width(width)
            .clickable(enabled = isScrolled?.value != true) { onClicked(cardItem) },
    ) {
        AsyncImage(
            model = image?.getImageUrl(widthPx, (widthPx / ratio).toInt()),
            contentDescription = info.title,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratio)
                .clip(shape)
                .background(Color.DarkGray)
                .then(if (isFocused) Modifier.border(2.dp, Color.White, shape) else Modifier),
        )
        if (!isChannel && !cardItem.withoutSubtitles) {
            Text(
                text = info.title.orEmpty(),
                modifier = Modifier.padding(top = 4.dp),
                color = Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.body2,
            )
        }
    }
}
