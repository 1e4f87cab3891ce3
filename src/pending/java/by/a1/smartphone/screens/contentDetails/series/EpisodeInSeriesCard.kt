package by.a1.smartphone.screens.contentDetails.series

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import by.a1.common.content.images.Image
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.ui.content.PreviewWithOverlay

/**
 * One episode of the seasons row: its preview and name; a row of containerWidth pixels shows two
 * and a half cards.
 */
@Composable
internal fun EpisodeInSeriesCard(
    episode: EpisodeInSeriesItem,
    containerWidth: Int,
    onClick: () -> Unit,
) {
    val cardWidth = with(LocalDensity.current) { (containerWidth / 2.5f).toDp() }
    Column(Modifier.width(cardWidth).clickable(onClick = onClick)) {
        PreviewWithOverlay(Image.fromUrl(episode.episode.previewUrl))
        Text(
            text = episode.episode.name,
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.body2,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
