package by.a1.smartphone.screens.matchDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import by.a1.common.content.sport.items.MatchCompetitorItem
import by.a1.common.ui.content.PreviewWithOverlay
import by.a1.common.utils.onSurfaceHigh
import by.a1.common.content.images.Image
import by.a1.smartphone.R

/**
 * Holds a RowScope because weight is only available inside a Row.
 */
private class MatchCompetitorPreviewContent : @Composable (MatchCompetitorItem) -> Unit {

    private val rowScope: RowScope

    constructor(rowScope: RowScope) {
        this.rowScope = rowScope
    }

    @Composable
    override fun invoke(competitor: MatchCompetitorItem) =
        rowScope.run {
            // Weight is relative. Two competitors at 0.5f each get half the remaining row width,
            // and a lone one would take all of it.
            Column(
                modifier = Modifier
                    .weight(0.5f)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A 40dp square, which fits the 1f aspect ratio of the preview.
                Box(
                    modifier = Modifier.size(size = 40.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Inside only scales down, so a flag smaller than 40dp keeps its own size.
                    PreviewWithOverlay(
                        image = Image.fromUrl(competitor.flagUrl),
                        aspectRatio = 1f,
                        contentScale = ContentScale.Inside,
                        placeholderRes = R.drawable.ic_match_flag
                    )
                }
                // A blank name after trimming renders no Text, which leaves the flag alone in the
                // column.
                competitor.name.trim().takeIf { it.isNotBlank() }?.let { competitorName ->
                    Text(
                        modifier = Modifier.wrapContentSize(),
                        text = competitorName,
                        color = MaterialTheme.colors.onSurfaceHigh,
                        style = MaterialTheme.typography.subtitle2,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
}
